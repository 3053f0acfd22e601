/*
 * Wraps an SDKException in the unchecked DaoException so session methods need no throws clause.
 */
package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.core.dao.DaoException;
import com.crystaldecisions.sdk.exception.SDKException;

public class DaoSessionException extends DaoException
{
	public DaoSessionException(SDKException e)
	{
		super(e);
	}
}
