package com.torvevia.encyclopedia.uitoolkit.ui;

/**
 * A grid panel for laying out components.
 */
public class GridPanel extends CustomGridPanel
	{
	}
