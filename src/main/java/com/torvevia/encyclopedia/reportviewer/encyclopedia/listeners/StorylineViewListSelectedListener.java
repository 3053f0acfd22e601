/*
 * Refreshes the storyline view when a storyline is picked from a list: it finds the fourth sidebar
 * drawer, digs out its nested source/target panel, refills it for the picked name, then records
 * that name as the current storyline.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.ViewStorylineDrawer;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnListChangeEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;

public final class StorylineViewListSelectedListener implements OnListChangeEventListener {
	public StorylineViewListSelectedListener(IDaoSession sess) {
		session = sess;
	}
	
	public void listChanged(List listChanged, Application application) {
		EncyclopediaApplication app = (EncyclopediaApplication) application;
		// Drawer index 3 is read only when at least four drawers exist; otherwise the selection is
		// ignored.
		if (app.getDrawers().size() >= 4) {
			SidebarDrawer drawer = app.getDrawers().getSidebarDrawer(3);
			String storyName = listChanged.getSelectedItem().getText();
			// An empty drawer leaves both the panel and the current storyline unchanged.
			if (drawer.getComponents().size() > 0) {
				// The source/target panel sits in row 1, cell 0 of the drawer's first grid panel
				GridPanel masterLayout = (GridPanel) drawer.getComponents().getComponent(0);
				GridPanel panel = (GridPanel) masterLayout.getRows().getRow(1).getCells().getCell(0).getComponents().getComponent(0);
				ViewStorylineDrawer.fillSourceAndTargetLists(storyName, app.getStorylineHelper(), session, panel, ResourceFactory.getResource("encyclopedia", application.getLocale()));
				app.setCurrentStoryline(storyName);
			}
		}
	}
	
	/**
	 * Session given at construction, reused for every refill.
	 */
	private IDaoSession session;
}
