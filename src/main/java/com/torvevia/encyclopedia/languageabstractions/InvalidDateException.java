package com.torvevia.encyclopedia.languageabstractions;

/**
 * Thrown if a date is incorrectly set (eg. a date of February 31st).
 */
public class InvalidDateException extends ServiceException
	{
	public InvalidDateException (Exception cause)
		{ super(cause); }

	/**
	 * Constructs a InvalidDateException with a message.
	 */
    public InvalidDateException ( String message )
    	{	super( message );	}

	public InvalidDateException(String message,
										 Exception cause)
		{
		super(message, cause);
		}

	public InvalidDateException( String formatStr, Object[] args )
		{ super(formatStr, args); }
	}
