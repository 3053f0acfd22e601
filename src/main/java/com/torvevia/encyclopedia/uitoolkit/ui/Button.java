/*
 * Clickable component holding a caption, a disabled flag and its click listeners; fire tells each
 * listener in attachment order, and draw writes an HTML button whose onclick posts its id through
 * fireEvent.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A button; a click tells its listeners, unless it is disabled.
 */
public class Button extends Component
	{
	private String caption;
	private boolean disabled;
	private ArrayList listeners = new ArrayList();

	public Button(String caption)
		{
		this.caption = caption;
		}

	public final void attachOnClickEventListener(OnButtonClickEventListener listener)
		{
		this.listeners.add(listener);
		}

	public final void setDisabled(boolean disabled)
		{
		this.disabled = disabled;
		}

	public final void fire(Application application)
		{
		// The disabled check sits in the loop condition, so a disabled button tells no listener,
		// and a listener that disables the button stops the listeners after it.
		for (Iterator it = this.listeners.iterator(); !this.disabled && it.hasNext(); )
			{
			((OnButtonClickEventListener) it.next()).buttonClicked(this, application);
			}
		}

	protected void draw(Renderer r)
		{
		// The caption goes through text, while the disabled attribute and closing bracket are
		// written raw.
		r.start("button", this).raw(" type=\"button\" onclick=\"fireEvent(this.id)\"" + (this.disabled ? " disabled>" : ">")).text(this.caption).raw("</button>");
		}
	}
