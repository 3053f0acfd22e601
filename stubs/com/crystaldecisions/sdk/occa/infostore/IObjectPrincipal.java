/*
 * Stand-in for the report server's SDK, which cannot be had here: one principal's role on an object.
 */
package com.crystaldecisions.sdk.occa.infostore;

public interface IObjectPrincipal
	{
	public int getID();

	public IRole getRole();

	public void setRole(IRole role);

	public void setInherited(boolean inherited);
	}
