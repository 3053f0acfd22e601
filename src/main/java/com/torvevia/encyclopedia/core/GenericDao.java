package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Data Access Object for any entity.
 */
public class GenericDao extends BaseDao {
    // CLASS METHODS

    /**
     * Creates a GenericDao instance.
     * @param aSession the session that will be used with this GenericDao instance.
     */
    public GenericDao(IDaoSession aSession) {
        super(aSession);
    }

    /**
     * Gets the SQL string that is the FROM part of the query.
     * @return the SQL string that is the FROM part.
     */
    @SuppressWarnings("boxing")
    @Override
    protected final String getObjectTableName() {
        // The FROM part names tables 0, 1 and 2 together, comma separated, so one query can return
        // entities from all three rather than one kind.
        return BaseDao.tableIDToString(0) + ", "
            + BaseDao.tableIDToString(1) + ", "
            + BaseDao.tableIDToString(2)
        ;
    }

    /**
     * Finds the entity with the given CUID.
     * @param cuid the CUID of the entity to be found.
     * @return the object found.
     */
    public final IInfoObject find(String cuid) {
        // These finders only expose BaseDao's protected doFind and doQuery. Being final,
        // subclasses cannot change how lookups run.
        return doFind(cuid);
    }

    /**
     * Finds the entity with the given id.
     * @param id the id of the entity to be found.
     * @return the object found.
     */
    public final IInfoObject find(int id) {
        return doFind(id);
    }

    /**
     * Finds the entities with the given CUID's.
     * @param cuids the CUID's of the entities to be found.
     * @return the objects found.
     */
    public final IInfoObjects find(String[] cuids) {
        return doFind(cuids);
    }

    /**
     * Finds the entities with the given ids.
     * @param ids the ids of the entities to be found.
     * @return the objects found.
     */
    public final IInfoObjects find(int[] ids) {
        return doFind(ids);
    }

    /**
     * Performs a query using a given Querystring
     * @param s a Querystring for the criteria
     * @return an IInfoObjects instance with entities based on Querystring
     */
    public final IInfoObjects query(String s) {
        return doQuery(s);
    }
}
