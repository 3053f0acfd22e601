/*
 * Stand-in for the report server's SDK, which cannot be had here: the logged-on user.
 */
package com.crystaldecisions.sdk.framework;

public interface IUserInfo
	{
	public int getUserID();

	public String getUserName();

	public int getPersonalObjectID(String kind);
	}
