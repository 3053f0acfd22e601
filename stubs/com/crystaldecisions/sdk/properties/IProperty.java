/*
 * Stand-in for the report server's SDK, which cannot be had here: one property of an object; toString() gives its value as text.
 */
package com.crystaldecisions.sdk.properties;

public interface IProperty
	{
	public boolean isContainer();

	public Object getValue();

	public void setValue(Object value);
	}
