/*
 * Specification that is satisfied whenever the wrapped reference is not null.
 */
package com.torvevia.encyclopedia.dbc;

public class InitialisedObjectSpec implements ISpecification {

	private Object testable;
	
	public InitialisedObjectSpec(Object testable) {
		this.testable = testable;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.encyclopedia.dbc.ISpecification#isSatisfied()
	 */
	public boolean isSatisfied() {
		// Only null fails, so any object passes, including an empty string.
		return testable == null ? false : true;
	}

}
