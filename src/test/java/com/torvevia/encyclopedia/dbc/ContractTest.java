/*
 * Checks which values each spec accepts through Contract.require and Contract.ensure, and that a
 * message given to either becomes the message of the thrown violation.
 */
package com.torvevia.encyclopedia.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ContractTest {
	@Test
	public void initialisedObjectSpecRejectsNullOnly() {
		// An empty string counts as initialised: only null is rejected.
		Contract.require(new InitialisedObjectSpec(""));
		assertThrows(RequireConditionViolation.class, () -> Contract.require(new InitialisedObjectSpec(null)));
	}

	@Test
	public void nonEmptyStringSpecRejectsNullAndEmpty() {
		// A lone space counts as non-empty; no trimming happens.
		Contract.require(new NonEmptyStringSpec(" "));
		assertThrows(RequireConditionViolation.class, () -> Contract.require(new NonEmptyStringSpec(null)));
		RequireConditionViolation e = assertThrows(RequireConditionViolation.class,
				() -> Contract.require(new NonEmptyStringSpec(""), "name is empty"));
		assertEquals("name is empty", e.getMessage());
	}

	@Test
	public void wellFormedUrlSpecNeedsAKnownProtocol() {
		Contract.ensure(new WellFormedUrlSpec("file:/tmp/config"));
		// A path without a protocol fails, like an unknown protocol below.
		assertThrows(EnsureConditionViolation.class, () -> Contract.ensure(new WellFormedUrlSpec("/tmp/config")));
		EnsureConditionViolation e = assertThrows(EnsureConditionViolation.class,
				() -> Contract.ensure(new WellFormedUrlSpec("nosuch:x"), "bad url"));
		assertEquals("bad url", e.getMessage());
	}
}
