package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.ObjectNotFoundException;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstance;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * A storyline associated with an analytic, with its source and target
 * analytics.
 * 
 */
public final class AssociatedStoryline {

    /**
     * Shared by all instances; used for the warning in addAnalytic and the debug trace in save.
     */
    private static LoggingProxy logger = new LoggingProxy(
            AssociatedStoryline.class.getName());

    /** sourceRole of "storyline relation" association. */
    private static final String SOURCE_ANALYTIC_ROLENAME = "sourceAnalytic";

    /** targetRole of "storyline relation" association. */
    private static final String TARGET_ANALYTIC_ROLENAME = "targetAnalytic";
    /** storyline role. */
    private static final String STORYLINE_ROLENAME = "storyline";

    /**
     * Item values are analytic topic cuids, and they match the keys of the two maps below.
     */
    private ListItemCollection sourceAnalytics;
    private ListItemCollection targetAnalytics;

    /** id encyclo topic for Analytic. */
    private int analyticId;

    /**
     * association instances keyed by analytic topic cuid
     */
    private Map sourceAssocInstances;
    /**
     * Holds the instances loaded through addTargetAnalytic or addSourceAnalytic or created by save.
     * Save compares these keys with the list to decide which instances to delete.
     */
    private Map targetAssocInstances;
    private boolean isNew = true;

    private IDaoSession session;

    private ListItem owningItem;

    private ComponentFactory factory;
    private String storylineTopicCuid;

    /**
     * Constructor
     * 
     * @param analyticTopicId
     *            the encyclopedia analytic topic id
     * @param storyTopicCuid
     *            the associated storyline topic cuid, may be null for a new
     *            isntance
     * @param sess
     *            encyclopedia session
     */
    public AssociatedStoryline(int analyticTopicId, String storyTopicCuid,
            IDaoSession sess) {
        // A non-null cuid marks an existing storyline. Save then looks up and renames that topic
        // instead of creating one.
        if (storyTopicCuid != null) {
            this.storylineTopicCuid = storyTopicCuid;
            this.isNew = false;
        }
        this.session = sess;
        this.analyticId = analyticTopicId;

        // create the controls
        this.sourceAnalytics = new ListItemCollection();
        this.targetAnalytics = new ListItemCollection();
        this.sourceAssocInstances = new HashMap();
        this.targetAssocInstances = new HashMap();
        this.factory = ComponentFactory.getInstance();
    }

    /**
     * Sets the list item which owns this item.
     */
    public void setOwningItem(ListItem item) {
        this.owningItem = item;
    }

    public ListItem getOwningItem() {
        return this.owningItem;
    }

    /**
     * Gets the source analytics list.
     * 
     * @return ListItemCollection - the source analytic controls
     */
    public ListItemCollection getSourceAnalytics() {
        return this.sourceAnalytics;
    }

    /**
     * Gets the target analytics list.
     * 
     * @return ListItemCollection - the target analytic controls
     */
    public ListItemCollection getTargetAnalytics() {
        return this.targetAnalytics;
    }

    /**
     * Adds one list item per topic cuid and caches the association instance under that cuid. A
     * null topic or an ObjectNotFoundException leaves both the list and the map unchanged.
     */
    private void addAnalytic(Topic topic, AssociationInstance assoc,
            ListItemCollection items, Map instances) {
        // The same message is logged whichever list is being filled.
        if (topic == null) {
            logger
                    .logWarn("Source analytic not found for association instance with ID "
                            + assoc.getId());
        } else {
            // If reading the subject or its title throws ObjectNotFoundException, neither the item
            // nor the map entry is added.
            try {
                // Get source analytic definition topic
                GenericEntity subject = topic.getSubject();
                String subjectName = subject.getTitle();

                // Create a new tree item from source analytic definition
                // topic name
                ListItem newItem = this.factory.createListItem(
                        subjectName, topic.getCuid());

                // Add the item to the source items list
                if (null == items.getListItem(topic.getCuid())) {
                    // Only the first item per cuid is listed. The map entry is still overwritten
                    // on each call, so for a repeated cuid the last association instance is the
                    // one kept.
                    items.addListItem(newItem);
                }

                // Cache association ID in item map
                instances.put(topic.getCuid(), assoc);
            } catch (ObjectNotFoundException e) {
                // Just eat the exception and don't add this analytic to the
                // item map
            }
        }
    }

