/*
 * Stand-in for the report server's SDK, which cannot be had here: an object's security.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo
	{
	public IObjectPrincipals getObjectPrincipals() throws SDKException;

	public IObjectPrincipal getAnyPrincipal(int principalId) throws SDKException;

	public boolean[] checkRights(int[] rightIds, boolean inherited) throws SDKException;
	}
