package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A text box of several lines.
 */
public class Memo extends TextBox
	{
	public Memo(String text)
		{
		super(text);
		}

	protected void draw(Renderer r)
		{
		r.start("textarea", this).raw(" name=\"" + this.id + "\">").text(getText()).raw("</textarea>");
		}
	}
