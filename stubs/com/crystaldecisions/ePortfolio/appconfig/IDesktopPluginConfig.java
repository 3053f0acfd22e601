/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the web desktop's configuration of one plug-in.
 */
package com.crystaldecisions.ePortfolio.appconfig;

public interface IDesktopPluginConfig
	{
	public Object getPluginHelper();

	public ActionBean[] getActions();
	}
