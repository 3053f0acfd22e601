/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: a plug-in's filter of the actions a user may take on an object.
 */
package com.crystaldecisions.ePortfolio.appconfig;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public interface IDesktopPluginHelper
	{
	public ActionBean[] checkActions(ActionBean[] actions, IEnterpriseSession session, IInfoStore store, IInfoObject obj) throws SDKException;
	}
