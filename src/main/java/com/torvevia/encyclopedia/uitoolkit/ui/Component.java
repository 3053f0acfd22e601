package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;

/**
 * A part of a page. Components are equal only to themselves; a hidden one is not rendered.
 */
public abstract class Component extends UiElement
	{
	String id;
	String tooltip;
	private boolean visible = true;

	public void setTooltip(String tooltip)
		{
		this.tooltip = tooltip;
		}

	public void setVisible(boolean visible)
		{
		this.visible = visible;
		}

	public final void render(Renderer r)
		{
		if (this.visible)
			{
			draw(r);
			}
		}

	protected abstract void draw(Renderer r);

	/**
	 * Takes the value posted for this component; only input components keep it.
	 */
	public void take(String value)
		{
		}

	/**
	 * Runs this component's event for the application owning it; only some components have one.
	 */
	public void fire(Application application)
		{
		}
	}
