/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind AttributeDefinition.
 */
package com.crystaldecisions.sdk.plugin.desktop.encyclopedia;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAttributeDefinition extends IInfoObject
	{
	public boolean getMandatory();

	public void setMandatory(boolean mandatory);

	public int getDataType();

	public void setDataType(int dataType);
	}
