/*
 * Stand-in for the report server's SDK, which cannot be had here: a collection of objects from a query or for a commit.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.List;

public interface IInfoObjects extends List
	{
	public int getResultSize();

	public void merge(IInfoObjects other);

	public IInfoObject copy(IInfoObject source, int flags) throws SDKException;

	public IInfoObject add(IPluginInfo plugin) throws SDKException;

	public IInfoObject add(String kind) throws SDKException;

	public void delete(IInfoObject obj);
	}
