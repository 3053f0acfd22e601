/*
 * Exercises the Date constructors' field checks and their messages, and the isBefore/isAfter
 * comparison. The last test expects that comparison to go by the given fields alone, even when the
 * two objects were built at different clock milliseconds.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTest
	{
	@Test
	public void zeroDayThrows()
		{
		InvalidDateException e = assertThrows(InvalidDateException.class, () -> new Date(2024, 5, 0));
		assertEquals("The day must be greater than zero", e.getMessage());
		}

	@Test
	public void negativeMinuteThrows()
		{
		InvalidDateException e = assertThrows(InvalidDateException.class, () -> new Date(2024, 5, 1, 10, -1, 0));
		assertEquals("The minute must not be negative", e.getMessage());
		}

	@Test
	public void impossibleDateThrows()
		{
		InvalidDateException e = assertThrows(InvalidDateException.class, () -> new Date(2023, 2, 30));
		// February 2023 has 28 days, so this date fails as a whole rather than on one field, and
		// the message lists the fields unpadded, with the time that was left out shown as 0:0:0.
		assertEquals("Invalid date 2023-2-30 0:0:0", e.getMessage());
		}

	@Test
	public void comparesDates()
		{
		Date earlier = new Date(2024, 5, 1, 10, 0, 0);
		// The two dates are one second apart, so both directions of both comparisons are checked.
		Date later = new Date(2024, 5, 1, 10, 0, 1);
		assertTrue(earlier.isBefore(later));
		assertFalse(earlier.isAfter(later));
		assertTrue(later.isAfter(earlier));
		assertFalse(later.isBefore(earlier));
		}

	@Test
	public void sameFieldsAreNeitherBeforeNorAfter() throws InterruptedException
		{
		Date a = new Date(2024, 5, 1, 10, 0, 0);
		Thread.sleep(5); // the two calendars start from different clock milliseconds
		Date b = new Date(2024, 5, 1, 10, 0, 0);
		// Equal fields must compare neither way, even though the objects were built at least 5 ms
		// apart.
		assertFalse(a.isBefore(b));
		assertFalse(a.isAfter(b));
		}
	}
