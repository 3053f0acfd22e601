package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.encyclopedia.dao.AssociationInstanceDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationInstance;

import java.util.Iterator;

/** Represents an association instance.
  */
public final class AssociationInstance
    extends BaseEntity
{
    /** Create an entity from existing proxied object.
     * @param   session     Session from which this object is created.
     * @param   proxiedObject   Proxied object.
     */
    AssociationInstance(final IDaoSession       session,
                        final IAssociationInstance  proxiedObject)
    {
        super(session, proxiedObject);
    }

    /** Create a new entity.
     * @param   session     Session from which this object is created.
     * @return              Newly created entity.
     */
    public static AssociationInstance create(final IDaoSession session)
    {
        // Each call builds a fresh DAO bound to the given session. The entity holds no DAO field.
        AssociationInstanceDao  dao = new AssociationInstanceDao(session);
        return new AssociationInstance(session, dao.create());
    }

    /** Find an existing association instance for the given CUID.
     * @param   session     Session from which this object is created.
     * @param   cuid        CUID of the item to find.
     * @return              Entity wrapping the found object.
     */
    public static AssociationInstance find(final IDaoSession session, final String cuid)
    {
        AssociationInstanceDao  dao = new AssociationInstanceDao(session);
        return new AssociationInstance(session, dao.find(cuid));
    }

    /** Find an existing association instance for the given ID.
     * @param   session     Session from which this object is created.
     * @param   id          ID of the item to find.
     * @return              Entity wrapping the found object.
     */
    public static AssociationInstance find(final IDaoSession session, final int id)
    {
        AssociationInstanceDao  dao = new AssociationInstanceDao(session);
        return new AssociationInstance(session, dao.find(id));
    }

    /** Find existing association instances for the given IDs.
     * @param   session     Session from which this object is created.
     * @param   ids         IDs of the objects to retrieve
     * @return              Entities wrapping the found objects.
     */
    public static AssociationInstance[] find(final IDaoSession session, final int[] ids)
    {
        AssociationInstanceDao  dao = new AssociationInstanceDao(session);
        IInfoObjects            objs = dao.find(ids);
        // The array is sized from what the DAO returns, not from ids.length. Each element is cast,
        // so an object of another type throws ClassCastException.
        AssociationInstance[]    associationInstances = new AssociationInstance[objs.size()];

        for (int i = 0; i < objs.size(); i++)
        {
            associationInstances[i] = new AssociationInstance(session, (IAssociationInstance) objs.get(i));
        }

        return associationInstances;
    }

    /** Find existing association instances for the given CUIDs.
     * @param   session     Session from which this object is created.
     * @param   cuids       CUIDs of the objects to retrieve
     * @return              Entities wrapping the found objects.
     */
    public static AssociationInstance[] find(final IDaoSession  session,
                                              final String[]    cuids)
    {
        AssociationInstanceDao  dao = new AssociationInstanceDao(session);
        IInfoObjects            objs = dao.find(cuids);
        // Sized by the DAO result rather than by cuids.length, with the same cast on every
        // element.
        AssociationInstance[]    associationInstances = new AssociationInstance[objs.size()];

        for (int i = 0; i < objs.size(); i++)
        {
            associationInstances[i] = new AssociationInstance(session, (IAssociationInstance) objs.get(i));
        }

        return associationInstances;
    }

    /** Find all items of this type.
     * @param   session     Session from which this object is created.
     * @return              Collection of found items.
     */
    public static AssociationInstanceCollection findAll(final IDaoSession session)
    {
        AssociationInstanceDao          dao = new AssociationInstanceDao(session);
        AssociationInstanceCollection   c = new AssociationInstanceCollection();
        // Every returned object is cast to IAssociationInstance and kept in iteration order.
        IInfoObjects                infoObjects = dao.findAll();

        for (Iterator            it  = infoObjects.iterator();
             it.hasNext();
             /* nothing */)
        {
            IAssociationInstance   obj = (IAssociationInstance) it.next();

            AssociationInstance    entity = new AssociationInstance(session, obj);

            c.add(entity);
        }

        return c;
    }

    /** Perform a query on this type of object.
     * @param   session         Session from which this object is created.
     * @param   constraint      Query constraint.
     * @return                  Collection of found items.
     */
    public static AssociationInstanceCollection query(final IDaoSession    session,
                                                        final String        constraint)
    {
        // Passes false, so the type constraint stays in the query.
        return query(session, constraint, false);
    }

    /** Perform a query on this type of object.
     * @param   session         Session from which this object is created.
     * @param   constraint      Query constraint.
     * @param   skipTypeConstraint
     *            Whether to leave out the type constraint from the query.
     * @return                  Collection of found items.
     */
    public static AssociationInstanceCollection query(final IDaoSession    session,
                                                        final String        constraint,
                                                        final boolean       skipTypeConstraint)
    {
        AssociationInstanceDao          dao = new AssociationInstanceDao(session);
        AssociationInstanceCollection   c = new AssociationInstanceCollection();
        // Every result is cast below. With skipTypeConstraint true, the constraint string alone
        // must keep the results to association instances.
        IInfoObjects                infoObjects = dao.query(constraint, skipTypeConstraint);

        for (Iterator            it  = infoObjects.iterator();
             it.hasNext();
             /* nothing */)
        {
            IAssociationInstance   obj = (IAssociationInstance) it.next();

            AssociationInstance    entity = new AssociationInstance(session, obj);

            c.add(entity);
        }

        return c;
    }

    /** (non-Javadoc)
      * @see com.torvevia.encyclopedia.core.BaseEntity#getDao
      */
    protected BaseDao getDao()
    {
        // Returns a new DAO on every call, tied to this entity's session.
        return new AssociationInstanceDao(getSession());
    }

    /** AssociationEnd AssociationEnds
     * Get the AssociationEnds entities of this entity.
     * @return Proxy collection wrapping the association end collection which owned by the entity.
     */
    public AssociationEndCollection getAssociationEnds()
    {
        AssociationInstanceDao dao = new AssociationInstanceDao(
            getSession());
        return dao.getAssociationEnds(getProxiedObject());

    }

    /** AssociationEnd AssociationEnds
     * Add an AssociationEnds entity to this entity.
     * @param child the association end to add
     */
    public void addAssociationEnds(AssociationEnd child)
    {
        AssociationInstanceDao dao = new AssociationInstanceDao(
            getSession());
        dao.addAssociationEnds(getProxiedObject(), child);
    }

    /** AssociationEnd AssociationEnds
     * Remove an AssociationEnds entity from this entity.
     * @param child the association end to remove
     */
    public void deleteAssociationEnds(AssociationEnd child)
    {
        AssociationInstanceDao dao = new AssociationInstanceDao(
            getSession());
        dao.deleteAssociationEnds(getProxiedObject(), child);
    }

    /** Relationship AssociationDefinition Parent
     * Gets the parent entity
     * @return The AssociationDefinition owning this entity through the Association relationship.
     */
    public AssociationDefinition getDefinition()
    {
        AssociationInstanceDao dao = new AssociationInstanceDao(
            getSession());
        // Only the first parent counts. With no parent, null is returned rather than an exception.
        AssociationDefinitionCollection parents = dao.getDefinition(getProxiedObject());
        if (parents.size() > 0)
        {
            return parents.getItemAt(0);
        }

        return null;
    }

    /** Relationship AssociationDefinition Parent
     *  Associate the specified parent
     * @param parent the AssociationDefinition parent trying to associate
     */
    public void setDefinition(AssociationDefinition parent)
    {
        AssociationInstanceDao dao = new AssociationInstanceDao(
            getSession());
        // Only the first existing parent is examined. Passing that same reference changes nothing.
        // Any other value, null included, unlinks it first.
        AssociationDefinitionCollection c = dao.getDefinition(getProxiedObject());
        boolean isNewObj = true;
        if (c.size() > 0)
        {
            // The comparison is by reference, so a distinct wrapper for the current definition
            // counts as a different parent. It is unlinked and then linked again.
            if (parent != c.getItemAt(0))
            {
                dao.deleteDefinition(getProxiedObject(), c.getItemAt(0));
            }
            else
            {
                isNewObj = false;
            }
        }
        if (isNewObj)
        {
            // Null only clears. After an unlink nothing is added, and with no existing parent the
            // call does nothing.
            if (parent != null)
            {
                dao.addDefinition(getProxiedObject(), parent);
            }
        }
    }
}
