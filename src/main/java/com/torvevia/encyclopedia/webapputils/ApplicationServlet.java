package com.torvevia.encyclopedia.webapputils;

import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ApplicationFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves the application named by the init parameter "application": one per HTTP session, with
 * the session's WebSession, made at the first request. Later requests carrying an event (the
 * "event" parameter: the id of a component) first bind the posted values to the components, then
 * run the event; others refresh the application. The answer is always its page.
 */
public class ApplicationServlet extends HttpServlet
	{
	private static final String WEB_SESSION = "webapputils.WebSession";
	private static final String APPLICATION = "webapputils.Application";
	private static final String RENDERER = "webapputils.Renderer";

	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
		{
		HttpSession httpSession = request.getSession();
		WebSession webSession = (WebSession) httpSession.getAttribute(WEB_SESSION);
		if (webSession == null)
			{
			webSession = new WebSession(httpSession);
			httpSession.setAttribute(WEB_SESSION, webSession);
			httpSession.setAttribute(RENDERER, new Renderer());
			}
		webSession.setRequest(request);
		Renderer renderer = (Renderer) httpSession.getAttribute(RENDERER);
		Application application = (Application) httpSession.getAttribute(APPLICATION);
		Map parameters = new HashMap(request.getParameterMap());
		if (application == null)
			{
			application = ApplicationFactory.getInstance().createApplication(request.getLocale(), getInitParameter("application"), parameters, false, getServletContext(), webSession);
			httpSession.setAttribute(APPLICATION, application);
			}
		else
			{
			application.setParameters(parameters);
			application.setSession(webSession);
			if (parameters.get("event") == null)
				{
				application.refresh();
				}
			else
				{
				application.prepareToFireEvents();
				renderer.post(parameters);
				}
			}
		response.setContentType("text/html;charset=UTF-8");
		response.getWriter().write(renderer.render(application));
		}
	}
