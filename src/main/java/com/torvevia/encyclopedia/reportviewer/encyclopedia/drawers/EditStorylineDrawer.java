/*
 * Builds a sidebar drawer for editing the storylines held by the encyclopedia application, and
 * handles renaming them. The constructor stores its inputs, then `init` lays out a single table: a
 * storyline drop-down, two source/target association pickers, a name box, a duplicate-name label
 * and Update/Delete/New buttons. `refresh` rebuilds the drop-down from the application's storyline
 * map, links each storyline to its list item, picks a current storyline and fills the pickers. The
 * inner search class feeds both pickers by querying analytic topics and matching their subjects'
 * titles. `directControls` runs after every refill or clear so that the pickers and buttons follow
 * whether any storyline exists.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.TopicMapHelper;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.DeleteStorylineListener;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.NewStorylineListener;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.StorylineEditListSelectedListener;
import com.torvevia.encyclopedia.uicomponents.AssociationComponent;
import com.torvevia.encyclopedia.uicomponents.SearchListener;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemComparator;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.CustomGridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;
import com.torvevia.encyclopedia.uitoolkit.ui.UiElement;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for the Update button only; Delete and New use their own listener
 * objects attached in `init`.
 */
public final class EditStorylineDrawer implements OnButtonClickEventListener
{

    /**
     * Supplies the candidate analytics for an association picker; each result item shows a subject
     * title and carries the analytic's CUID as its value.
     */
    private class StorylineSearch implements SearchListener
    {

        private ComponentFactory searchFactory;
        private IDaoSession searchSession;

