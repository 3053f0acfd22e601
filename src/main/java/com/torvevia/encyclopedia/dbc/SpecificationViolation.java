/*
 * Common unchecked base class for both violations, so a caller can catch either one through this
 * type.
 */
package com.torvevia.encyclopedia.dbc;

public class SpecificationViolation extends RuntimeException {
		public SpecificationViolation() {
			super();
		}
		
		public SpecificationViolation(String message) {
			super(message);
		}

}
