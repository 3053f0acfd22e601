package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A cell of a row; its components are shown in it in order.
 */
public class Cell extends ComponentContainer
	{
	public Cell()
		{
		super(null);
		}

	protected String tag()
		{
		return "td";
		}
	}
