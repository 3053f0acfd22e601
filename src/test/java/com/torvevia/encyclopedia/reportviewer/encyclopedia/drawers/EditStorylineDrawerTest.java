/*
 * Builds the storyline drawer over an application whose map holds one storyline, Plan, marked
 * current. It types a new name, presses the drawer's update button and refreshes. It then expects
 * the list to select that storyline under its new name.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import static org.junit.Assert.assertEquals;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * The storyline drawer over an in-memory storyline map, its Update button pressed as a click would.
 */
public class EditStorylineDrawerTest
{
	@Test
	public void renamedCurrentStorylineIsSelectedOnRefresh()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		EncyclopediaApplication app = new EncyclopediaApplication();
		Map storylines = new HashMap();
		storylines.put("Plan", new AssociatedStoryline(0, null, session));
		app.setAssociatedStorylines(storylines);
		app.setCurrentStoryline("Plan");
		EditStorylineDrawer drawer = new EditStorylineDrawer("Storylines", 0, ResourceFactory.getResource("encyclopedia", Locale.ENGLISH), session, app, ComponentFactory.getInstance(), Locale.ENGLISH);

		String name = "Plan " + UUID.randomUUID();
		drawer.getStorylineNameBox().setText(name);
		// The button is found by layout: the drawer's first component is a table, and the path is
		// row 9, first cell, first component. Moving the button within that table breaks this
		// lookup.
		Cell buttons = ((Table) drawer.getEditStorylineDrawer().getComponents().getComponent(0)).getRows().getRow(9).getCells().getCell(0);
		// The click is delivered directly with the application, without rendering or posting a
		// form.
		drawer.buttonClicked((Button) buttons.getComponents().getComponent(0), app);
		drawer.refresh(0);

		assertEquals(name, drawer.getStorylineList().getSelectedItem().getText());
	}
}
