/*
 * Typed list of a grid's rows, rendered in insertion order as the table body.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.Row;

public class RowCollection extends BaseCollection
	{
	public final void addRow(Row item)
		{
		add(item);
		}

	public final Row getRow(int idx)
		{
		return (Row) getAt(idx);
		}
	}
