package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A grid panel that can have a heading row.
 */
public class Table extends CustomGridPanel
	{
	public final void setHeadingsRow(HeadingRow headings)
		{
		this.headings = headings;
		}

	/**
	 * Rows here are not selectable, so an exclusive (single) row selection changes nothing.
	 */
	public final void setExclusive(boolean exclusive)
		{
		}
	}
