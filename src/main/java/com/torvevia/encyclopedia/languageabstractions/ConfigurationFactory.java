/*
 * Hands out Configuration instances, each a PropertiesConfiguration, built either from a section
 * name or from a URL pointing at the properties data.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.net.URL;

public class ConfigurationFactory
	{
	public static Configuration createConfiguration(String sectionName)
		{
		return new PropertiesConfiguration(sectionName);
		}

	public static Configuration createConfiguration(URL url)
		{
		return new PropertiesConfiguration(url);
		}

	protected ConfigurationFactory()
		{
		}
	}