        /**
         * Runs two queries and then filters. The first query finds the analytic topics. The second
         * query loads the subject objects those topics point to. The filter keeps subjects found
         * in the session cache whose titles contain the query text. The queries go through the
         * enclosing drawer's `session` field. Any SDKException is printed and ends the search with
         * an empty list.
         */
        public ListItemCollection search(String query)
        {
            ListItemCollection list = new ListItemCollection();
            Configuration config = ConfigurationFactory.createConfiguration("config");
            TopicDefinition.find(searchSession, config.getValue("ANALYTIC_DEFINITION_CUID"));
            String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC";
            // Selects the app objects that are children of the relation object with the given name
            // and the analytic definition CUID. Doubled single quotes stand for literal quotes
            // inside the quoted CHILDREN clause.
            String select = (new StringBuffer()).append("Select ").append(props).append(" from CI_APPOBJECTS").append(" where CHILDREN (").append("'SI_NAME=''TopicDefinition-Topic-instances Relation''',").append("'SI_CUID=''").append(EncyclopediaTopicMap.getAnalyticDefinitionCuid()).append("''')").toString();
            GenericEntityCollection analytics = null;
            try
            {
                analytics = GenericEntity.queryAllObjects(session, select);
            }
            catch(SDKException e)
            {
                e.printStackTrace();
                return list;
            }
            StringBuffer idQuery = new StringBuffer();
            String idString = null;
            // Gathers the first subject id of each analytic into a comma-led list. Analytics that
            // have no subject are left out.
            for(int j = 0; j < analytics.size(); j++)
            {
                GenericEntity analytic = analytics.getItemAt(j);
                int propIds[] = InfoObjectUtils.getPropertyItemIds(analytic, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC");
                if(propIds.length > 0)
                {
                    idQuery.append(',');
                    idQuery.append(propIds[0]);
                }
            }

            // Drops the leading comma. For example, subjects 12 and 34 give ",12,34", which
            // becomes "12,34" for the IN clause below.
            if(idQuery.length() > 0)
                idString = idQuery.substring(1);
            String docsProps = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY";
            String docSelect = (new StringBuffer()).append("Select ").append(docsProps).append(" from CI_APPOBJECTS, CI_INFOOBJECTS").append(" where SI_ID in (").append(idString).append(")").toString();
            try
            {
                // The result is not kept. The loop below reads subjects only through the session,
                // and it skips any id the session cache does not hold.
                GenericEntity.queryAllObjects(session, docSelect);
            }
            catch(SDKException e)
            {
                e.printStackTrace();
                return list;
            }
            // Walks the same analytics again, in the same order, so that each subject can be
            // paired with its analytic's CUID.
            for(int i = 0; i < analytics.size(); i++)
            {
                GenericEntity analytic = analytics.getItemAt(i);
                int propIds[] = InfoObjectUtils.getPropertyItemIds(analytic, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC");
                if(propIds.length <= 0)
                    continue;
                Integer subjectId = new Integer(propIds[0]);
                // Assumes the session is a CrystalEnterpriseDaoSession. The cast throws for any
                // other IDaoSession.
                if(!((CrystalEnterpriseDaoSession)session).cacheContains(subjectId))
                    continue;
                GenericEntity subject = GenericEntity.find(session, subjectId.intValue());
                String analyticTitle = subject.getTitle();
                String title = analyticTitle.toLowerCase();
                // The match is a case-insensitive substring test, and an empty query matches every
                // title. For example, "Rev" matches "Quarterly Revenue" because "quarterly
                // revenue".indexOf("rev") is 10.
                if(query.equals("") || title.indexOf(query.toLowerCase()) >= 0)
                    list.addListItem(searchFactory.createListItem(analyticTitle, analytic.getCuid()));
            }

            return list;
        }

        public StorylineSearch(IDaoSession daoSession, ComponentFactory factory)
        {
            searchSession = daoSession;
            searchFactory = factory;
        }
    }


    private SidebarDrawer editStorylineDrawer;
    private IDaoSession session;
    private EncyclopediaApplication encyclopediaApp;
    private Locale locale;
    private TextBox storylineNameBox;
    private Label lblError;
    private AssociationComponent sourceAnalytics;
    private AssociationComponent targetAnalytics;
    /**
     * A drop-down of storyline names. Its selected item is the one the Update button renames.
     */
    private List existingStorylines;
    /**
     * The analytic the drawer was opened for. It is replaced on each `refresh` and is passed to
     * the New listener when that listener is built.
     */
    private int analyticId;
    private Button btnUpdate;
    private Button btnAddStoryline;
    private Button btnDeleteStoryline;
    private ComponentFactory factory;

    /**
     * Assigns the fields before calling `init`, because `init` reads `factory`, `session`,
     * `locale` and `analyticId` while it builds controls and listeners.
     */
    public EditStorylineDrawer(String title, int currAnalyticId, Resource resource, IDaoSession cfSession, EncyclopediaApplication app, ComponentFactory compFactory, Locale loc)
    {
        locale = loc;
        factory = compFactory;
        editStorylineDrawer = factory.createSidebarDrawer(title);
        analyticId = currAnalyticId;
        session = cfSession;
        encyclopediaApp = app;
        init(resource);
    }

    public SidebarDrawer getEditStorylineDrawer()
    {
        return editStorylineDrawer;
    }

    /**
     * Adds rows to the table top to bottom in display order. It ends with `refresh`, which needs
     * the pickers and buttons created above, since `directControls` touches all of them.
     */
    private void init(Resource encyclopediaResource)
    {

        Table table = factory.createTable();
        table.setStyleName("bigTable");
        editStorylineDrawer.getComponents().addComponent(table);

        Label lblSelectStoryLine = factory.createLabel(encyclopediaResource.getString("SELECT_STORYLINE"));
        Row row = factory.createRow();
        row.getCells().addCell(factory.createCell(lblSelectStoryLine));
        table.getRows().addRow(row);
        existingStorylines = factory.createDropDownListBox();
        lblSelectStoryLine.setAssociatedComponent(existingStorylines);
        existingStorylines.setStyleName("topicText");
        // The listener receives this drawer, so it can call back into the fill and clear methods
        // when the selection changes.
        existingStorylines.attachOnChangeEventListener(new StorylineEditListSelectedListener(this));
        row = factory.createRow();
        row.getCells().addCell(factory.createCell(existingStorylines));
        table.getRows().addRow(row);
        createStorylineEditBoxes(encyclopediaResource, table);
        row = factory.createRow();
        Label lblStoryLine = factory.createLabel(encyclopediaResource.getString("STORYLINE_NAME"));
        row.getCells().addCell(factory.createCell(lblStoryLine));
        table.getRows().addRow(row);
        row = factory.createRow();
        storylineNameBox = factory.createTextBox("");
        lblStoryLine.setAssociatedComponent(storylineNameBox);
        storylineNameBox.setStyleName("topicText");
        Cell nameCell = factory.createCell(storylineNameBox);
        nameCell.setStyleName("topicAttributeTable");
        row.getCells().addCell(nameCell);
        table.getRows().addRow(row);
        row = factory.createRow();
        // The error label is created hidden. Only `setDuplicateNameError` shows it, and
        // `fillStorylineBoxes` hides it again.
        lblError = factory.createLabel(encyclopediaResource.getString("DUPLICATE_TOPIC_NAME_ERROR"));
        lblError.setStyleName("labelError");
        lblError.setVisible(false);
        Cell errorCell = factory.createCell(lblError);
        errorCell.setStyleName("topicAttributeTable");
        row.getCells().addCell(errorCell);
        table.getRows().addRow(row);
        row = factory.createRow();
        Cell cell = factory.createCell();
        btnAddStoryline = factory.createButton(encyclopediaResource.getString("NEW"));
        btnAddStoryline.attachOnClickEventListener(new NewStorylineListener(analyticId, session));
        btnDeleteStoryline = factory.createButton(encyclopediaResource.getString("DELETE"));
        btnDeleteStoryline.attachOnClickEventListener(new DeleteStorylineListener(this));
        btnUpdate = factory.createButton(encyclopediaResource.getString("UPDATE"));
        btnUpdate.attachOnClickEventListener(this);
        // The row is already in the table before its cell is filled. The buttons appear in the
        // order Update, Delete, New.
        table.getRows().addRow(row);
        cell.getComponents().addComponent(btnUpdate);
        cell.getComponents().addComponent(btnDeleteStoryline);
        cell.getComponents().addComponent(btnAddStoryline);
        row.getCells().addCell(cell);
        refresh(analyticId);
    }

    /**
     * Empties both the selected and the available lists of both pickers. The name box and the
     * drop-down are left as they are.
     */
    public void clearStorylineBoxes()
    {
        sourceAnalytics.getSelectedList().getListItems().clear();
        sourceAnalytics.getAvailableList().getListItems().clear();
        targetAnalytics.getSelectedList().getListItems().clear();
        targetAnalytics.getAvailableList().getListItems().clear();
        directControls();
    }

    /**
     * Replaces only the selected lists of the two pickers. The available lists keep whatever the
     * last search put there.
     */
    public void fillStorylineBoxes(String storylineName, AssociatedStoryline story)
    {
        sourceAnalytics.getSelectedList().setListItems(story.getSourceAnalytics());
        targetAnalytics.getSelectedList().setListItems(story.getTargetAnalytics());
        storylineNameBox.setText(storylineName);
        lblError.setVisible(false);
        directControls();
    }

    private void createStorylineEditBoxes(Resource encyclopediaResource, Table table)
    {
        Label sourceLab = factory.createLabel(encyclopediaResource.getString("SOURCE_ANALYTICS"));
        sourceLab.setStyleName("topicTitle");
        Row row = factory.createRow();
        row.getCells().addCell(factory.createCell(sourceLab));
        table.getRows().addRow(row);
        sourceAnalytics = new AssociationComponent(locale);
        // Each picker gets its own search instance, but both share the drawer's session and
        // factory.
        sourceAnalytics.enableSearch(new StorylineSearch(session, factory));
        row = factory.createRow();
        row.getCells().addCell(factory.createCell(sourceAnalytics));
        table.getRows().addRow(row);
        Label targetLab = factory.createLabel(encyclopediaResource.getString("TARGET_ANALYTICS"));
        targetLab.setStyleName("topicTitle");
        row = factory.createRow();
        row.getCells().addCell(factory.createCell(targetLab));
        table.getRows().addRow(row);
        targetAnalytics = new AssociationComponent(locale);
        targetAnalytics.enableSearch(new StorylineSearch(session, factory));
        row = factory.createRow();
        row.getCells().addCell(factory.createCell(targetAnalytics));
        table.getRows().addRow(row);
    }

    /**
     * Rebuilds the drop-down from scratch on each call. Calling it twice does not duplicate items.
     */
    public void refresh(int currAnalyticId)
    {
        analyticId = currAnalyticId;
        Map currAssocStorylines = encyclopediaApp.getAssociatedStorylines();
        existingStorylines.getListItems().clear();
        for(Iterator storylineIt = currAssocStorylines.keySet().iterator(); storylineIt.hasNext();)
        {
            String key = (String)storylineIt.next();
            ListItem item = factory.createListItem(key);
            AssociatedStoryline story = (AssociatedStoryline)currAssocStorylines.get(key);
            // Links each storyline to its list item so that a rename can later update that item
            // directly through `getOwningItem`.
            story.setOwningItem(item);
            existingStorylines.getListItems().addListItem(item);
        }

        // Sorting happens before the selection is applied. That way the "first item" fallback
        // picks the first storyline in sorted order, not in map order.
        existingStorylines.getListItems().sort(new ListItemComparator());
        // A storyline that is already current is reselected and shown. Otherwise the first
        // storyline, if any, is shown and becomes current. With an empty map, nothing is selected
        // and `directControls` hides the pickers.
        if(null != encyclopediaApp.getCurrentStoryline())
        {
            ListItem currentStory = existingStorylines.getListItems().getListItem(encyclopediaApp.getCurrentStoryline());
            currentStory.setIsSelected(true);
            AssociatedStoryline assocStory = (AssociatedStoryline)currAssocStorylines.get(encyclopediaApp.getCurrentStoryline());
            fillStorylineBoxes(currentStory.getText(), assocStory);
        } else
        if(existingStorylines.getListItems().size() > 0)
        {
            ListItem item = existingStorylines.getListItems().getListItem(0);
            if(item != null)
            {
                String storyName = item.getText();
                AssociatedStoryline story = (AssociatedStoryline)currAssocStorylines.get(storyName);
                fillStorylineBoxes(storyName, story);
                encyclopediaApp.setCurrentStoryline(storyName);
            }
        }
        // Stores the same map object back into the application. That map now has owning items set
        // on its storylines.
        encyclopediaApp.setAssociatedStorylines(currAssocStorylines);
        directControls();
    }

    /**
     * Renames the selected storyline. Nothing happens if the name box is empty, if nothing is
     * selected, or if the name is unchanged. If the new name is already used by a topic, the
     * rename is refused and the error label is shown. A successful rename hides the label.
     */
    public void buttonClicked(Button buttonClicked, Application currEncyApp)
    {
        if(buttonClicked == btnUpdate)
        {
            ListItem item = existingStorylines.getSelectedItem();
            String newName = storylineNameBox.getText();
            String oldName = item != null ? item.getText() : null;
            if(!newName.equals(""))
            {
                if(item != null && !oldName.equals(newName))
                {
                    boolean isDuplicateName = TopicMapHelper.isTopicNameInUse(session, newName);
                    if(!isDuplicateName)
                    {
                        // Looks up the stored topic by its old name under the storyline
                        // definition. If no such topic exists, only the in-memory map and the list
                        // items are renamed.
                        TopicDefinition storylineDef = TopicDefinition.find(session, EncyclopediaTopicMap.getStorylineDefinitionCuid());
                        Topic storylineTopic = TopicMapHelper.findTopic(oldName, storylineDef);
                        if(storylineTopic != null)
                        {
                            storylineTopic.setTitle(newName);
                            storylineTopic.save();
                        }
                        item.setText(newName);
                        EncyclopediaApplication app = (EncyclopediaApplication)currEncyApp;
                        // Moves the storyline to its new key in the application's map, keeping the
                        // same AssociatedStoryline object.
                        AssociatedStoryline s = (AssociatedStoryline)app.getAssociatedStorylines().get(oldName);
                        app.getAssociatedStorylines().remove(oldName);
                        app.getAssociatedStorylines().put(newName, s);
                        // The current storyline is recorded by name, so it follows the rename.
                        if(oldName.equals(app.getCurrentStoryline()))
                            app.setCurrentStoryline(newName);
                        ListItem listItem = s.getOwningItem();
                        // Both the value and the text are updated, so that later lookups by name
                        // still find this item.
                        listItem.setValue(newName);
                        listItem.setText(newName);
                    }
                    setDuplicateNameError(isDuplicateName);
                }
            }
        }
    }

    public TextBox getStorylineNameBox()
    {
        return storylineNameBox;
    }

    public List getStorylineList()
    {
        return existingStorylines;
    }

    /**
     * When there are no storylines, it hides both pickers and disables Update and Delete. New
     * stays enabled so that a first storyline can still be created.
     */
    private void directControls()
    {
        boolean hasItems = existingStorylines.getListItems().size() > 0;
        sourceAnalytics.setVisible(hasItems);
        targetAnalytics.setVisible(hasItems);
        btnUpdate.setDisabled(!hasItems);
        btnDeleteStoryline.setDisabled(!hasItems);
    }

    /**
     * The caller decides when to show or hide the error. Passing false clears an earlier
     * duplicate-name warning.
     */
    public void setDuplicateNameError(boolean isDuplicateName)
    {
        lblError.setVisible(isDuplicateName);
    }
}
