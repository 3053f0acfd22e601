package com.torvevia.encyclopedia.core.dao;

import com.torvevia.encyclopedia.languageabstractions.ServiceException;

/**
 * Base DaoException root class. Wraps
 *  an exception from the SDK into a generic exception
 *  that propagates to the client  
 */

public class BaseDaoException extends ServiceException
{
    /**
     * BaseDao wraps session and SDK exceptions through this constructor, which DaoException
     * inherits.
     */
    public BaseDaoException(Exception e)
    {
        super(e);
    }

    /**
     * This constructor allows you to pass in a string as the thrown
     *  message. This exception constructor is the basic message
     *  exception constructor
     */
    public BaseDaoException(String message)
    {
        super(message);
    }

    /**
     * This constructor allows you to pass in a string that is
     *  used to format the message. This is useful when trying to
     *  change a string formatted message
     */
    public BaseDaoException(String formatStr, Object[] args)
    {
        // The pattern is one of the bundle messages, such as OBJECT_NOT_FOUND_FMT, and the args
        // fill its placeholders, for example the missing CUID or ID.
        super(formatStr, args);
    }


    /**
     * This constructor allows you to pass in a message together
     *  with the causing exception
     */
    public BaseDaoException(String message, Exception e)
    {
        super(message, e);
    }


}
