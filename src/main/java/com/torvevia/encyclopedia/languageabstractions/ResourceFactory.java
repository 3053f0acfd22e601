/*
 * Loads a named ResourceBundle for a locale and wraps it in a JavaResource. A missing bundle is
 * reported as a ServiceException.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceFactory
	{
	private ResourceFactory()
		{
		}

	public static Resource getResource(String name, Object locale)
		{
		ResourceBundle bundle = null;

		try
			{
			// The locale parameter is cast, so anything other than a Locale fails with
			// ClassCastException.
			bundle = ResourceBundle.getBundle(name, (Locale) locale);
			}
		catch (MissingResourceException mre)
			{
			String msg;

			try
				{
				ResourceBundle b = ResourceBundle.getBundle("common", (Locale) locale);
				String fmt = b.getString("MISSING_RESOURCE_FMT");
				msg = MessageFormat.format(fmt, name);
				}
			catch (MissingResourceException mre1)
				{
				// Fallback text used when the common bundle or its format is also missing.
				msg = "Missing resource - " + name;
				}

			throw new ServiceException(msg, mre);
			}

		return new JavaResource(bundle, name);
		}
	}
