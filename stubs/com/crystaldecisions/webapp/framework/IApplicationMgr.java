/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the web desktop's applications.
 */
package com.crystaldecisions.webapp.framework;

import com.crystaldecisions.webapp.exception.WebException;

public interface IApplicationMgr
	{
	public IApplication getApplication(String name) throws WebException;
	}
