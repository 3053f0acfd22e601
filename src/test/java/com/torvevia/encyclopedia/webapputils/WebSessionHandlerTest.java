/*
 * Builds an HTTP session and request as dynamic proxies, each over its own attribute map. It then
 * gets a WebSessionHandler for a WebSession through the web desktop's identity factory. The first
 * test checks three things: the request's token logs on, the handler's session can find object
 * 202, and a second lookup for the same web session returns the same handler. The second test
 * loads object 202 while a second request is current. It then checks that the DAO session no
 * longer reports it cached once the first request is set on it again.
 */
package com.torvevia.encyclopedia.webapputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.clientutils.WebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.GenericEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * A web session whose request carries a logon token gets, through the identity the web desktop
 * keeps for it, one logged-on DAO session.
 */
public class WebSessionHandlerTest
	{
	/** A minimal HTTP session or request: attributes, the session, and the token parameter. */
	public static Object mock(Class type, final HttpSession session)
		{
		// A new map per proxy keeps the request's attributes apart from its session's attributes.
		final Map attributes = new HashMap();
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler()
			{
			public Object invoke(Object proxy, Method method, Object[] args)
				{
				String name = method.getName();
				if (name.equals("getAttribute"))
					{
					return attributes.get(args[0]);
					}
				if (name.equals("setAttribute"))
					{
					return attributes.put(args[0], args[1]);
					}
				if (name.equals("getSession"))
					{
					return session;
					}
				if (name.equals("getParameter"))
					{
					// Only the token parameter has a value, always the same user; every other
					// parameter is null.
					return args[0].equals("token") ? "administrator" : null;
					}
				// Any other method throws, so a call the mock does not model fails the test
				// instead of returning a silent default.
				throw new UnsupportedOperationException(name);
				}
			});
		}

	@Test
	public void aTokenInTheRequestGivesALoggedOnSession()
		{
		// Null suffices because HttpSession has no getSession method, so the session mock never
		// returns it.
		HttpSession httpSession = (HttpSession) mock(HttpSession.class, null);
		WebSession webSession = new WebSession(httpSession);
		webSession.setRequest((HttpServletRequest) mock(HttpServletRequest.class, httpSession));
		WebSessionHandler handler = WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), webSession);

		assertEquals("administrator", handler.getSession().getUserName());
		assertEquals(202, GenericEntity.find(handler.getSession(), 202).getId());
		// assertSame, not assertEquals: the handler must be the one kept for this web session, not
		// a new one.
		assertSame(handler, WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), webSession));
		}

	@Test
	public void eventsRunOnTheRequestBeingAnswered()
		{
		HttpSession httpSession = (HttpSession) mock(HttpSession.class, null);
		WebSession webSession = new WebSession(httpSession);
		HttpServletRequest first = (HttpServletRequest) mock(HttpServletRequest.class, httpSession);
		webSession.setRequest(first);
		// The handler is created here, while the first request is current; the cast relies on its
		// session being a CrystalEnterpriseDaoSession.
		CrystalEnterpriseDaoSession session = (CrystalEnterpriseDaoSession) WebSessionHandler.createWebSessionHandler(
			WebSessEnterpriseIdentityFactory.getInstance(), webSession).getSession();

		// A second request with the same HTTP session stands for the next request of one browser
		// session.
		webSession.setRequest((HttpServletRequest) mock(HttpServletRequest.class, httpSession));
		WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), webSession);
		// Looking up 202 after the handler was fetched for the second request puts the object in
		// the session's cache.
		GenericEntity.find(session, 202);

		assertTrue(session.cacheContains(new Integer(202)));
		// Setting the first request back on the session must leave 202 out of the cache, which the
		// next assertion checks.
		session.setRequest(first);
		assertFalse(session.cacheContains(new Integer(202)));
		}
	}
