package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A drawer of a sidebar application, with a title.
 */
public class SidebarDrawer extends Drawer
	{
	private String text;

	public SidebarDrawer(String text)
		{
		super(new DrawerHeader(text));
		this.text = text;
		}

	public final String getText()
		{
		return this.text;
		}
	}
