/*
 * Stand-in for the report server's SDK, which cannot be had here: an object's property bag.
 */
package com.crystaldecisions.sdk.properties;

public interface IProperties
	{
	public IProperty getProperty(Object nameOrId);

	public IProperty add(String name, Object value, int flags);
	}
