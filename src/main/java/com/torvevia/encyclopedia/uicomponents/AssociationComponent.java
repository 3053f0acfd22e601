package com.torvevia.encyclopedia.uicomponents;

import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.Renderer;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;

import java.util.Iterator;
import java.util.Locale;

/**
 * Associates items: a list of the available items (filled by the search, once search is enabled)
 * and a list of the selected ones, with buttons moving the selected item of one list to the other.
 */
public class AssociationComponent extends ComponentContainer implements OnButtonClickEventListener
	{
	private ComponentFactory factory = ComponentFactory.getInstance();
	private TextBox searchText = this.factory.createTextBox("");
	private Button searchButton;
	private Button addButton;
	private Button removeButton;
	private List available = this.factory.createDropDownListBox();
	private List selected = this.factory.createDropDownListBox();
	private SearchListener searchListener;
	private boolean searched;

	public AssociationComponent(Locale locale)
		{
		super("associationComponent");
		Resource res = ResourceFactory.getResource("uicomponents", locale);
		this.searchButton = this.factory.createButton(res.getString("SEARCH"));
		this.addButton = this.factory.createButton(res.getString("ADD"));
		this.removeButton = this.factory.createButton(res.getString("REMOVE"));
		this.searchText.setVisible(false);
		this.searchButton.setVisible(false);
		GridPanel grid = this.factory.createGridPanel();
		Row row = this.factory.createRow();
		row.getCells().addCell(this.factory.createCell(this.searchText));
		row.getCells().addCell(this.factory.createCell(this.searchButton));
		grid.getRows().addRow(row);
		row = this.factory.createRow();
		row.getCells().addCell(this.factory.createCell(this.available));
		row.getCells().addCell(this.factory.createCell(this.addButton));
		row.getCells().addCell(this.factory.createCell(this.removeButton));
		row.getCells().addCell(this.factory.createCell(this.selected));
		grid.getRows().addRow(row);
		getComponents().addComponent(grid);
		this.searchButton.attachOnClickEventListener(this);
		this.addButton.attachOnClickEventListener(this);
		this.removeButton.attachOnClickEventListener(this);
		}

	/**
	 * Shows the search box; its text goes to the listener, and the items it returns fill the
	 * available list. The first search, for all items (""), runs when the component is first
	 * rendered, since its owner may still be setting up what its listener needs.
	 */
	public final void enableSearch(SearchListener listener)
		{
		this.searchListener = listener;
		this.searchText.setVisible(true);
		this.searchButton.setVisible(true);
		}

	public final List getAvailableList()
		{
		return this.available;
		}

	public final List getSelectedList()
		{
		return this.selected;
		}

	public final void buttonClicked(Button button, Application application)
		{
		if (button == this.searchButton)
			{
			search(this.searchText.getText());
			}
		else
			{
			List from = button == this.addButton ? this.available : this.selected;
			List to = button == this.addButton ? this.selected : this.available;
			ListItem item = from.getSelectedItem();
			if (item != null)
				{
				from.getListItems().removeListItem(item);
				to.getListItems().addListItem(item);
				}
			}
		}

	protected void draw(Renderer r)
		{
		if (this.searchListener != null && !this.searched)
			{
			search("");
			}
		super.draw(r);
		}

	private void search(String text)
		{
		this.searched = true;
		this.available.getListItems().clear();
		for (Iterator it = this.searchListener.search(text).iterator(); it.hasNext(); )
			{
			this.available.getListItems().addListItem((ListItem) it.next());
			}
		}
	}
