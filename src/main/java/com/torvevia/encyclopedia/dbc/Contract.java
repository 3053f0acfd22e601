/*
 * Static guards that evaluate a specification and throw an unchecked violation when it is not
 * satisfied: ensure throws EnsureConditionViolation and require throws RequireConditionViolation.
 */
package com.torvevia.encyclopedia.dbc;

public class Contract {
	public static void ensure(ISpecification condition) {
		if (!condition.isSatisfied()) {
			throw new EnsureConditionViolation();
		}
	}
	/**
	 * The message overloads pass the text on to the exception; the single-argument forms throw
	 * without a message.
	 */
	public static void ensure(ISpecification condition, String violationMessage) {
		if (!condition.isSatisfied()) {
			throw new EnsureConditionViolation(violationMessage);		
		}		
	}
	
	public static void require(ISpecification condition) {
		if (!condition.isSatisfied()) {
			throw new RequireConditionViolation();
		}
	}
	public static void require(ISpecification condition, String violationMessage) {
		if (!condition.isSatisfied()) {
			throw new RequireConditionViolation(violationMessage);		
		}		
	}
}
