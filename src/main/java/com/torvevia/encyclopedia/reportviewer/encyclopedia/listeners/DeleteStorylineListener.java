/*
 * Handles the delete button in the storyline edit drawer. It removes the selected storyline from
 * the list and from the application's name-keyed storyline map. It also records the storyline in
 * the application's deleted list: OKEditTopicListener turns each entry there into a topic delete
 * at commit, and CancelEditTopicListener puts back those that are not new. Afterwards a
 * neighbouring list item is selected, made current and loaded into the drawer's boxes, or the
 * boxes are cleared when the list is empty.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditStorylineDrawer;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;

public final class DeleteStorylineListener implements
        OnButtonClickEventListener
{
    /**
     * Drawer whose storyline boxes are refilled or cleared after a delete; fixed at construction.
     */
    private EditStorylineDrawer editStorylineDrawer;

    public DeleteStorylineListener(EditStorylineDrawer editDrawer)
    {
	editStorylineDrawer = editDrawer;
    }

    /**
     * Deletes a storyline from the list
     */
    public void buttonClicked(Button buttonClicked, Application application)
    {
	EncyclopediaApplication app = (EncyclopediaApplication) application;
	// The storyline list is found by position: sidebar drawer 3, its first component (a table),
	// then row 1, cell 0, first component.
	SidebarDrawer guidedDrawer = app.getDrawers().getSidebarDrawer(
		3);
	Table tab;
	tab = (Table) guidedDrawer.getComponents().getComponent(0);
	List storylineList = (List) tab
		.getRows().getRow(1).getCells().getCell(0).getComponents()
		.getComponent(0);
	// The index is taken before removal, so it names the slot the next item slides into.
	int index = storylineList.getListItems().getListItemIndex(
		storylineList.getSelectedItem());
	String storylineName = storylineList.getSelectedItem().getText();
	// The map is keyed by the name shown in the list, so the item's text is the lookup key.
	Object assocStorylineToDelete = app.getAssociatedStorylines().get(
		storylineName);

	/*
	 * Add the storyline to the deleted storyline list
	 */
	app.getDeletedAssociatedStorylineList().add(assocStorylineToDelete);
	/*
	 * Remove the storyline for the list
	 */
	app.getAssociatedStorylines().remove(storylineName);
	// The null check comes first because equals is called on the current name.
	if (app.getCurrentStoryline() != null
		&& app.getCurrentStoryline().equals(storylineName))
	{
	    app.setCurrentStoryline(null);
	}
	ListItemCollection items = storylineList.getListItems();
	items.removeListItem(storylineList.getSelectedItem());
	if (items.size() > 0)
	{
	    // Removing the last item leaves the index one past the end, so it steps back. For example,
	    // with three items and index 2 selected, the size becomes 2 and the index becomes 1. With
	    // index 0 selected, index 0 now holds the former second item.
	    if (index == items.size())
	    {
		index--;
	    }
	    ListItem item = items.getListItem(index);
	    item.setIsSelected(true);
	    String key = item.getText();
	    AssociatedStoryline assocStoryline = (AssociatedStoryline) app
		    .getAssociatedStorylines().get(key);
	    // The newly selected neighbour becomes the current storyline, replacing the null set above
	    // if the deleted one was current.
	    app.setCurrentStoryline(key);
	    editStorylineDrawer.fillStorylineBoxes(key, assocStoryline);
	}
	else
	{
	    // No storylines remain, so nothing is selected and the boxes are emptied.
	    editStorylineDrawer.clearStorylineBoxes();
	}
    }
}
