package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.events.OnListChangeEventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A drop-down list. Its form value is the index of the item chosen; a change posts the list's
 * id and tells its listeners.
 */
public class List extends Component
	{
	private ListItemCollection items = new ListItemCollection();
	private ArrayList listeners = new ArrayList();

	public final ListItemCollection getListItems()
		{
		return this.items;
		}

	/**
	 * The list shows the collection given, not a copy.
	 */
	public final void setListItems(ListItemCollection items)
		{
		this.items = items;
		}

	/**
	 * @return the item selected last, or null
	 */
	public final ListItem getSelectedItem()
		{
		ListItem selected = null;
		for (Iterator it = this.items.iterator(); it.hasNext(); )
			{
			ListItem item = (ListItem) it.next();
			if (item.selection > (selected == null ? 0 : selected.selection))
				{
				selected = item;
				}
			}
		return selected;
		}

	public final void attachOnChangeEventListener(OnListChangeEventListener listener)
		{
		this.listeners.add(listener);
		}

	public final void take(String value)
		{
		this.items.getListItem(Integer.parseInt(value)).setIsSelected(true);
		}

	public final void fire(Application application)
		{
		for (Iterator it = this.listeners.iterator(); it.hasNext(); )
			{
			((OnListChangeEventListener) it.next()).listChanged(this, application);
			}
		}

	protected void draw(Renderer r)
		{
		r.start("select", this).raw(" name=\"" + this.id + "\" onchange=\"fireEvent(this.id)\">");
		ListItem selected = getSelectedItem();
		for (int i = 0; i < this.items.size(); i++)
			{
			ListItem item = this.items.getListItem(i);
			r.raw("<option value=\"" + i + "\"" + (item == selected ? " selected>" : ">")).text(item.getText()).raw("</option>");
			}
		r.raw("</select>");
		}
	}
