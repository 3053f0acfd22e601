/*
 * Adds a storyline named in the storyline edit drawer's name box. An empty name does nothing. A
 * name already in the application's storyline map just has its list item selected and its boxes
 * filled. An unknown name is checked against topic names in the session. If the name is free, a
 * storyline topic is created at once, a list item and an AssociatedStoryline tied to the analytic
 * are added, and the storyline becomes current. If the name is taken, only the drawer's
 * duplicate-name error is shown.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.TopicMapHelper;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditStorylineDrawer;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;

public final class NewStorylineListener implements OnButtonClickEventListener
{
    /**
     * Analytic id every storyline created here is attached to; set once in the constructor.
     */
    private int topicId;
    private IDaoSession session;

    public NewStorylineListener(int analyticId, IDaoSession sess)
    {
        topicId = analyticId;
        session = sess;
    }

    /**
     * The user has chosen to create a new Storyline.  Kick it off....
     */
    public void buttonClicked(Button buttonClicked, Application application)
    {

        EncyclopediaApplication app = (EncyclopediaApplication) application;

        ComponentFactory factory = ComponentFactory.getInstance();

        EditStorylineDrawer guidedDrawer = app.getEditStorylineDrawer();
        List storylineList = guidedDrawer.getStorylineList();
        TextBox storylineNameTxt = guidedDrawer.getStorylineNameBox();

        String storylineName = storylineNameTxt.getText();

        /*
         * If the storyline exists then select that one and move on.  If it doesn't exist add it to the selection
         */
        if (!storylineName.equals(""))
        {
            // The map is checked before the session, so a name already associated with this
            // analytic is reselected and not created again.
            AssociatedStoryline newStoryline = (AssociatedStoryline) app.getAssociatedStorylines().get(storylineName);

            if (newStoryline == null)
            {
                // Only reached for names not in the map; a name used by any topic in the session
                // is rejected.
                boolean isDuplicateName = TopicMapHelper.isTopicNameInUse(session, storylineName);
                
                if (isDuplicateName == false)
                {
                // The topic is created in the session before the user presses OK, using the
                // storyline topic definition.
                TopicDefinition def = TopicDefinition.find(session, EncyclopediaTopicMap.getStorylineDefinitionCuid());
                Topic storyTopic = TopicMapHelper.createTopicInstance(def, session, storylineName);
                ListItem newStorylineItem = factory.createListItem(storylineName);
                storylineList.getListItems().addListItem(newStorylineItem);
                newStorylineItem.setIsSelected(true);
                // The name box is cleared only on success, so a rejected name stays visible for
                // correction.
                storylineNameTxt.setText("");
                newStoryline = new AssociatedStoryline(topicId, storyTopic.getCuid(), session);
                newStoryline.setOwningItem(newStorylineItem);
                app.getAssociatedStorylines().put(storylineName, newStoryline);
                app.setCurrentStoryline(storylineName);
                }
                // This runs on success as well, with false, so an earlier duplicate-name error is
                // cleared.
                guidedDrawer.setDuplicateNameError(isDuplicateName);
            }
            else
            {
                // This relies on the list holding an item whose text equals the map key.
                storylineList.getListItems().getListItem(storylineName).setIsSelected(true);
            }
            // newStoryline is still null only when the name was rejected as a duplicate, so no
            // boxes are filled then.
            if (newStoryline != null)
            {
                guidedDrawer.fillStorylineBoxes(storylineName, newStoryline);
            }
           
        }
        
    }
}
