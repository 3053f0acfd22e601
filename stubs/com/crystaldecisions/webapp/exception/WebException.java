/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the exception its application framework throws.
 */
package com.crystaldecisions.webapp.exception;

public class WebException extends Exception
	{
	public WebException(String message)
		{
		super(message);
		}
	}
