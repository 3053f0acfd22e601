/*
 * Unchecked exception that Contract.require throws when its specification is not satisfied.
 */
package com.torvevia.encyclopedia.dbc;

public class RequireConditionViolation extends SpecificationViolation {

	public RequireConditionViolation () {
		super();
	}
	
	public RequireConditionViolation (String message) {
		super(message);
	}

}
