/*
 * Stand-in for the report server's SDK, which cannot be had here: an object of kind Folder.
 */
package com.crystaldecisions.sdk.plugin.desktop.folder;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IFolder extends IInfoObject
	{
	}
