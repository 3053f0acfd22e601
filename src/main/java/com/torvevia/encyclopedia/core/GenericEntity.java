package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.Iterator;

/**
 * A generic entity prototype.
 */
public final class GenericEntity extends BaseEntity {
    // CLASS METHODS

    /**
     * Creates a new GenericEntity instance from the given IInfoObject instance.
     * @param aSession the session that will be used with this GenericEntity instance.
     * @param aObject the object that will be managed by this GenericEntity instance.
     */
    public GenericEntity(IDaoSession aSession, IInfoObject aObject) {
        super(aSession, aObject);
    }

    /**
     * Finds the entity with the given CUID.
     * @param session is the current logged in user session.
     * @param cuid of the entity to find.
     * @return the GenericEntity found.
     */
    public static GenericEntity find(IDaoSession session, String cuid) {
        final GenericDao dao = new GenericDao(session);
        // Whatever dao.find returns is wrapped as is.
        return new GenericEntity(session, dao.find(cuid));
    }

    /**
     * Finds the entity with the given id.
     * @param session is the current logged in user session.
     * @param id is the id of the entity to find.
     * @return the GenericEntity found.
     */
    public static GenericEntity find(IDaoSession session, int id) {
        final GenericDao dao = new GenericDao(session);
        return new GenericEntity(session, dao.find(id));
    }

    /**
     * Finds the entities with the given ids.
     * @param session is the current logged in user session.
     * @param ids of the entities to find.
     * @return the GenericEntity items found.
     */
    @SuppressWarnings("boxing")
    public static GenericEntity[] find(IDaoSession session, int[] ids) {
        final GenericDao dao = new GenericDao(session);
        final IInfoObjects objs = dao.find(ids);
        // The array is sized from what was found, which dao.find has checked against the number
        // of ids. The order follows the query, so positions need not line up with ids.
        final GenericEntity[] entities = new GenericEntity[objs.size()];
        for (int i=0; i < objs.size(); i++) {
            // The cast is needed because get returns an untyped element.
            entities[i] = new GenericEntity(session, (IInfoObject) objs.get(i));
        }
        return entities;
    }

    /**
     * Finds the entities with the given CUID's.
     * @param session is the current logged in user session.
     * @param cuids of the entities to find.
     * @return the GenericEntity items found.
     */
    @SuppressWarnings("boxing")
    public static GenericEntity[] find(IDaoSession session, String[] cuids) {
        final GenericDao dao = new GenericDao(session);
        final IInfoObjects objs = dao.find(cuids);
        final GenericEntity[] entities = new GenericEntity[objs.size()];
        for (int i=0; i < objs.size(); i++) {
            entities[i] = new GenericEntity(session, (IInfoObject) objs.get(i));
        }
        return entities;
    }

    /**
     * Get a collection of GenericEntity items matching a specific criteria,
     * it's possible to load a list of entities with different types
     * (ie. SI_KIND,'Folder','Webi','CrystalReport')
     * @param session is the current logged in user session.
     * @param s the query string.
     * @return the GenericEntityCollection of GenericEntity items.
     */
    public static GenericEntityCollection query(IDaoSession session, String s) {
        final GenericEntityCollection ret = new GenericEntityCollection();
        final GenericDao dao = new GenericDao(session);
        final IInfoObjects iObjects = dao.query(s);

        for (final Iterator<IInfoObject> it = iObjects.iterator(); it.hasNext();) {
            final IInfoObject iObj = it.next();
            ret.add(new GenericEntity(session, iObj));
        }

        return ret;
    }

    /**
     * Get all GenericEntity items matching a specific criteria,
     * it's possible to load a list of entities with different types
     * (ie. SI_KIND,'Folder','Webi','CrystalReport')
     * @param session is the current logged in user session.
     * @param s the query string.
     * @return the GenericEntityCollection of GenericEntity items.
     * @throws SDKException when there is an error in execute of the
     * query.
     */
    @SuppressWarnings("boxing")
    public static GenericEntityCollection queryAllObjects(
        IDaoSession session,
        String s
    ) throws SDKException {
        final GenericEntityCollection ret = new GenericEntityCollection();
        final GenericDao dao = new GenericDao(session);
        // Ordering by SI_ID makes the last object of each page the highest id loaded. That lets
        // the "SI_ID > last" query continue with no gaps or repeats.
        final String orderBy = " ORDER BY SI_ID";
        final IInfoObjects iObjects = dao.query(s + orderBy);
        IInfoObjects results = iObjects;
        // keep fetching pages after the last id until the full result size is loaded
        while (results.getResultSize() > results.size()) {
            final IInfoObject lastObj = (IInfoObject) results.get(results.size() - 1);
            // s is extended with " AND ...", so it must already hold a WHERE clause and no ORDER
            // BY.
            final String query = s + " AND SI_ID > " + lastObj.getID();
            results = dao.query(query + orderBy);
            // Every page is merged into the first result set. Entities are built only after all
            // pages are loaded.
            iObjects.merge(results);
        }

        for (final Iterator<IInfoObject> it = iObjects.iterator(); it.hasNext();) {
            final IInfoObject iObj = it.next();
            ret.add(new GenericEntity(session, iObj));
        }

        return ret;
    }

    // ACCESSOR / MUTATORS

    @Override
    protected BaseDao getDao() {
        // A new DAO is made on each call, bound to this entity's session.
        return new GenericDao(getSession());
    }
}
