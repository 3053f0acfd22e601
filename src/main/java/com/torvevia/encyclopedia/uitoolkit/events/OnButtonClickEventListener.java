package com.torvevia.encyclopedia.uitoolkit.events;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;

/**
 * Told when a button it is attached to is clicked; the application is the one owning the button.
 */
public interface OnButtonClickEventListener
	{
	public void buttonClicked(Button source, Application application);
	}
