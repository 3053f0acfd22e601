/*
 * Text component whose draw chooses a span or a label tag by whether an associated component is
 * set.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A text; with an associated component it is rendered as that component's label.
 */
public class Label extends Component
	{
	private String text;
	private Component associated;

	public Label(String text)
		{
		this.text = text;
		}

	public final void setText(String text)
		{
		this.text = text;
		}

	public final void setAssociatedComponent(Component associated)
		{
		this.associated = associated;
		}

	protected void draw(Renderer r)
		{
		String tag = this.associated == null ? "span" : "label";
		r.start(tag, this);
		if (this.associated != null)
			{
			// The for attribute takes the id the renderer gives the associated component, so the
			// label points at that input.
			r.raw(" for=\"" + r.id(this.associated) + "\"");
			}
		r.raw(">").text(this.text).raw("</" + tag + ">");
		}
	}
