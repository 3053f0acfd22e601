/*
 * Stand-in for the report server's SDK, which cannot be had here: the object store service as one
 * logged-on session sees it.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.List;

public class InfoStore implements IInfoStore
	{
	private final int userId;
	private boolean open = true;

	public InfoStore(int userId)
		{
		this.userId = userId;
		}

	int getUserId()
		{
		return this.userId;
		}

	/** After logoff the session's store answers no more. */
	public void close()
		{
		this.open = false;
		}

	public IInfoObjects query(String query) throws SDKException
		{
		check();
		return Store.get().query(query, this);
		}

	public IInfoObjects newInfoObjectCollection()
		{
		return new InfoObjects(this);
		}

	public void commit(IInfoObjects objects) throws SDKException
		{
		check();
		Store.get().commit((List) objects);
		}

	private void check() throws SDKException
		{
		if (!this.open)
			{
			throw new SDKException("the session is logged off");
			}
		}
	}
