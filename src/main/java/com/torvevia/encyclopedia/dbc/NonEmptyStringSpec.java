/*
 * Specification that is satisfied by a string that is neither null nor empty.
 */
package com.torvevia.encyclopedia.dbc;

public class NonEmptyStringSpec implements ISpecification {

	private String testable;
	
	public NonEmptyStringSpec(String testable) {
		this.testable = testable;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.encyclopedia.dbc.ISpecification#isSatisfied()
	 */
	public boolean isSatisfied() {
		// The null check comes first so equals is never called on null; a blank string such as " "
		// still passes.
		return testable != null && !testable.equals("");
	}

}
