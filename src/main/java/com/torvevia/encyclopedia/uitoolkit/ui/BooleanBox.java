package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * An input of yes or no; no component of this kind is made yet.
 */
public abstract class BooleanBox extends Component
	{
	}
