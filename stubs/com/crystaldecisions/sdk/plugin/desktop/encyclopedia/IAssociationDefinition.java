/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind AssociationDefinition.
 */
package com.crystaldecisions.sdk.plugin.desktop.encyclopedia;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAssociationDefinition extends IInfoObject
	{
	}
