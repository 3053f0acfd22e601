package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A cell of a table's heading row.
 */
public class HeadingCell extends Cell
	{
	protected String tag()
		{
		return "th";
		}
	}
