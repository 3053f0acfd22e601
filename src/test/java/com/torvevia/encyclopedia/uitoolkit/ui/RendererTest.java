/*
 * Renders a host application whose page holds a sidebar containing a sidebar application with two
 * drawers, then posts events straight to the renderer. The first drawer holds a two-item drop-down
 * with a change listener, plus a hidden label. The second drawer fills itself when opened. The
 * listeners record what they receive, and the tests check that record and the HTML rendered
 * afterwards.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Events of components rendered in a sidebar application hosted by another application: posted
 * values are bound first, and listeners get the sidebar application.
 */
public class RendererTest
{
	private ComponentFactory factory = ComponentFactory.getInstance();
	private Renderer renderer = new Renderer();
	private SidebarApplication app = new SidebarApplication()
	{
		public void init()
		{
		}

		public void prepareToFireEvents()
		{
		}
	};
	/**
	 * Each entry pairs the selected text seen by the list's listener with the application it was
	 * given.
	 */
	private java.util.List heard = new ArrayList();
	private List list = factory.createDropDownListBox();
	private SidebarDrawer second = factory.createSidebarDrawer("Second");
	private String html;

	@Before
	public void renderHostedApplication()
	{
		list.getListItems().addListItem(factory.createListItem("one"));
		list.getListItems().addListItem(factory.createListItem("two"));
		// Records the selection at the moment the listener runs, so a listener fired before the
		// posted value is bound would record the wrong text.
		list.attachOnChangeEventListener((l, a) -> heard.add(new Object[] {l.getSelectedItem().getText(), a}));
		SidebarDrawer first = factory.createSidebarDrawer("First");
		first.getComponents().addComponent(list);
		Label hidden = factory.createLabel("Hidden text");
		hidden.setVisible(false);
		first.getComponents().addComponent(hidden);
		// Adds a label only when the drawer opens; its text ends in true when the listener gets
		// the sidebar application.
		second.attachOnOpenEventListener((d, a) -> d.getComponents().addComponent(factory.createLabel("Filled for " + (a == app))));
		app.getDrawers().addSidebarDrawer(first);
		app.getDrawers().addSidebarDrawer(second);
		Sidebar sidebar = factory.createSidebar(null);
		sidebar.getApplications().addApplication(app);
		Page page = factory.createPage("host");
		page.getComponents().addComponent(sidebar);
		Application host = new Application()
		{
			public void init()
			{
			}

			public void prepareToFireEvents()
			{
			}
		};
		host.setMainPage(page);
		// The host is rendered once before each test, so component ids exist for the posts that
		// follow.
		html = renderer.render(host);
	}

	@Test
	public void listChangeTellsThePostedSelectionToTheOwningApplication()
	{
		// Options are valued by their index, and the hidden label is left out of the output.
		assertTrue(html.contains("<option value=\"0\">one</option><option value=\"1\">two</option>"));
		assertFalse(html.contains("Hidden text"));
		// Posting 1 chooses the second option, two.
		post(list.id, "1");
		assertEquals(1, heard.size());
		assertEquals("two", ((Object[]) heard.get(0))[0]);
		assertSame(app, ((Object[]) heard.get(0))[1]);
		// Rendering the sidebar application on its own must show the posted choice as selected.
		assertTrue(renderer.render(app).contains("<option value=\"1\" selected>two</option>"));
	}

	@Test
	public void openingADrawerFillsItBeforeItIsRendered()
	{
		// The second drawer has no content until it is opened.
		assertFalse(html.contains("Filled"));
		// With no value, only the event field is posted.
		post(second.id, null);
		assertTrue(second.isOpen());
		assertTrue(renderer.render(app).contains("Filled for true"));
	}

	/**
	 * Posts the component id as the event, plus that component's value when one is given.
	 */
	private void post(String id, String value)
	{
		Map parameters = new HashMap();
		parameters.put("event", new String[] {id});
		if (value != null)
		{
			parameters.put(id, new String[] {value});
		}
		renderer.post(parameters);
	}
}
