package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A drawer of a disclosure panel.
 */
public class DisclosureDrawer extends Drawer
	{
	public DisclosureDrawer(DrawerHeader header)
		{
		super(header);
		}
	}
