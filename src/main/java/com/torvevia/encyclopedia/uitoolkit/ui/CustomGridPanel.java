package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.collection.RowCollection;

/**
 * Rows of cells, shown as an HTML table; the heading row, if any, is not one of the rows.
 */
public class CustomGridPanel extends Component
	{
	private RowCollection rows = new RowCollection();
	HeadingRow headings;

	public final RowCollection getRows()
		{
		return this.rows;
		}

	protected void draw(Renderer r)
		{
		r.start("table", this).raw(">");
		if (this.headings != null)
			{
			r.raw("<thead>");
			this.headings.render(r);
			r.raw("</thead>");
			}
		r.raw("<tbody>").all(this.rows.iterator()).raw("</tbody></table>");
		}
	}
