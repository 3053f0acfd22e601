/*
 * Stand-in for the report server's SDK, which cannot be had here: the description of an object kind, handed to IInfoObjects.add.
 */
package com.crystaldecisions.sdk.occa.pluginmgr;

public interface IPluginInfo
	{
	}
