/*
 * Stand-in for the report server's SDK, which cannot be had here: the entry point to sign-in, and
 * the sessions it gives, checked against the users of the stand-in's data file.
 */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.InfoStore;
import com.crystaldecisions.sdk.occa.infostore.Store;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.Properties;

public final class CrystalEnterprise
	{
	private CrystalEnterprise()
		{
		}

	public static ISessionMgr getSessionMgr() throws SDKException
		{
		return new ISessionMgr()
			{
			public IEnterpriseSession logon(String user, String password, String cmsName, String authType) throws SDKException
				{
				return new Session(Store.get().logon(user, password));
				}

			/** The stand-in's token is the name of a user. */
			public IEnterpriseSession logonWithToken(String token) throws SDKException
				{
				return new Session(Store.get().logon(token, null));
				}
			};
		}

	private static final class Session implements IEnterpriseSession, IUserInfo, IPluginMgr
		{
		private final Store.User user;
		private final InfoStore store;

		private Session(Store.User user)
			{
			this.user = user;
			this.store = new InfoStore(user.id);
			}

		public Object getService(String server, String name) throws SDKException
			{
			if (!name.equals("InfoStore"))
				{
				throw new SDKException("no service " + name);
				}
			return this.store;
			}

		public IPluginMgr getPluginManager() throws SDKException
			{
			return this;
			}

		public IPluginInfo getPluginInfo(Object progId) throws SDKException
			{
			return Store.get().plugin(progId);
			}

		/** Holds no BOE.EnableEncyclopedia: the stand-in never reports the encyclopedia licensed. */
		public IProperties getSystemInfoProperties() throws SDKException
			{
			return new Properties();
			}

		public IUserInfo getUserInfo() throws SDKException
			{
			return this;
			}

		public int getUserID()
			{
			return this.user.id;
			}

		public String getUserName()
			{
			return this.user.name;
			}

		public int getPersonalObjectID(String kind)
			{
			return kind.equals("FavoritesFolder") ? this.user.favourites : 0;
			}

		public void logoff()
			{
			this.store.close();
			}
		}
	}
