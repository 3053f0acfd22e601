/*
 * Stand-in for the report server's SDK, which cannot be had here: a collection of objects, from a
 * query or for a commit.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.ArrayList;

class InfoObjects extends ArrayList implements IInfoObjects
	{
	private final InfoStore owner;

	InfoObjects(InfoStore owner)
		{
		this.owner = owner;
		}

	/** Results come in one page, so the result size is the size. */
	public int getResultSize()
		{
		return size();
		}

	public void merge(IInfoObjects other)
		{
		addAll(other);
		}

	public IInfoObject copy(IInfoObject source, int flags) throws SDKException
		{
		InfoObject c = ((InfoObject) source).copy(this.owner);
		super.add(c);
		return c;
		}

	public IInfoObject add(IPluginInfo plugin) throws SDKException
		{
		return add(((Store.Plugin) plugin).kind);
		}

	public IInfoObject add(String kind) throws SDKException
		{
		InfoObject o = Store.get().create(kind, this.owner);
		super.add(o);
		return o;
		}

	/** Marks the object; the commit deletes it. */
	public void delete(IInfoObject obj)
		{
		((InfoObject) obj).deleted = true;
		}
	}
