/*
 * A single boolean test that Contract's ensure and require methods evaluate.
 */
package com.torvevia.encyclopedia.dbc;

public interface ISpecification {
	boolean isSatisfied();
}
