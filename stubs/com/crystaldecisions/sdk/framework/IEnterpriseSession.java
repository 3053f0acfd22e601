/*
 * Stand-in for the report server's SDK, which cannot be had here: a logged-on session.
 */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IEnterpriseSession
	{
	public Object getService(String server, String name) throws SDKException;

	public IPluginMgr getPluginManager() throws SDKException;

	public IProperties getSystemInfoProperties() throws SDKException;

	public IUserInfo getUserInfo() throws SDKException;

	public void logoff();
	}
