package com.torvevia.encyclopedia.webapputils;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one logged-on DAO session per web session.
 */
public class WebSessionHandler
	{
	private static Map handlers = new WeakHashMap();

	private IWebSessEnterpriseIdentityFactory factory;
	private WebSession webSession;
	private IDaoSession session;

	private WebSessionHandler(IWebSessEnterpriseIdentityFactory factory, WebSession webSession)
		{
		this.factory = factory;
		this.webSession = webSession;
		}

	/**
	 * @return the handler kept for the web session, made now when it has none; a logged-on
	 * DAO session it keeps is handed the web session's current request
	 */
	public static synchronized WebSessionHandler getWebSessionHandler(IWebSessEnterpriseIdentityFactory factory, WebSession webSession)
		{
		WebSessionHandler handler = (WebSessionHandler) handlers.get(webSession);
		if (handler == null)
			{
			handler = createWebSessionHandler(factory, webSession);
			}
		else if (handler.session != null)
			{
			handler.session.setRequest(webSession.getRequest());
			}
		return handler;
		}

	/**
	 * Makes a new handler for the web session, in place of the one it kept.
	 */
	public static synchronized WebSessionHandler createWebSessionHandler(IWebSessEnterpriseIdentityFactory factory, WebSession webSession)
		{
		WebSessionHandler handler = new WebSessionHandler(factory, webSession);
		handlers.put(webSession, handler);
		return handler;
		}

	/**
	 * @return the DAO session, logged on with the web session's identity at the first call,
	 * and handed the current request at every call
	 */
	public final IDaoSession getSession()
		{
		if (this.session == null)
			{
			IDaoSession daoSession = DaoSessionFactory.createDaoSession();
			daoSession.logonWithIdentity(this.factory.createEnterpriseIdentity(this.webSession));
			this.session = daoSession;
			}
		this.session.setRequest(this.webSession.getRequest());
		return this.session;
		}
	}
