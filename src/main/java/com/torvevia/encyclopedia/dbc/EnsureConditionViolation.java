/*
 * Unchecked exception that Contract.ensure throws when its specification is not satisfied.
 */
package com.torvevia.encyclopedia.dbc;

public class EnsureConditionViolation extends SpecificationViolation {

	public EnsureConditionViolation () {
		super();
	}
	
	public EnsureConditionViolation (String message) {
		super(message);
	}
}
