/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the logon that the web desktop keeps in the HTTP session under CE_Session.
 */
package com.crystaldecisions.ePortfolio.framework.common;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import javax.servlet.http.HttpServletRequest;

public class CrystalIdentity
	{
	private static final String SESSION_KEY = "CE_Session";

	private IEnterpriseSession session;

	private CrystalIdentity(IEnterpriseSession session)
		{
		this.session = session;
		}

	/**
	 * True when the HTTP session holds a logon; else a request carrying a logon token logs on
	 * with it and keeps the logon in the HTTP session.
	 */
	public static boolean checkIdentity(HttpServletRequest request)
		{
		if (request.getSession().getAttribute(SESSION_KEY) != null)
			{
			return true;
			}
		String token = request.getParameter("token");
		if (token == null)
			{
			return false;
			}
		try
			{
			IEnterpriseSession session = CrystalEnterprise.getSessionMgr().logonWithToken(token);
			request.getSession().setAttribute(SESSION_KEY, new CrystalIdentity(session));
			return true;
			}
		catch (SDKException e)
			{
			return false;
			}
		}

	public IEnterpriseSession getSession() throws SDKException
		{
		return this.session;
		}

	public IInfoStore getInfoStore() throws SDKException
		{
		return (IInfoStore) this.session.getService("", "InfoStore");
		}
	}
