package com.torvevia.encyclopedia.uitoolkit;

import com.torvevia.encyclopedia.languageabstractions.ObjectFactory;

import java.util.Locale;
import java.util.Map;

/**
 * Makes applications by class name; one instance is shared.
 */
public final class ApplicationFactory
	{
	private static ApplicationFactory instance = new ApplicationFactory();

	private ApplicationFactory()
		{
		}

	public static ApplicationFactory getInstance()
		{
		return instance;
		}

	/**
	 * Makes the application of that fully qualified class name, hands it the locale, parameters,
	 * context and session, and initialises it.
	 * @param unused a flag whose meaning the callers do not tell; not used
	 */
	public Application createApplication(Locale locale, String name, Map parameters, boolean unused, Object context, Session session)
		{
		Application application = (Application) ObjectFactory.createInstance(name);
		application.setUp(locale, context);
		application.setParameters(parameters);
		application.setSession(session);
		application.init();
		return application;
		}
	}
