/*
 * Renders a page holding an association component whose search runs over three fixed names, then
 * drives it the way a browser would. It reads element ids out of the HTML by regex and posts forms
 * that carry an event id and one field value. A search for margin must narrow the available list
 * in place. An Add with option 1 must then move that item to the selected list.
 */
package com.torvevia.encyclopedia.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.Page;
import com.torvevia.encyclopedia.uitoolkit.ui.Renderer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The association component on a rendered page: its search fills the available list, and an item
 * moves to the selected list, through posted forms.
 */
public class AssociationComponentTest
{
	/**
	 * Matched by case-insensitive substring, so margin matches the last two names.
	 */
	private static final String[] NAMES = {"Net Sales", "Gross Margin", "Net Margin"};

	@Test
	public void searchFillsTheAvailableListAndAddMovesTheSelectedItem()
	{
		AssociationComponent association = new AssociationComponent(Locale.ENGLISH);
		association.enableSearch(query -> {
			ListItemCollection items = new ListItemCollection();
			for (String name : NAMES)
			{
				if (name.toLowerCase().contains(query.toLowerCase()))
				{
					// Each item's value is derived from its name, which the Add step reads back
					// from the selected list.
					items.addListItem(ComponentFactory.getInstance().createListItem(name, "cuid of " + name));
				}
			}
			return items;
		});
		Page page = ComponentFactory.getInstance().createPage("page");
		page.getComponents().addComponent(association);
		Application app = new Application()
		{
			public void init()
			{
			}

			public void prepareToFireEvents()
			{
			}
		};
		app.setMainPage(page);
		Renderer renderer = new Renderer();
		// Rendering alone is expected to fill the available list with all three names.
		String html = renderer.render(app);
		List available = association.getAvailableList();
		assertEquals(3, available.getListItems().size());

		ResourceBundle captions = ResourceBundle.getBundle("uicomponents");
		// The first text input in the HTML is taken as the search box, and its id is captured.
		String box = find(html, "<input id=\"(c\\d+)\" type=\"text\"");
		post(renderer, find(html, button(captions.getString("SEARCH"))), box, "margin");
		// The search must refill the same List object rather than replace it.
		assertSame(available, association.getAvailableList());
		assertEquals(2, available.getListItems().size());
		// margin matches Gross Margin and Net Margin in array order, so Net Margin is item 1.
		assertEquals("Net Margin", available.getListItems().getListItem(1).getText());

		// The page is rendered again, so the select and the Add button ids are read from its
		// current state.
		html = renderer.render(app);
		String availableId = find(html, "<select id=\"(c\\d+)\"");
		// Posting value 1 selects Net Margin in the available list, and the Add event moves it
		// out, so 2 items become 1.
		post(renderer, find(html, button(captions.getString("ADD"))), availableId, "1");
		assertEquals(1, available.getListItems().size());
		assertEquals("cuid of Net Margin", association.getSelectedList().getListItems().getListItem(0).getValue());
	}

	/**
	 * Builds a regex for a button with the given caption, with < and > escaped as the HTML shows
	 * them and the caption quoted so its characters match literally. Group 1 is the button's id.
	 */
	private static String button(String caption)
	{
		return "<button id=\"(c\\d+)\" type=\"button\" onclick=\"fireEvent\\(this.id\\)\">" + Pattern.quote(caption.replace("<", "&lt;").replace(">", "&gt;"));
	}

	/**
	 * Returns group 1 of the first match; if nothing matches, group throws IllegalStateException.
	 */
	private static String find(String html, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(html);
		m.find();
		return m.group(1);
	}

	/**
	 * Posts a form whose event field names the component to fire, plus one input value, each held
	 * in a string array as servlet parameters are.
	 */
	private static void post(Renderer renderer, String event, String id, String value)
	{
		Map parameters = new HashMap();
		parameters.put("event", new String[] {event});
		parameters.put(id, new String[] {value});
		renderer.post(parameters);
	}
}
