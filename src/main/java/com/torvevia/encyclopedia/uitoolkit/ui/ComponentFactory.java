/*
 * Shared singleton that builds each toolkit component as a new instance per call; most methods
 * only call the constructor, while the cell methods also place the given component inside the new
 * cell.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

import java.util.Locale;

/**
 * Makes the components; one instance is shared.
 */
public final class ComponentFactory
	{
	private static ComponentFactory instance = new ComponentFactory();

	private ComponentFactory()
		{
		}

	public static ComponentFactory getInstance()
		{
		return instance;
		}

	public Page createPage(String name)
		{
		return new Page(name);
		}

	public Sidebar createSidebar(Locale locale)
		{
		return new Sidebar();
		}

	public SidebarDrawer createSidebarDrawer(String title)
		{
		return new SidebarDrawer(title);
		}

	public DrawerHeader createDrawerHeader(String title)
		{
		return new DrawerHeader(title);
		}

	public DisclosureDrawer createDisclosureDrawer(DrawerHeader header)
		{
		return new DisclosureDrawer(header);
		}

	public DisclosurePanel createDisclosurePanel()
		{
		return new DisclosurePanel();
		}

	public GridPanel createGridPanel()
		{
		return new GridPanel();
		}

	public Table createTable()
		{
		return new Table();
		}

	public Row createRow()
		{
		return new Row();
		}

	public HeadingRow createHeadingRow()
		{
		return new HeadingRow();
		}

	public Cell createCell()
		{
		return new Cell();
		}

	/**
	 * @return a cell whose component 0 is c
	 */
	public Cell createCell(Component c)
		{
		Cell cell = new Cell();
		// The component becomes the cell's only child, so createCell(label) renders as a td
		// wrapping that label.
		cell.getComponents().addComponent(c);
		return cell;
		}

	public HeadingCell createHeadingCell(Component c)
		{
		// Same as createCell, but the cell draws as th, for use in a HeadingRow.
		HeadingCell cell = new HeadingCell();
		cell.getComponents().addComponent(c);
		return cell;
		}

	public Label createLabel(String text)
		{
		return new Label(text);
		}

	public TextBox createTextBox(String text)
		{
		return new TextBox(text);
		}

	public Memo createMemo(String text)
		{
		return new Memo(text);
		}

	public Button createButton(String caption)
		{
		return new Button(caption);
		}

	public Hyperlink createHyperlink(String text, String url)
		{
		return new Hyperlink(text, url);
		}

	public Image createImage(String src)
		{
		return new Image(src);
		}

	/**
	 * Though named drop-down, it returns a plain List, which draws as an HTML select.
	 */
	public List createDropDownListBox()
		{
		return new List();
		}

	public ListItem createListItem(String text)
		{
		// Uses the text as the value too, so getListItem(value) on a collection finds the item by
		// its shown text; createListItem("Red") has text and value Red.
		return new ListItem(text, text);
		}

	public ListItem createListItem(String text, String value)
		{
		return new ListItem(text, value);
		}
	}
