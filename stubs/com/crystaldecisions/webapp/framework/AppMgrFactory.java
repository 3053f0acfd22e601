/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the entry point to its applications.
 */
package com.crystaldecisions.webapp.framework;

public final class AppMgrFactory
	{
	private AppMgrFactory()
		{
		}

	public static IApplicationMgr getApplicationMgr()
		{
		return null;
		}
	}
