package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * Anything shown with a style; the style name is its CSS class ("" for none).
 */
public abstract class UiElement
	{
	String styleName = "";

	public void setStyleName(String styleName)
		{
		this.styleName = styleName;
		}
	}
