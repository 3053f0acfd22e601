/*
 * Typed list of a sidebar application's drawers; getSidebarDrawer reads by position so rendering
 * can treat drawer 0 apart.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;

public class SidebarDrawerCollection extends BaseCollection
	{
	public final void addSidebarDrawer(SidebarDrawer item)
		{
		add(item);
		}

	public final SidebarDrawer getSidebarDrawer(int idx)
		{
		return (SidebarDrawer) getAt(idx);
		}
	}
