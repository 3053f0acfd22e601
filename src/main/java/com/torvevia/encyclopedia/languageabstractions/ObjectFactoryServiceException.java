/*
 * Unchecked failure raised by ObjectFactory, built from either a message or the underlying cause.
 */
package com.torvevia.encyclopedia.languageabstractions;

public class ObjectFactoryServiceException extends ServiceException
	{
   public ObjectFactoryServiceException(String message)
   	{
   	super(message);
   	}

	public ObjectFactoryServiceException(Throwable cause)
		{
		super(cause);
		}
	}
