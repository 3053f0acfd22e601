/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: one web desktop application and its plug-in configurations.
 */
package com.crystaldecisions.webapp.framework;

import com.crystaldecisions.webapp.exception.WebException;

public interface IApplication
	{
	public Object getPluginConfiguration(String progId) throws WebException;
	}
