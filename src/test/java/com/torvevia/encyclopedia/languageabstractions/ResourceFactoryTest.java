/*
 * Checks string lookup in the common resource bundle, and the ServiceException messages for a
 * missing bundle and for a missing key.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Locale;

import org.junit.Test;

public class ResourceFactoryTest
	{
	@Test
	public void readsStringFromBundle()
		{
		assertEquals("year", ResourceFactory.getResource("common", Locale.ENGLISH).getString("YEAR"));
		}

	@Test
	public void missingBundleGivesBundleMessage()
		{
		ServiceException e = assertThrows(ServiceException.class,
			() -> ResourceFactory.getResource("nosuchbundle", Locale.ENGLISH));
		assertEquals("Missing resource bundle - nosuchbundle", e.getMessage());
		}

	@Test
	public void missingKeyGivesBundleMessage()
		{
		Resource res = ResourceFactory.getResource("common", Locale.ENGLISH);
		// A missing key fails at lookup, not when the bundle is fetched, and the message names
		// both the key and the bundle.
		ServiceException e = assertThrows(ServiceException.class, () -> res.getString("NO_SUCH_KEY"));
		assertEquals("Resource string NO_SUCH_KEY not found in bundle common", e.getMessage());
		}
	}
