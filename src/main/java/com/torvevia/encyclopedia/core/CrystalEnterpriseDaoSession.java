package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class holds the actual implementation of the crystal enterprise DAO
 *
 */
public class CrystalEnterpriseDaoSession implements IDaoSession
{
	private static LoggingProxy logger = new LoggingProxy(CrystalEnterpriseDaoSession.class.getName());

	/* The Object Graph */
	private IEnterpriseSession session = null;
	private IInfoStore store = null;
	private ISessionMgr sessionMgr = null;
	private IInfoObjects infoObjects = null;
	private IInfoObjects newInfoObjects = null;
	private IPluginMgr pluginMgr = null;

	/* Base query constants */
	private static final String QUERY_FMT = "SELECT {0} FROM {3} WHERE {1} = {2}";
	private static final String MULTI_QUERY_FMT = "SELECT {0} FROM {3} WHERE {1} in ({2})";
	/**
	 * One map serves each HTTP request. It holds every object under two keys, its Integer id and
	 * its CUID string, and the different key types cannot collide.
	 */
	private static final String OBJ_CACHE_KEY = "com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession.objectcache";
	private static final String DEFAULT_PROPS = "*";
	/* http request holding the cache of info objects */
	private HttpServletRequest request;
	public static final int MAGIC_INFOOBJECT_PARENT_ID = 23;
	public static final int MAGIC_APPOBJECT_PARENT_ID = 99;
	/**
	 * Encyclopedia enabled flag
	 */
	private boolean m_encyclopediaEnabled = false; 

