/*
 * Pairs an HTTP session with the request now served in it: the servlet calls setRequest at each
 * request before the application runs, so getRequest gives the latest one, or null before any.
 * Attributes come straight from the HTTP session.
 */
package com.torvevia.encyclopedia.webapputils;

import com.torvevia.encyclopedia.uitoolkit.Session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One per HTTP session: its attributes, and the request being served now.
 */
public class WebSession implements Session
	{
	private HttpSession httpSession;
	private HttpServletRequest request;

	public WebSession(HttpSession httpSession)
		{
		this.httpSession = httpSession;
		}

	public final HttpServletRequest getRequest()
		{
		return this.request;
		}

	public final void setRequest(HttpServletRequest request)
		{
		this.request = request;
		}

	public final Object getAttribute(String name)
		{
		return this.httpSession.getAttribute(name);
		}
	}
