package com.torvevia.encyclopedia.uitoolkit;

import com.torvevia.encyclopedia.uitoolkit.ui.Page;

/**
 * An application whose page hosts a sidebar of other applications.
 */
public abstract class ApplicationWithSidebar extends Application
	{
	public final void setCurrentPage(Page page)
		{
		setMainPage(page);
		}
	}
