/*
 * Looks up a localized string by its identifier.
 */
package com.torvevia.encyclopedia.languageabstractions;

public interface Resource
	{
	public String getString(String resourceId);
	}
