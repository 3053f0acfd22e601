/*
 * Loads the chosen storyline into the edit drawer when the storyline list's selection changes. The
 * selected item's text is the key into the application's storyline map. That storyline becomes
 * current, and its name and data fill the drawer's boxes.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditStorylineDrawer;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnListChangeEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.List;

public final class StorylineEditListSelectedListener implements
        OnListChangeEventListener
{
    /**
     * Drawer whose boxes are refilled on each selection change; fixed at construction.
     */
    private EditStorylineDrawer editStorylineDrawer;

    public StorylineEditListSelectedListener(EditStorylineDrawer editDrawer)
    {
	editStorylineDrawer = editDrawer;
    }

    public void listChanged(List listChanged, Application application)
    {
	EncyclopediaApplication app = (EncyclopediaApplication) application;

	// List text doubles as the map key, because storylines are stored under their names.
	String key = listChanged.getSelectedItem().getText();

        // A name missing from the map yields null, which is passed on to fillStorylineBoxes
        // unchanged.
        AssociatedStoryline assocStoryline = (AssociatedStoryline) app
                .getAssociatedStorylines().get(key);
        app.setCurrentStoryline(key);
        editStorylineDrawer.fillStorylineBoxes(key, assocStoryline);
    }
}
