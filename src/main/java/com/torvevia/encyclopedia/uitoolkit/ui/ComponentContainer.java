package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.collection.ComponentCollection;

/**
 * A component holding others, rendered in the order they were added.
 */
public class ComponentContainer extends Component
	{
	private ComponentCollection components = new ComponentCollection();

	/**
	 * @param name the container's name; it is not shown
	 */
	public ComponentContainer(String name)
		{
		}

	public final ComponentCollection getComponents()
		{
		return this.components;
		}

	protected void draw(Renderer r)
		{
		r.start(tag(), this).raw(">").all(this.components.iterator()).raw("</" + tag() + ">");
		}

	protected String tag()
		{
		return "div";
		}
	}
