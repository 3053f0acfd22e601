/*
 * Renders its hosted applications in collection order inside one div that carries its id and,
 * unless restyled, the "sidebar" class; each application writes itself through the same Renderer,
 * so its components join the one page form.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.ApplicationCollection;

import java.util.Iterator;

/**
 * Hosts applications one below the other.
 */
public class Sidebar extends Component
	{
	private ApplicationCollection applications = new ApplicationCollection();

	public Sidebar()
		{
		this.styleName = "sidebar";
		}

	public final ApplicationCollection getApplications()
		{
		return this.applications;
		}

	protected void draw(Renderer r)
		{
		r.start("div", this).raw(">");
		for (Iterator it = this.applications.iterator(); it.hasNext(); )
			{
			((Application) it.next()).render(r);
			}
		r.raw("</div>");
		}
	}
