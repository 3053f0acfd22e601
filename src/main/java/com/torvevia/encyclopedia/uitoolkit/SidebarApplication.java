package com.torvevia.encyclopedia.uitoolkit;

import com.torvevia.encyclopedia.uitoolkit.collection.ComponentCollection;
import com.torvevia.encyclopedia.uitoolkit.collection.SidebarDrawerCollection;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Renderer;
import com.torvevia.encyclopedia.uitoolkit.ui.Sidebar;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;

/**
 * An application hosted in a sidebar: a toolbar of buttons and drawers instead of a page.
 */
public abstract class SidebarApplication extends Application
	{
	private SidebarDrawerCollection drawers = new SidebarDrawerCollection();
	private ComponentCollection toolbar = new ComponentCollection();
	private SidebarApplicationType type = SidebarApplicationType.VERTICAL;

	/**
	 * @return the drawers themselves, in order
	 */
	public final SidebarDrawerCollection getDrawers()
		{
		return this.drawers;
		}

	public final void clearToolbar()
		{
		this.toolbar.clear();
		}

	public final void addToolbarButton(Button button)
		{
		this.toolbar.addComponent(button);
		}

	public final void setSidebarApplicationType(SidebarApplicationType type)
		{
		this.type = type;
		}

	/**
	 * The sidebar hosting this application draws it; nothing here needs to know the sidebar.
	 */
	public final void setSidebar(Sidebar sidebar)
		{
		}

	/**
	 * Vertically, the first drawer is opened while none is open; horizontally every drawer is
	 * open, side by side.
	 */
	protected void renderContent(Renderer r)
		{
		if (this.toolbar.size() > 0)
			{
			r.raw("<div class=\"toolbar\">").all(this.toolbar.iterator()).raw("</div>");
			}
		boolean allClosed = true;
		for (int i = 0; i < this.drawers.size(); i++)
			{
			allClosed = allClosed && !this.drawers.getSidebarDrawer(i).isOpen();
			}
		r.raw("<div class=\"" + this.type + "\">");
		for (int i = 0; i < this.drawers.size(); i++)
			{
			SidebarDrawer drawer = this.drawers.getSidebarDrawer(i);
			if (!drawer.isOpen() && (this.type == SidebarApplicationType.HORIZONTAL || allClosed && i == 0))
				{
				drawer.fire(this);
				}
			drawer.render(r);
			}
		r.raw("</div>");
		}
	}
