package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * An item of a list: its text, its value, and whether it is selected; of the selected items of a
 * list, the one selected last counts.
 */
public class ListItem
	{
	private static long lastSelection;

	private String text;
	private String value;
	long selection;

	public ListItem(String text, String value)
		{
		this.text = text;
		this.value = value;
		}

	public final String getText()
		{
		return this.text;
		}

	public final void setText(String text)
		{
		this.text = text;
		}

	public final String getValue()
		{
		return this.value;
		}

	public final void setValue(String value)
		{
		this.value = value;
		}

	public final void setIsSelected(boolean selected)
		{
		this.selection = selected ? ++lastSelection : 0;
		}
	}
