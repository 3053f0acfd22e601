package com.torvevia.encyclopedia.core.dao;

/**
 * General exception thrown by the DAOs
 */

public class DaoException extends BaseDaoException
{
    /**
     * BaseDao throws this for session and SDK failures, and for a lookup that matches more than
     * one object.
     */
    public DaoException(Exception e)
    {
        super(e);
    }

    /**
     * This constructor allows you to pass in a string as the thrown
     *  message. This exception constructor is the basic message
     *  exception constructor
     */
    public DaoException(String message)
    {
        super(message);
    }

    /**
     * This constructor allows you to pass in a string that is
     *  used to format the message. This is useful when trying to
     *  change a string formatted message
     */
    public DaoException(String formatStr, Object[] args)
    {
        // Used with OBJECT_NOT_UNIQUE_FMT and PROPERTY_NOT_FOUND_FMT.
        super(formatStr, args);
    }


    /**
     * This constructor allows you to pass in a message together
     *  with the causing exception
     */
    public DaoException(String message, Exception e)
    {
        super(message, e);
    }


}
