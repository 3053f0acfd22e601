/*
 * Typed list of heading cells, added in display order and read through the inherited iterator.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.ui.HeadingCell;

public class HeadingCellCollection extends BaseCollection
	{
	public final void addHeadingCell(HeadingCell item)
		{
		add(item);
		}
	}
