/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: an action that a plug-in offers on an object, with the path that performs it.
 */
package com.crystaldecisions.ePortfolio.appconfig;

public class ActionBean
	{
	private String name;
	private String path;

	public ActionBean(String name, String path)
		{
		this.name = name;
		this.path = path;
		}

	public String getName()
		{
		return this.name;
		}

	public String getPath()
		{
		return this.path;
		}
	}
