package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A link; the url is written escaped into the href, so quotes in it stay intact.
 */
public class Hyperlink extends Component
	{
	private String text;
	private String url;

	public Hyperlink(String text, String url)
		{
		this.text = text;
		this.url = url;
		}

	protected void draw(Renderer r)
		{
		r.start("a", this).raw(" href=\"").text(this.url).raw("\">").text(this.text).raw("</a>");
		}
	}
