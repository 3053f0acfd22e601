/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind AttributeValue.
 */
package com.crystaldecisions.sdk.plugin.desktop.encyclopedia;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Date;

public interface IAttributeValue extends IInfoObject
	{
	public Date getValueAsDate();

	public void setValueAsDate(Date value);

	public String getValueAsString();

	public void setValueAsString(String value);

	public int getValueAsInt();

	public void setValueAsInt(int value);

	public boolean getValueAsBoolean();

	public void setValueAsBoolean(boolean value);
	}