	/**
	 * sets up the info store object from the session object
	 */
	private void initialiseSession()
	{
		try
		{
			// If the service is not an IInfoStore, store is left as it was, and later queries fail
			// on it.
			Object o = session.getService("", "InfoStore");

			if (o instanceof IInfoStore)
			{
				store = (IInfoStore) o;
			}
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}

	/**
	 * @return ISessionMgr
	 */
	private ISessionMgr getSessionMgr()
	{
		try
		{
			// The manager is fetched once and then reused for every logon through this instance.
			if (sessionMgr == null)
			{
				sessionMgr = CrystalEnterprise.getSessionMgr();
			}
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}


		return sessionMgr;
	}

	/**
	 * Log on to the CMS using a logon token and acquire an InfoStore
	 * @param token
	 */
	public final void logonWithToken(String token)
	{
		try
		{
			session = getSessionMgr().logonWithToken(token);
			initialiseSession();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}

	/**
	 * Use an existing identity to authenticate.
	 * @param ident
	 */
	public final void logonWithIdentity(EnterpriseIdentity ident)
	{
		// Logging on by identity skips initialiseSession and uses the identity's store as it is.
		// The plugin manager may be null here; getPluginMgr() retries.
		session = ident.getEnterpriseSession();
		store = ident.getInfoStore();
		pluginMgr = ident.getPluginMgr();
	}

	/**
	 * Log on to the CMS with a username and password
	 * @param username
	 * @param password
	 * @param cmsName
	 * @param authType
	 */
	public final void logon(
		String username,
		String password,
		String cmsName,
		String authType)
	{
		try
		{
			session = getSessionMgr().logon(username, password, cmsName, authType);
			initialiseSession();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}

	/**
	 * Logout of the Session
	 */
	public final void logoff()
	{
		session.logoff();
	}

	/**
	 *
	 * @return the InfoStore
	 */
	public final IInfoStore getStore()
	{
		return store;
	}

	/**
	 * @return IEnterpriseSession
	 */
	public final IEnterpriseSession getSession()
	{
		return session;
	}

	/**
	 * Execute a query
	 * @param queryString
	 * @return IInfoObjects
	 */
	public final IInfoObjects query(String queryString)
	{
		try 
		{
			logger.logDebug(queryString);
			// infoObjects always holds the result of the most recent query or cache lookup on this
			// session.
			infoObjects = getStore().query(queryString);
			//keep the http request up to date
			cacheObject(infoObjects);
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
		return infoObjects;
	}

	/**
	 * Executes a query by object id, but only if one doesnt exist in the request cache
	 * @param String the properties to get back
	 * @param int The id to search on
	 * @return IInfoObjects Objects found by query
	 */
	public final IInfoObjects cachedQueryObjectById(String props, int id)
	{
		Map cache = getObjectCache();
		if (cache != null)
		{
			IInfoObject obj = (IInfoObject) cache.get(new Integer(id));
			if (obj != null)
			{
				try {
					IInfoObjects ret = getStore().newInfoObjectCollection();
					ret.copy(obj, 0);
					infoObjects = ret;
					return ret;
				}
				catch (SDKException e)
				{
					throw new DaoSessionException(e);
				}
			}
		}
		
		if (props == null)
		{
			props = this.DEFAULT_PROPS;
		}
		
		// The id is turned into a string first. Passed as a number, MessageFormat would group
		// digits, so 1234 would become "1,234".
		String queryString = MessageFormat.format(CrystalEnterpriseDaoSession.QUERY_FMT,
			props, "SI_ID", Integer.toString(id), "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS");

		IInfoObjects objs = null;
		
		
		logger.logDebug(queryString);
		objs = query(queryString);

		this.infoObjects = objs;
		return objs;
	}
	
	/**
	 * Executes a query by object ids, only executing if some object is completely missing
	 * @param String the properties to get back
	 * @param int[] the ids to search on
	 * @return IInfoObjects Objects found by query
	 */
	public final IInfoObjects cachedQueryObjectsByIds(String props, int[] ids)
	{
		Map cache = getObjectCache();
		
		// An empty or null id list returns an empty collection and runs no query.
		if (ids == null || ids.length == 0)
		{
			return getStore().newInfoObjectCollection();
		}
		
		if (cache != null)
		{
			// Cache use is all or nothing. If even one id is missing, every id is queried again.
			boolean missing = false;
			for (int i = 0; i < ids.length; i++)
			{
				Object o = cache.get(new Integer(ids[i]));
				if (o == null)
				{
					missing = true;
					break;
				}
			}

			if (!missing)
			{
				try
				{
					IInfoObjects ret = getStore().newInfoObjectCollection();
					for (int i = 0; i < ids.length; i++)
					{
						ret.copy((IInfoObject) cache.get(new Integer(ids[i])), 0);
					}
					infoObjects = ret;
					return ret;
				}
				catch (SDKException e)
				{
					throw new DaoSessionException(e);
				}
			}
		}
		
		if (props == null)
		{
			props = this.DEFAULT_PROPS;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++)
		{
			sb.append(",");
			sb.append(Integer.toString(ids[i]));
		}
		// The leading comma is dropped. For ids {5, 7} the buffer ",5,7" becomes "5,7", giving
		// WHERE SI_ID in (5,7).
		String idString = sb.substring(1);
		
		String queryString = MessageFormat.format(CrystalEnterpriseDaoSession.MULTI_QUERY_FMT,
			props, "SI_ID", idString, "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS");

		IInfoObjects objs = null;

		logger.logDebug(queryString);
		objs = query(queryString);

		this.infoObjects = objs;
		return objs;
	}
	
	 /**
	 * Executes a query by object id, but only if one doesnt exist in the request cache
	 * @param String the properties to get back
	 * @param String the cuid to search on
	 * @return IInfoObjects Objects found by query
	 */
	public final IInfoObjects cachedQueryObjectByCuid(String props, String cuid)
	{
		Map cache = getObjectCache();
		if (cache != null)
		{
			// CUIDs share the map with the Integer id keys, so a string lookup only ever matches
			// CUID entries.
			IInfoObject obj = (IInfoObject) cache.get(cuid);
			if (obj != null)
			{
				try {
					IInfoObjects ret = getStore().newInfoObjectCollection();
					ret.copy(obj, 0);
					infoObjects = ret;
					return ret;
				}
				catch (SDKException e)
				{
					throw new DaoSessionException(e);
				}
			}
		}
		
		if (props == null)
		{
			props = this.DEFAULT_PROPS;
		}
		
		//add quotes around the escaped cuid to search by
		StringBuffer cuidb = new StringBuffer();
		cuidb.append("'");	
		cuidb.append(cuid == null ? cuid : escapeLiteralString(cuid));
		cuidb.append("'");
		String queryString = MessageFormat.format(CrystalEnterpriseDaoSession.QUERY_FMT,
			props, "SI_CUID", cuidb.toString(), "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS");

		IInfoObjects objs = null;

		logger.logDebug(queryString);
		objs = query(queryString);

		this.infoObjects = objs;
		return objs;
	}
	
	/**
	 * Executes a query by object ids, only executing if some object is completely missing
	 * @param String the properties to get back
	 * @param String[] the cuid's to search on
	 * @return IInfoObjects Objects found by query
	 */
	public final IInfoObjects cachedQueryObjectsByCuids(String props, String[] cuids)
	{
		Map cache = getObjectCache();
		if (cuids == null || cuids.length == 0)
		{
			return getStore().newInfoObjectCollection();
		}

		if (cache != null)
		{
			boolean missing = false;
			for (int i = 0; i < cuids.length; i++)
			{
				Object o = cache.get(cuids[i]);
				if (o == null)
				{
					missing = true;
					break;
				}
			}

			if (!missing)
			{
				try
				{
					IInfoObjects ret = getStore().newInfoObjectCollection();
					for (int i = 0; i < cuids.length; i++)
					{
						ret.copy((IInfoObject) cache.get(cuids[i]), 0);
					}
					infoObjects = ret;
					return ret;
				}
				catch (SDKException e)
				{
					throw new DaoSessionException(e);
				}
			}

		}
		
		if (props == null)
		{
			props = this.DEFAULT_PROPS;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cuids.length; i++)
		{
			sb.append(",'");
			sb.append(cuids[i] == null ? cuids[i] : escapeLiteralString(cuids[i]));
			sb.append("'");
		}
		// For CUIDs {a, b} the list becomes 'a','b', with each value escaped and quoted.
		String cuidString = sb.substring(1);
		
		String queryString = MessageFormat.format(CrystalEnterpriseDaoSession.MULTI_QUERY_FMT,
			props, "SI_CUID", cuidString, "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS");

		IInfoObjects objs = null;

		logger.logDebug(queryString);
		objs = query(queryString);

		this.infoObjects = objs;
		return objs;
	}
	
	/**
	 * Caches the InfoObject in the request if one exists
	 * @param IInfoObject The object to cache
	 */
	public void cacheObject(IInfoObject obj)
	{
		Map cache = getObjectCache();
		if (cache != null)
		{
			try 
			{
				cache.put(new Integer(obj.getID()), obj);
				cache.put(obj.getCUID(), obj);
			}
			catch (SDKException e)
			{
				throw new DaoSessionException(e);
			}
		}
	}
	
	/**
	 * Caches the InfoObjects in the request if one exists
	 * @param IInfoObjects The objects to cache
	 */
	public void cacheObject(IInfoObjects objs)
	{
		Map cache = getObjectCache();
		// IInfoObjects is itself a java.util.List, so the objects are read by index.
		if (cache != null && objs.size() > 0)
		{
			try
			{
				for (int i = 0; i < objs.size(); i++)
				{
					IInfoObject obj = (IInfoObject) objs.get(i);				
					cache.put(new Integer(obj.getID()), obj);
					cache.put(obj.getCUID(), obj);
				}
			}
			catch (SDKException e)
			{
				throw new DaoSessionException(e);
			}
		}
	}
	
	/**
	 * deletes InfoObject from the cache
	 */
	public void deleteObjectFromCache(IInfoObject obj)
	{
		Map cache = getObjectCache();
		if (cache != null) 
		{
			try 
			{
				// The keys stay in the map with a null value. cacheContains still reports true for
				// them, while the cached lookups treat them as missing and query again.
				cache.put(new Integer(obj.getID()), null);
				cache.put(obj.getCUID(), null);
			}
			catch (SDKException e)
			{
				throw new DaoSessionException(e);
			}
		}
			
	}
	
	/**
	 * tests for existence of this object in the cache
	 */
	public boolean cacheContains(Object key)
	{
		boolean res = false;
		Map cache = getObjectCache();
		if (cache != null) 
		{
			res = cache.containsKey(key);
		}
		return res;
	}
	
	/**
	 * Sets the http request that this cache will be saved to
	 * @param req the http request
	 */
	public void setRequest(HttpServletRequest req)
	{
		this.request = req;
	}

	/**
	 * Gets the object cache map from the request, or null if there is no request.
	 */
	private final Map getObjectCache()
	{
		if (this.request == null)
		{
			return null;
		}

		Map m = (Map) this.request.getAttribute(this.OBJ_CACHE_KEY);

		if (m == null)
		{
			// The new map is returned even if it could not be attached. That request then gets a
			// map that is not shared with later calls.
			m = new HashMap(64);
			try
			{
				this.request.setAttribute(OBJ_CACHE_KEY, m);
			}
			catch (NullPointerException npe)
			{
				//if setting the attribute fails, set http request to null, 
				// so we dont try and setting the attribute in this app thread again.
				this.request = null;
			}
		}
		return m;
	}

	/**
	 * @return IPluginMgr
	 */
	public final IPluginMgr getPluginMgr()
	{
		try
		{
			// Asked for again on each call until the session gives one.
			if (pluginMgr == null)
			{
				pluginMgr = session.getPluginManager();
			}
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}

		return pluginMgr;
	}

	/**
	 * @param plugin
	 * @return the plugin info
	 */
	public final IPluginInfo getPluginInfo(Object plugin)
	{
		try
		{
			return getPluginMgr().getPluginInfo(plugin);
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}

	/**
	 * @param pluginInfo
	 * @return the new info object
	 */
	public final IInfoObject create(IPluginInfo pluginInfo)
	{
		// All objects created through this session go into one shared collection.
		if (newInfoObjects == null)
		{
			newInfoObjects = getStore().newInfoObjectCollection();
		}
		try
		{
			return newInfoObjects.add(pluginInfo);
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}

	/**
	 * @param name
	 * @param description
	 * @param magicId the parent id
	 * @return the id of the new folder
	 */
	public final int createFolder(String name, String description, int magicId)
	{
		// The title, description and parent are set before save(). The id is read afterwards, once
		// the store has assigned it.
		IFolder f = (IFolder) create(getPluginInfo("CrystalEnterprise.Folder"));
		f.setTitle(name);
		f.setDescription(description);
		f.setParentID(magicId);
		try
		{
			f.save();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
		return f.getID();
	}

	/**
	 * @param folderId
	 */
	public final void deleteFolder(int folderId)
	{
		String q = "SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = " + folderId;
		IInfoObjects results = query(q);
		// Nothing happens when no object matches. Only the first match is deleted, immediately,
		// through deleteNow.
		if (results.size() > 0)
		{
			try
			{
				IInfoObject theFolder = (IInfoObject) results.get(0);
				theFolder.deleteNow();
			}
			catch (SDKException e)
			{
				throw new DaoSessionException(e);
			}
		}
	}

	/**
	 * @param propertyName
	 * @return the property value as a string, or null
	 */
	public final String getSystemPropertyAsString(String propertyName)
	{
		IProperties props = null;

		try
		{
		    props = session.getSystemInfoProperties();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}

		if (null != props)
		{
			IProperty prop = props.getProperty(propertyName);
			if (null != prop)
			{
				return prop.toString();
			}
		}

		return null;
	}

	/**
	 * @param propertyId
	 * @return the property value as a string, or null
	 */
	public final String getSystemPropertyAsString(Integer propertyId)
	{
		IProperties props = null;

		try
		{
			props = session.getSystemInfoProperties();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}

		if (null != props)
		{
			IProperty prop = props.getProperty(propertyId);
			if (null != prop)
			{
				return prop.toString();
			}
		}

		return null;
	}

	/**
	 * Check whether the encyclopedia is enabled in this server - returns false in case of error
	 * @return true if encyclopedia is enabled, false otherwise
	 */
	public final boolean isEncyclopediaEnabled()
	{
		// Only a true result is kept. A false result is checked again on every call.
		if(!m_encyclopediaEnabled)
		{
			try
			{
				IProperty property = session.getSystemInfoProperties().getProperty("BOE.EnableEncyclopedia");
				if(property != null && ((Integer)property.getValue()).intValue() != 0)
				{
					m_encyclopediaEnabled = true;
				}					
			}
			catch(Exception ignored)
			{
				//if we cant get encyclopedia property we treat encyclopedia as not 
				//enabled
			}
		}
		return m_encyclopediaEnabled;
	}
	
	/**
	 * Get user ID
	 * @return The user ID
	 */
	public final int getUserId()
	{
		try
		{
			return session.getUserInfo().getUserID();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}
	
	/**
	 * Retrieves the current user name.
	 * @return The user name
	 */
	public final String getUserName()
	{
		try
		{
			return session.getUserInfo().getUserName();
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}
	
	/**
	 * Get user favorites folder ID
	 * @return id The user favorites folder ID
	 */
	public final int getUserFavoritesFolderId()
	{
		try
		{
			return session.getUserInfo().getPersonalObjectID("FavoritesFolder");
		}
		catch (SDKException e)
		{
			throw new DaoSessionException(e);
		}
	}
	
	/**
	* Escapes apostrophes by doubling them, so that the string can be used within SQL string literals.
	*
	* @param inputString The initial, unqualified string.
	* @return The transformed string that can be used as-is within SQL queries without further qualification.
	*/
	public final String escapeLiteralString(String inputString)
	{
		// Each apostrophe is doubled. Inserts shift later positions, so numInserts offsets them;
		// "it's" becomes "it''s" and "O'Brien's" becomes "O''Brien''s".
		StringBuffer escapedName = new StringBuffer(inputString);
		int initialIndex = inputString.indexOf('\'');

		int trackingIndex = initialIndex;
		int numInserts = 0;

		while (initialIndex >= 0)
		{
			trackingIndex = initialIndex + numInserts;
			escapedName.insert(trackingIndex + 1, '\'');
			numInserts++;
			initialIndex = inputString.indexOf('\'', initialIndex + 1);
		}

		return escapedName.toString();
	}
}
