/*
 * Checks put, getObject and remove on WeakHashtable, and that a null key raises
 * RequireConditionViolation.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.torvevia.encyclopedia.dbc.RequireConditionViolation;

import org.junit.Test;

public class WeakHashtableTest
	{
	@Test
	public void putGetAndRemove()
		{
		WeakHashtable table = new WeakHashtable();
		// The local variable keeps the value strongly reachable for the whole test.
		Object value = new Object();
		table.put("k", value);
		assertSame(value, table.getObject("k"));
		assertSame(value, table.remove("k"));
		assertNull(table.getObject("k"));
		// Removing a key that is already gone returns null rather than throwing.
		assertNull(table.remove("k"));
		}

	@Test
	public void nullKeyViolatesContract()
		{
		assertThrows(RequireConditionViolation.class, () -> new WeakHashtable().put(null, "v"));
		}
	}
