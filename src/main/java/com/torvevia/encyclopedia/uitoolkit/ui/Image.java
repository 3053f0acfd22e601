package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * An image from a path relative to the page.
 */
public class Image extends Component
	{
	private String src;

	public Image(String src)
		{
		this.src = src;
		}

	protected void draw(Renderer r)
		{
		r.start("img", this).raw(" alt=\"\" src=\"").text(this.src).raw("\">");
		}
	}
