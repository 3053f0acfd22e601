package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.collection.CellCollection;

/**
 * A row of a grid panel or table.
 */
public class Row extends Component
	{
	private CellCollection cells = new CellCollection();

	public final CellCollection getCells()
		{
		return this.cells;
		}

	protected void draw(Renderer r)
		{
		r.start("tr", this).raw(">").all(this.cells.iterator()).raw("</tr>");
		}
	}
