package com.torvevia.encyclopedia.core;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * This holds the various objects needed to create a DAO session:
 * the InfoStore and EnterpriseSession
 *
 */
public class EnterpriseIdentity
{
	//InfoStore
	private IInfoStore m_infoStore;

	//Session
	private IEnterpriseSession m_enterpriseSession;

	//Plugin Manager
	private IPluginMgr m_pluginMgr;

	/**
	 * Get the info store
	 */
	public IInfoStore getInfoStore()
	{
		return m_infoStore;
	}

	/**
	 * Get the enterprise session
	 */
	public IEnterpriseSession getEnterpriseSession()
	{
		return m_enterpriseSession;
	}

	/**
	 * Get the plugin manager
	 * @return IPluginMgr
	 */
	public IPluginMgr getPluginMgr()
	{
		// SDKException is swallowed. The manager stays null and is requested again on the next
		// call.
		try
		{
			if (m_pluginMgr == null)
			{
				m_pluginMgr = m_enterpriseSession.getPluginManager();
			}
		}
		catch (SDKException e)
		{
		}

		return m_pluginMgr;
	}


	/**
	 * CTOR
	 */
	public EnterpriseIdentity(IEnterpriseSession session, IInfoStore iStore)
	{
		// The plugin manager is not taken here; it is fetched lazily from the session on first
		// request.
		this.m_infoStore = iStore;
		this.m_enterpriseSession = session;
	}

	
}
