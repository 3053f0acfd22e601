/*
 * Comparator for sorting list item collections through BaseCollection.sort; it casts both
 * arguments, so a null or a non-ListItem throws.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.languageabstractions.CrossPlatformComparator;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;

/**
 * Orders list items by their text, ignoring case.
 */
public class ListItemComparator implements CrossPlatformComparator
	{
	public int compare(Object a, Object b)
		{
		return ((ListItem) a).getText().compareToIgnoreCase(((ListItem) b).getText());
		}
	}
