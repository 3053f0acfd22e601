package com.torvevia.encyclopedia.uitoolkit;

/**
 * How a sidebar application lays out its drawers: one below the other, or side by side.
 */
public enum SidebarApplicationType
	{
	VERTICAL, HORIZONTAL
	}
