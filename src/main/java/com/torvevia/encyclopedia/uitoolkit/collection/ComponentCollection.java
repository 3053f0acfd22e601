/*
 * Typed list of components kept in insertion order, which containers and toolbars iterate to
 * render their children.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.Component;

public class ComponentCollection extends BaseCollection
	{
	public final void addComponent(Component item)
		{
		add(item);
		}

	public final Component getComponent(int idx)
		{
		return (Component) getAt(idx);
		}
	}
