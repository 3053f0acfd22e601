/*
 * Typed list of a row's cells; getCell casts the stored element back to Cell and throws on an
 * index out of range.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.Cell;

public class CellCollection extends BaseCollection
	{
	public final void addCell(Cell item)
		{
		add(item);
		}

	public final Cell getCell(int idx)
		{
		return (Cell) getAt(idx);
		}
	}
