package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.collection.DisclosureDrawerCollection;

/**
 * Drawers one below the other, each opened and closed by itself.
 */
public class DisclosurePanel extends Component
	{
	private DisclosureDrawerCollection drawers = new DisclosureDrawerCollection();

	public final DisclosureDrawerCollection getDrawers()
		{
		return this.drawers;
		}

	protected void draw(Renderer r)
		{
		r.start("div", this).raw(">").all(this.drawers.iterator()).raw("</div>");
		}
	}
