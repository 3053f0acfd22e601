/*
 * Converts between locale strings of the form language_country and Locale objects.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.util.Locale;

public final class LocaleHelper
	{
	public static Locale getLocaleFromString(String loc)
		{
		if (loc == null)
			{
			return null;
			}
		
		Locale locale;
		
		// Anything longer than two characters is split into two language letters, one separator
		// and the country. So "en_GB" gives en and GB, while a three-character string gives an
		// empty country.
		if (loc.length() > 2)
			{
			String country = loc.substring(3);
			loc = loc.substring(0, 2);
			
			locale = new Locale (loc, country);
			}
		else
			{
			locale = new Locale(loc);
			}
		
		return locale;
		}
	
	public static String getStringFromLocale(Locale locale)
		{
		return locale.getLanguage() + "_" + locale.getCountry();
		}
	
	public static String getCountry(Locale locale)
		{
		return locale.getCountry();
		}
	}
