/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind AssociationEndDefinition.
 */
package com.crystaldecisions.sdk.plugin.desktop.encyclopedia;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAssociationEndDefinition extends IInfoObject
	{
	public int getMultiplicity();

	public void setMultiplicity(int multiplicity);

	public boolean getOptional();

	public void setOptional(boolean optional);

	public String getRoleName();

	public void setRoleName(String roleName);
	}
