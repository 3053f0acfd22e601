/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of the store.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject
	{
	public int getID();

	public String getCUID() throws SDKException;

	public String getParentCUID() throws SDKException;

	public String getGUID() throws SDKException;

	public String getProgID() throws SDKException;

	public String getKind();

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public int getParentID();

	public void setParentID(int parentId);

	public boolean isInstance();

	public boolean isDirty();

	public IProperties properties();

	public void save() throws SDKException;

	public void deleteNow() throws SDKException;

	public ISecurityInfo getSecurityInfo();
	}
