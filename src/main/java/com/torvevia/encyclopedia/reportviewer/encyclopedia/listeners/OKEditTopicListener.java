/*
 * Saves an edited analytic when OK is pressed. It walks every sidebar drawer by position and
 * gathers the edits into one EncyclopediaData for the current analytic. It commits that data once,
 * then returns to view mode. Drawer 0 supplies the usage and purpose text, the last drawer
 * supplies storyline deletes and entries, and each drawer in between is an association drawer. Its
 * marked topics become deletes, and its selected items become question or term cuids.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.clientutils.EncyclopediaData;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditTopicAssociationDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditTopicInstanceDrawer;
import com.torvevia.encyclopedia.uicomponents.AssociationComponent;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.Memo;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class OKEditTopicListener extends OKOrCancelEditTopicListener
{
    private LoggingProxy logger = new LoggingProxy(
            "com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.OKEditTopicListener");

    /**
     * Title identifying the business questions drawer among the middle drawers; any other middle
     * drawer is treated as the glossary term drawer.
     */
    private String editDrawerTitle;

    /**
     * Collector for all edits, created once per listener; its analytic id is reset on every click.
     */
    private EncyclopediaData data;

    public OKEditTopicListener(IDaoSession sess, String editTitle)
    {
        super(sess);
        editDrawerTitle = editTitle;
        data = new EncyclopediaData(sess);
    }

    public void buttonClicked(Button buttonClicked, Application application)
    {
        EncyclopediaApplication app = (EncyclopediaApplication) application;

        data.setAnalyticId(app.getCurrentAnalyticId());

        for (int i = 0; i < app.getDrawers().size(); i++)
        {
            Drawer drawer = app.getDrawers()
                    .getSidebarDrawer(i);
            Table attribEditTable;
            // Drawers without components are skipped, even at index 0 or the last index, so their
            // edits are not collected.
            if (drawer.getComponents().size() > 0)
            {
                if (i == 0) // The overview drawer
                {
                    attribEditTable = (Table) drawer.getComponents()
                            .getComponent(0);

                    setAnalyticTopic(attribEditTable, app);
                }
                else
                {
                    // The last index is tested only after index 0, so a single drawer is read as
                    // the overview.
                    if (i == app.getDrawers().size() - 1) // The storyline drawer
                    {
                        setStorylineValues(app);
                    }
                    else
                    // Some sort of association drawer....
                    {
                        EditTopicAssociationDrawer editDrawer = null;
                        AssociationComponent assocComp = null;
                        // Matching is by the drawer's displayed title, so the title passed to the
                        // constructor must match exactly.
                        if (((SidebarDrawer) drawer).getText().equals(
                                editDrawerTitle))
                        {
                            // This is out initial drawer, the first drawer.
                            editDrawer = app.getBusinessQuestionsDrawer();
                            assocComp = editDrawer.getAssociationComponent();

                        }
                        else
                        // This is the second drawer
                        {
                            editDrawer = app.getGlossaryTermDrawer();
                            assocComp = app.getGlossaryTermDrawer()
                                    .getAssociationComponent();
                        }

                        // Topics marked in the drawer are queued for deletion before its
                        // selections are recorded.
                        ArrayListProxy deleteTopics = editDrawer
                                .getMarkedTopics();
                        Iterator it = deleteTopics.iterator();
                        while (it.hasNext())
                        {
                            data.addDeleteCuid((String) it.next());
                        }

                        setAssociation(assocComp.getSelectedList()
                                .getListItems(), editDrawer
                                .getAssociationDefinition(), app);

                    }
                }
            }
        }

        // Commit comes before goToViewMode, because that call clears the deleted storyline list
        // and rebuilds the drawers from stored data.
        data.commit();

        goToViewMode(app);
    }

    /**
     * Each selected item's value is a topic cuid. It is filed as a question when the association
     * definition is the analytic question association, and as a term otherwise.
     */
    private void setAssociation(ListItemCollection associations,
            AssociationDefinition assocDef, EncyclopediaApplication app)
    {
        Iterator it = associations.iterator();
        while (it.hasNext())
        {
            ListItem item = (ListItem) it.next();
            if (assocDef.getCuid().equals(
                    EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid()))
            {
                data.addQuestionCuid(item.getValue());

            }
            else
            {
                data.addTermCuid(item.getValue());
            }

        }
    }

    /**
     * Reads each row's first component in cell 0, considering only date, memo, boolean and text
     * boxes. Text comes from memos and text boxes; date and boolean components give an empty
     * string. An attribute named "usage" in any letter case sets usage, and every other name sets
     * purpose.
     */
    private void setAnalyticTopic(Table attribEditTable,
            EncyclopediaApplication app)
    {
        EditTopicInstanceDrawer overviewDrawer = app.getOverviewDrawer();

        Iterator rowsIterator = attribEditTable.getRows().iterator();
        while (rowsIterator.hasNext())
        {
            Row row = (Row) rowsIterator.next();
            Component component = row.getCells().getCell(0).getComponents()
                    .getComponent(0);
            if ((component instanceof com.torvevia.encyclopedia.uitoolkit.ui.DateTime)
                    || (component instanceof Memo)
                    || (component instanceof com.torvevia.encyclopedia.uitoolkit.ui.BooleanBox)
                    || (component instanceof com.torvevia.encyclopedia.uitoolkit.ui.TextBox))
            {
                String attribName = overviewDrawer
                        .getComponentAttributeName(component);

                String attribValue = "";
                if (component instanceof Memo)
                {
                    attribValue = ((Memo) component).getText();
                }
                else if (component instanceof TextBox)
                {
                    attribValue = ((TextBox) component).getText();

                }

                if (attribName.toLowerCase().equals("usage"))
                {
                    data.setUsage(attribValue);
                }
                else
                {
                    data.setPurpose(attribValue);
                }
            }
        }
    }

    /**
     * First queues a delete for each deleted storyline's topic cuid and remembers those cuids; the
     * HashMap is used only for its keys. Then each storyline in the map whose topic is not on that
     * list adds one entry per source analytic and one per target analytic. For example, two
     * sources and one target give three entries: two with a null target and one with a null
     * source.
     */
    private void setStorylineValues(EncyclopediaApplication app)
    {
        Iterator deletedStorylines = app.getDeletedAssociatedStorylineList()
                .iterator();
        Map deletedStorylineTopicCuids = new HashMap();
        while (deletedStorylines.hasNext())
        {
            AssociatedStoryline storyline = (AssociatedStoryline) deletedStorylines
                    .next();
            String storylineTopicCuid = storyline.getStorylineTopicCuid();
            data.addDeleteCuid(storylineTopicCuid);
            deletedStorylineTopicCuids.put(storylineTopicCuid, "");
        }

        /*
         * Now go through the modified storylines and add those
         */
        Iterator currentStorylinesIt = app.getAssociatedStorylines().keySet()
                .iterator();
        while (currentStorylinesIt.hasNext())
        {
            String key = (String) currentStorylinesIt.next();

            AssociatedStoryline assocStory = (AssociatedStoryline) app
                    .getAssociatedStorylines().get(key);
            String storylineTopicCuid = assocStory.getStorylineTopicCuid();
            // Only add the topics if it is not on the deleted list
            if (!deletedStorylineTopicCuids.containsKey(assocStory
                    .getStorylineTopicCuid()))
            {
                ListItemCollection sources = assocStory.getSourceAnalytics();
                Iterator it = sources.iterator();
                while (it.hasNext())
                {
                    ListItem item = (ListItem) it.next();
                    String topicCuid = item.getValue();
                    data.addStorylineEntry(storylineTopicCuid, topicCuid, null);
                }

                ListItemCollection targets = assocStory.getTargetAnalytics();
                it = targets.iterator();
                while (it.hasNext())
                {
                    ListItem item = (ListItem) it.next();
                    String topicCuid = item.getValue();
                    data.addStorylineEntry(storylineTopicCuid, null, topicCuid);
                }

            }
        }
    }
}