    /**
     * Adds a target analytic to the model and creates a new control for it in
     * the source analytics list.
     * 
     * @param assoc
     *            the encyclopedia storyline association
     * @param topic
     *            the encyclopedia analytic topic
     */
    public void addTargetAnalytic(AssociationInstance assoc, Topic topic) {
        // A target analytic goes into the source list and map. Save then stores it with source set
        // to true.
        addAnalytic(topic, assoc, this.sourceAnalytics,
                this.sourceAssocInstances);
    }

    /**
     * Adds a source analytic to the model and creates a new control for it. It
     * will appear in treeview as target analytic.
     * 
     * @param assoc
     *            the encyclopedia storyline association
     * @param topic
     *            the encyclopedia analytic topic
     */
    public void addSourceAnalytic(AssociationInstance assoc, Topic topic) {
        // A source analytic goes into the target list and map. Save then stores it with source set
        // to false.
        addAnalytic(topic, assoc, this.targetAnalytics,
                this.targetAssocInstances);
    }

    /**
     * Saves the the Associated Storyline to the Encyclopedia
     */
    public void save() {
        logger.logDebug("--> Saving AssociatedStoryline");

        // Cleared before any lookup or write, so getIsNew returns false even if a later step
        // throws.
        this.isNew = false;

        // Find the storyline association
        AssociationDefinition storylineAssocDef = AssociationDefinition.find(
                this.session, EncyclopediaTopicMap.getStorylineAssocCuid());

        // Find the storyline definition
        TopicDefinition storylineDef = TopicDefinition.find(this.session,
                EncyclopediaTopicMap.getStorylineDefinitionCuid());

        // A storyline topic created here has its cuid kept, so a later save renames it instead
        // of creating another one.
        Topic storylineTopic = null;

        // Do we need to create a new storyline object or just rename the
        // existing one
        if (this.storylineTopicCuid == null) {
            // Create a new storyline topic
            storylineTopic = Topic.create(this.session);
            // Set the name to the current displayed name
            storylineTopic.setTitle(getName());

            // Set the topic definition
            storylineTopic.setDefinition(storylineDef);

            // Save topic
            storylineTopic.save();
            this.storylineTopicCuid = storylineTopic.getCuid();
        } else {
            // Find existing storyline topic (in case the name changed since we
            // began editing it)
            storylineTopic = Topic.find(this.session,
                    this.storylineTopicCuid);

            // Check if name changed
            String oldName = storylineTopic.getTitle();
            // getName reads the owning item's text, so setOwningItem must have been called before
            // save.
            String newName = getName();

            // The topic is written only when the displayed name differs from the stored title.
            if (!oldName.equals(newName)) {
                // Update the storyline topic name to the displayed name
                storylineTopic.setTitle(newName);
                storylineTopic.save();
            }
        }

        // Save the source analytics
        if (this.sourceAnalytics.size() > 0 || this.sourceAssocInstances.size() > 0) {
            // Only a list that is empty and has no cached instances skips this call.
            saveAssociations(true, storylineAssocDef, this.sourceAnalytics,
                    this.sourceAssocInstances, storylineTopic);
        }

        // Save the target analytics
        if (this.targetAnalytics.size() > 0 || this.targetAssocInstances.size() > 0) {
            saveAssociations(false, storylineAssocDef, this.targetAnalytics,
                    this.targetAssocInstances, storylineTopic);
        }

        logger.logDebug("<-- Finished saving AssociatedStoryline");
    }

