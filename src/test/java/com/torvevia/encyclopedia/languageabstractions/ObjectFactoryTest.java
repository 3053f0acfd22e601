/*
 * Covers creating objects and calling static methods by class name, and how failures are reported
 * as ObjectFactoryServiceException with the underlying exception kept as its cause.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class ObjectFactoryTest
	{
	@Test
	public void createsInstanceByClassName()
		{
		assertTrue(ObjectFactory.createInstance("java.util.ArrayList") instanceof java.util.ArrayList);
		}

	@Test
	public void callsStaticMethod()
		{
		assertEquals(Locale.getDefault(), ObjectFactory.callStaticMethod("java.util.Locale", "getDefault"));
		// The parameter types and the argument values are passed as parallel arrays, one entry per
		// parameter.
		assertEquals(Integer.valueOf(42), ObjectFactory.callStaticMethod("java.lang.Integer", "valueOf",
			new Class[] { String.class }, new Object[] { "42" }));
		}

	@Test
	public void unknownClassThrows()
		{
		ObjectFactoryServiceException e = assertThrows(ObjectFactoryServiceException.class,
			() -> ObjectFactory.createInstance("no.such.Driver"));
		assertTrue(e.getCauseException() instanceof ClassNotFoundException);
		}

	@Test
	public void constructorFailureCarriesItsOwnException()
		{
		ObjectFactoryServiceException e = assertThrows(ObjectFactoryServiceException.class,
			() -> ObjectFactory.createInstance("java.lang.Integer", new Object[] { "x" }));
		// Expects the NumberFormatException thrown inside the Integer(String) constructor itself,
		// not a reflection wrapper around it.
		assertTrue(e.getCauseException() instanceof NumberFormatException);
		}
	}
