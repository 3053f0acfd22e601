/*
 * Stand-in for the report server's SDK, which cannot be had here: the exception its calls throw.
 */
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
	{
	public SDKException(String message)
		{
		super(message);
		}

	public SDKException(String message, Throwable cause)
		{
		super(message, cause);
		}
	}
