package com.torvevia.encyclopedia.uitoolkit.events;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;

/**
 * Told when a drawer it is attached to is opened, before the page is rendered.
 */
public interface OnDrawerOpenEventListener
	{
	public void drawerOpened(Drawer source, Application application);
	}
