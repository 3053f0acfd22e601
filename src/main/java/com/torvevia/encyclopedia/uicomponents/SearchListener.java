package com.torvevia.encyclopedia.uicomponents;

import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;

/**
 * Finds the items matching a search text ("" matches all).
 */
public interface SearchListener
	{
	public ListItemCollection search(String query);
	}
