/*
 * Signals a lookup that matched no object: BaseDao's doFind throws it on an empty result, or when
 * a batch result's size differs from the number of ids requested.
 */
package com.torvevia.encyclopedia.core.dao;

/**
 * Thrown when a requested infoObject cannot be found
 */
public class ObjectNotFoundException extends BaseDaoException
{
    public ObjectNotFoundException(Exception e)
    {
        super(e);
    }

    public ObjectNotFoundException(String message)
    {
        super(message);
    }

    /**
     * BaseDao passes OBJECT_NOT_FOUND_FMT with the missing CUID or ID as the argument.
     */
    public ObjectNotFoundException(String formatStr, Object[] args)
    {
        super(formatStr, args);
    }

    public ObjectNotFoundException(String message, Exception e)
    {
        super(message, e);
    }
}
