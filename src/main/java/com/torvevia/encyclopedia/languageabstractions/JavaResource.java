/*
 * Adapts a ResourceBundle to the Resource interface. A missing key becomes a ServiceException
 * whose message names both the key and the bundle.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JavaResource implements Resource
	{
	private ResourceBundle resBundle;
	private String name;

	public JavaResource(ResourceBundle bundle, String bundleName)
		{
		this.resBundle = bundle;
		this.name = bundleName;
		}

	// Uses the common resource to get the bundle specific error string
	public String getString(String resourceId)
		{
		String ret = null;

		try
			{
			ret = this.resBundle.getString(resourceId);
			}
		catch (MissingResourceException mre)
			{
			String msg;

			try
				{
				ResourceBundle b = ResourceBundle.getBundle("common", this.resBundle.getLocale());
				// The format receives the missing key as {0} and this resource's bundle name as
				// {1}.
				String fmt = b.getString("MISSING_RESOURCE_STRING_FMT");
				msg = MessageFormat.format(fmt, resourceId, this.name);
				}
			catch (MissingResourceException mre1)
				{
				// Used when the common bundle or its format key is missing as well.
				msg = "Resource string " + resourceId + " not found in bundle " + this.name;
				}

			throw new ServiceException(msg, mre);
			}

		return ret;
		}
	}
