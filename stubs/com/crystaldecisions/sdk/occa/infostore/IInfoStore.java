/*
 * Stand-in for the report server's SDK, which cannot be had here: the object store service.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore
	{
	public IInfoObjects query(String query) throws SDKException;

	public IInfoObjects newInfoObjectCollection();

	public void commit(IInfoObjects objects) throws SDKException;
	}
