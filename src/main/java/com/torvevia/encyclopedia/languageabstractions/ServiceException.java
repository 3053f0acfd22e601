/*
 * Unchecked base exception that keeps its cause in its own field. When it has no message of its
 * own, it reports the cause's message instead.
 */
package com.torvevia.encyclopedia.languageabstractions;

public class ServiceException extends RuntimeException
	{
	private Throwable cause = null;

	public ServiceException(Throwable cause)
		{
		this.cause = cause;
		}

    public ServiceException ( String message )
    	{	super( message );	}

	public ServiceException(String message, Throwable cause)
		{
		super(message);
		this.cause = cause;
		}

	public ServiceException(String formatStr, Object[] args)
		{
		// The message is built by StringFormatter from the format string and arguments, and no
		// cause is stored.
		super(StringFormatter.format(formatStr, args));
		}

	public final Throwable getCauseException()
		{
		return this.cause;
		}

	public final void reThrow() throws Throwable
		{
		// With no stored cause, throwing null raises a NullPointerException instead.
		throw this.cause;
		}

	public String getMessage()
		{
		String msg = super.getMessage();
		if ((msg == null) && (this.cause != null))
			{
			msg = this.cause.getMessage();
			}

		return msg;
		}
	}