    /**
     * Creates an instance for each listed cuid that has no cached instance. Deletes each cached
     * instance whose cuid is no longer listed.
     */
    private void saveAssociations(boolean source,
            AssociationDefinition storylineAssocDef,
            ListItemCollection associatedTopicList, Map instanceMap,
            Topic storylineTopic) {
        // Retrieve current analytic: source or target
        // (depends on place where it is in presentation)
        Topic currentAnalytic = Topic.find(this.session, this.analyticId);

        // Get the storyline association end definitions
        AssociationEndDefinitionCollection endDefs = TopicMapHelper
                .getAssociationEndDefinitions(storylineAssocDef);
        // Every new instance gets three ends: the storyline role, plus the source and target
        // analytic roles.
        AssociationEndDefinition storylineDef = TopicMapHelper
                .findAssociationEnd(STORYLINE_ROLENAME, endDefs);

        // Get the remaining association end definitions (target or source) 
        // for the current analytic, 
        // and for tree item.
        AssociationEndDefinition currentDef = null;
        AssociationEndDefinition otherDef = null;

        // With source true, currentDef is the sourceAnalytic role and otherDef is the
        // targetAnalytic role. With source false they are swapped.
        if (source) {
            currentDef = TopicMapHelper.findAssociationEnd(
                    SOURCE_ANALYTIC_ROLENAME, endDefs);
            otherDef = TopicMapHelper.findAssociationEnd(TARGET_ANALYTIC_ROLENAME,
                    endDefs);
        } else {
            currentDef = TopicMapHelper.findAssociationEnd(
                    TARGET_ANALYTIC_ROLENAME, endDefs);
            otherDef = TopicMapHelper.findAssociationEnd(SOURCE_ANALYTIC_ROLENAME,
                    endDefs);

        }

        // Cycle the list items and persist what is currently in the GUI
        Iterator it = associatedTopicList.iterator();
        while (it.hasNext()) {
            ListItem item = (ListItem) it.next();
            String topicCuid = item.getValue();

            // Cuids that already have a cached instance are left as they are. New instances are
            // added to the map, so a later save does not create them again.
            if (!instanceMap.containsKey(topicCuid)) {
                // Get the associated topic
                Topic otherAnalytic = Topic.find(this.session,
                        topicCuid);

                // Create a new association instance
                AssociationInstance newInstance = TopicMapHelper
                        .createAssociationInstance(this.session,
                                storylineAssocDef);

                // Set up the association ends
                TopicMapHelper.createAssociationEnd(this.session,
                        storylineDef, storylineTopic, newInstance);
                // The roles are crossed. With source true, the edited analytic takes the
                // targetAnalytic end and each listed analytic takes the sourceAnalytic end.
                TopicMapHelper.createAssociationEnd(this.session,
                        otherDef, currentAnalytic, newInstance);
                TopicMapHelper.createAssociationEnd(this.session,
                        currentDef, otherAnalytic, newInstance);
                instanceMap.put(topicCuid, newInstance);
            }
        }

        // Remove any relation that has been removed from the list of items from
        // model
        it = instanceMap.keySet().iterator();
        while (it.hasNext()) {
            String topicCuid = (String) it.next();

            // The deleted instance is also removed from the map, so a re-added analytic gets a new
            // one.
            if (associatedTopicList.getListItem(topicCuid) == null) {
                // Delete the association instance
                ((AssociationInstance) instanceMap.get(topicCuid)).delete();
                it.remove();
            }
        }
    }

    /**
     * Deletes every instance in the map, then empties it. The list items are not touched.
     */
    private void doDelete(Map mapToEmpty) {
        // Delete all of the items in the association instance list
        Iterator assocInstancesIt = mapToEmpty.values().iterator();
        while (assocInstancesIt.hasNext()) {
            AssociationInstance assocInstance = (AssociationInstance) assocInstancesIt
                    .next();
            assocInstance.delete();
        }

        // After clearing, a later save treats every item still listed as new and creates an
        // instance for it.
        mapToEmpty.clear();
    }

    public void delete() {
        // Delete both sets
        doDelete(this.sourceAssocInstances);
        doDelete(this.targetAssocInstances);
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public boolean getIsEmpty() {
        // Looks only at the displayed lists, not at the cached instance maps.
        return this.sourceAnalytics.size() == 0
                && this.targetAnalytics.size() == 0;
    }

    public String getName() {
        // Throws if no owning item has been set.
        return this.owningItem.getText();
    }

    public String getStorylineTopicCuid() {
        return this.storylineTopicCuid;
    }
}
