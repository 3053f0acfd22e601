/*
 * Typed list of a disclosure panel's drawers; it only adds, and reading goes through the inherited
 * iterator.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.DisclosureDrawer;

public class DisclosureDrawerCollection extends BaseCollection
	{
	public final void addDisclosureDrawer(DisclosureDrawer item)
		{
		add(item);
		}
	}
