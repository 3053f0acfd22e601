/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind Topic.
 */
package com.crystaldecisions.sdk.plugin.desktop.encyclopedia;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface ITopic extends IInfoObject
	{
	}
