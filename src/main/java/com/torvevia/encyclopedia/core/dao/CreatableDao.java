package com.torvevia.encyclopedia.core.dao;

import com.torvevia.encyclopedia.core.IDaoSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Base class for DAOs whose subclasses provide the progId
 * used for creating and finding infoObjects. 
 */

public abstract class CreatableDao extends BaseDao
{
    public CreatableDao(IDaoSession aSession)
    {
        super(aSession);
    }

    /**
     * The same progId is used both as the plugin name for creation and as the SI_PROGID value that
     * findAll filters on.
     */
    protected abstract String getObjectProgId();

    /**
     * Creates and returns an empty infoObject with the specified progId. Use
     * this method to create instances of objects whose progId is provided by
     * subclasses of this BaseDao. If the object we are trying to create is
     * not being found, then an exception will be thrown and it will be
     * wrapped into a DaoException.
     */
    protected final IInfoObject doCreate()
    {
        // Creation failures arrive as DaoException through BaseDao.doCreate.
        return doCreate(getObjectProgId());
    }

    /**
     *  Executes a query that returns all infoObjects of the
     *  type/class specified by the sub-class (using progID)
     */
    public final IInfoObjects findAll()
    {
        // Only objects whose SI_PROGID equals this DAO's progId are returned.
        return findAll(getObjectProgId());
    }
}
