package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * An input of a date and time; no component of this kind is made yet.
 */
public abstract class DateTime extends Component
	{
	}
