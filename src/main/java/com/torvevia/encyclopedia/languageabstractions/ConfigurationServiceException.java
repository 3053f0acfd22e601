/*
 * Wraps a configuration failure as an unchecked ServiceException, keeping the original exception
 * as its cause.
 */
package com.torvevia.encyclopedia.languageabstractions;

public class ConfigurationServiceException extends ServiceException
	{
	public ConfigurationServiceException(Exception cause)
		{
		super(cause);
		}
	}
