/*
 * Checks that a language_country string parses into a Locale and formats back, and that a bare
 * language code gives a locale with only a language.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocaleHelperTest
	{
	@Test
	public void languageAndCountryRoundTrip()
		{
		Locale loc = LocaleHelper.getLocaleFromString("de_AT");
		assertEquals(new Locale("de", "AT"), loc);
		// The underscore form must come back unchanged.
		assertEquals("de_AT", LocaleHelper.getStringFromLocale(loc));
		assertEquals("AT", LocaleHelper.getCountry(loc));
		}

	@Test
	public void languageOnly()
		{
		assertEquals(new Locale("fr"), LocaleHelper.getLocaleFromString("fr"));
		}
	}
