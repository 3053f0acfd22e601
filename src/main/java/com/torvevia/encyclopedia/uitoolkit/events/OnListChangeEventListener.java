package com.torvevia.encyclopedia.uitoolkit.events;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ui.List;

/**
 * Told when the selection of a list it is attached to changes; the list holds the new selection.
 */
public interface OnListChangeEventListener
	{
	public void listChanged(List source, Application application);
	}
