/*
 * Stand-in for the report server's SDK, which cannot be had here: sign-in.
 */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr
	{
	public IEnterpriseSession logon(String user, String password, String cmsName, String authType) throws SDKException;

	public IEnterpriseSession logonWithToken(String token) throws SDKException;
	}
