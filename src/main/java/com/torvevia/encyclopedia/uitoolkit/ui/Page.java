package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * The page an application shows.
 */
public class Page extends ComponentContainer
	{
	public Page(String name)
		{
		super(name);
		}
	}
