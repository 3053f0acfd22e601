/*
 * Draws its text, escaped, as the value of an input named by its id; Renderer.post looks up the
 * posted value by that same id and passes it to take.
 */
package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A one-line text field; the posted text replaces its text.
 */
public class TextBox extends Component
	{
	private String text;

	public TextBox(String text)
		{
		this.text = text;
		}

	public final String getText()
		{
		return this.text;
		}

	public final void setText(String text)
		{
		this.text = text;
		}

	public final void take(String value)
		{
		this.text = value;
		}

	protected void draw(Renderer r)
		{
		r.start("input", this).raw(" type=\"text\" name=\"" + this.id + "\" value=\"").text(this.text).raw("\">");
		}
	}
