/*
 * Table heading row that renders its heading cells inside one tr; CustomGridPanel draws it within
 * thead above the body rows.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.collection.HeadingCellCollection;

/**
 * The heading row of a table, above its rows.
 */
public class HeadingRow extends Component
	{
	private HeadingCellCollection headings = new HeadingCellCollection();

	public final HeadingCellCollection getHeadings()
		{
		return this.headings;
		}

	protected void draw(Renderer r)
		{
		r.start("tr", this).raw(">").all(this.headings.iterator()).raw("</tr>");
		}
	}
