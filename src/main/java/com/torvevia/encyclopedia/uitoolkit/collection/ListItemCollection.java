/*
 * Typed list of list items with lookup by position, by value and by identity, plus removal of one
 * item by identity.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;

public class ListItemCollection extends BaseCollection
	{
	public final void addListItem(ListItem item)
		{
		add(item);
		}

	public final ListItem getListItem(int idx)
		{
		return (ListItem) getAt(idx);
		}

	/**
	 * @return the first item with that value, or null
	 */
	public final ListItem getListItem(String value)
		{
		// Linear scan in order; a null argument never matches, and an item whose own value is null
		// makes the equals call throw.
		for (int i = 0; i < size(); i++)
			{
			if (getListItem(i).getValue().equals(value))
				{
				return getListItem(i);
				}
			}
		return null;
		}

	public final int getListItemIndex(ListItem item)
		{
		return indexOf(item);
		}

	public final void removeListItem(ListItem item)
		{
		remove(item);
		}
	}
