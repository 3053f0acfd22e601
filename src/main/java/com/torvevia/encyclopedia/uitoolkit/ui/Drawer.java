package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnDrawerOpenEventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A header and, while the drawer is open, its components. A click on the header posts the
 * drawer's id: it closes an open drawer, and opens a closed one, telling its listeners.
 */
public class Drawer extends ComponentContainer
	{
	private DrawerHeader header;
	private ArrayList listeners = new ArrayList();
	private boolean open;

	public Drawer(DrawerHeader header)
		{
		super(null);
		this.header = header;
		this.styleName = "drawer";
		}

	public final DrawerHeader getHeader()
		{
		return this.header;
		}

	public final void attachOnOpenEventListener(OnDrawerOpenEventListener listener)
		{
		this.listeners.add(listener);
		}

	public final boolean isOpen()
		{
		return this.open;
		}

	public final void fire(Application application)
		{
		this.open = !this.open;
		for (Iterator it = this.listeners.iterator(); this.open && it.hasNext(); )
			{
			((OnDrawerOpenEventListener) it.next()).drawerOpened(this, application);
			}
		}

	protected void draw(Renderer r)
		{
		r.start("div", this).raw("><button type=\"button\" class=\"drawerHeader\" onclick=\"fireEvent(this.parentNode.id)\">");
		this.header.draw(r, this.open);
		r.raw("</button>");
		if (this.open)
			{
			r.raw("<div class=\"drawerBody\">").all(getComponents().iterator()).raw("</div>");
			}
		r.raw("</div>");
		}
	}
