/*
 * Stand-in for the report server's SDK, which cannot be had here: the entry point to sign-in.
 */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public final class CrystalEnterprise
	{
	private CrystalEnterprise()
		{
		}

	public static ISessionMgr getSessionMgr() throws SDKException
		{
		throw new SDKException("no session manager yet");
		}
	}
