/*
 * Stand-in for the report server's SDK, which cannot be had here: the principals with explicit rights on an object.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Collection;

public interface IObjectPrincipals extends Collection
	{
	public IObjectPrincipal get(int principalId);

	public IObjectPrincipal add(int principalId);
	}
