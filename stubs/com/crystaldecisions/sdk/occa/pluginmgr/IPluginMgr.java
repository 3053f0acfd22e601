/*
 * Stand-in for the report server's SDK, which cannot be had here: the plug-in manager, from progid to plug-in.
 */
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPluginMgr
	{
	public IPluginInfo getPluginInfo(Object progId) throws SDKException;
	}
