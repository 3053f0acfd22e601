package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.torvevia.encyclopedia.encyclopedia.dao.AttributeDefinitionDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeDefinition;

import java.util.Iterator;

/** Represents an Attribute Definition.
  */
public final class AttributeDefinition
    extends BaseEntity
{
    /** Create an entity from existing proxied object.
     * @param   session     Session from which this object is created.
     * @param   proxiedObject   Proxied object.
     */
    AttributeDefinition(final IDaoSession       session,
                        final IAttributeDefinition  proxiedObject)
    {
        super(session, proxiedObject);
    }

    /** Create a new entity.
     * @param   session     Session from which this object is created.
     * @return              Newly created entity.
     */
    public static AttributeDefinition create(final IDaoSession session)
    {
        // Each call builds a fresh DAO bound to the given session. No DAO is kept on the entity.
        AttributeDefinitionDao  dao = new AttributeDefinitionDao(session);
        return new AttributeDefinition(session, dao.create());
    }

    /** Find an existing attribute definition for the given CUID.
     * @param   session     Session from which this object is created.
     * @param   cuid        CUID of the item to find.
     * @return              Entity wrapping the found object.
     */
    public static AttributeDefinition find(final IDaoSession session, final String cuid)
    {
        AttributeDefinitionDao  dao = new AttributeDefinitionDao(session);
        return new AttributeDefinition(session, dao.find(cuid));
    }

    /** Find an existing attribute definition for the given ID.
     * @param   session     Session from which this object is created.
     * @param   id          ID of the item to find.
     * @return              Entity wrapping the found object.
     */
    public static AttributeDefinition find(final IDaoSession session, final int id)
    {
        AttributeDefinitionDao  dao = new AttributeDefinitionDao(session);
        return new AttributeDefinition(session, dao.find(id));
    }

    /** Find existing attribute definitions for the given IDs.
     * @param   session     Session from which this object is created.
     * @param   ids         IDs of the objects to retrieve
     * @return              Entities wrapping the found objects.
     */
    public static AttributeDefinition[] find(final IDaoSession session, final int[] ids)
    {
        AttributeDefinitionDao  dao = new AttributeDefinitionDao(session);
        IInfoObjects            objs = dao.find(ids);
        // The array is sized from what the DAO returns, not from ids.length. Each element is cast,
        // so an object of another type throws ClassCastException.
        AttributeDefinition[]    attributeDefinitions = new AttributeDefinition[objs.size()];

        for (int i = 0; i < objs.size(); i++)
        {
            attributeDefinitions[i] = new AttributeDefinition(session, (IAttributeDefinition) objs.get(i));
        }

        return attributeDefinitions;
    }

    /** Find existing attribute definitions for the given CUIDs.
     * @param   session     Session from which this object is created.
     * @param   cuids       CUIDs of the objects to retrieve
     * @return              Entities wrapping the found objects.
     */
    public static AttributeDefinition[] find(final IDaoSession  session,
                                              final String[]    cuids)
    {
        AttributeDefinitionDao  dao = new AttributeDefinitionDao(session);
        IInfoObjects            objs = dao.find(cuids);
        // Sized by the DAO result rather than by cuids.length, with the same cast on every
        // element.
        AttributeDefinition[]    attributeDefinitions = new AttributeDefinition[objs.size()];

        for (int i = 0; i < objs.size(); i++)
        {
            attributeDefinitions[i] = new AttributeDefinition(session, (IAttributeDefinition) objs.get(i));
        }

        return attributeDefinitions;
    }

    /** Find all items of this type.
     * @param   session     Session from which this object is created.
     * @return              Collection of found items.
     */
    public static AttributeDefinitionCollection findAll(final IDaoSession session)
    {
        AttributeDefinitionDao          dao = new AttributeDefinitionDao(session);
        AttributeDefinitionCollection   c = new AttributeDefinitionCollection();
        // Every returned object is cast to IAttributeDefinition and kept in iteration order.
        IInfoObjects                infoObjects = dao.findAll();

        for (Iterator            it  = infoObjects.iterator();
             it.hasNext();
             /* nothing */)
        {
            IAttributeDefinition   obj = (IAttributeDefinition) it.next();

            AttributeDefinition    entity = new AttributeDefinition(session, obj);

            c.add(entity);
        }

        return c;
    }

    /** Perform a query on this type of object.
     * @param   session         Session from which this object is created.
     * @param   constraint      Query constraint.
     * @return                  Collection of found items.
     */
    public static AttributeDefinitionCollection query(final IDaoSession    session,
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
    public static AttributeDefinitionCollection query(final IDaoSession    session,
                                                        final String        constraint,
                                                        final boolean       skipTypeConstraint)
    {
        AttributeDefinitionDao          dao = new AttributeDefinitionDao(session);
        AttributeDefinitionCollection   c = new AttributeDefinitionCollection();
        // Every result is cast below. With skipTypeConstraint true, the constraint string alone
        // must keep the results to attribute definitions.
        IInfoObjects                infoObjects = dao.query(constraint, skipTypeConstraint);

        for (Iterator            it  = infoObjects.iterator();
             it.hasNext();
             /* nothing */)
        {
            IAttributeDefinition   obj = (IAttributeDefinition) it.next();

            AttributeDefinition    entity = new AttributeDefinition(session, obj);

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
        return new AttributeDefinitionDao(getSession());
    }

    /** Identifies whether the attribute is mandatory or not
     * @return boolean
     */
    public boolean getMandatory()
    {
        // A null proxied object also fails this test, so the getter throws DaoException rather
        // than NullPointerException.
        if (getProxiedObject() instanceof IAttributeDefinition)
        {
            return ((IAttributeDefinition) getProxiedObject()).getMandatory();
        }
        else
        {
            // No throws clause is declared, so DaoException is unchecked here and callers are not
            // forced to handle it.
            throw new DaoException(BaseEntity.UNSUPPORTED_INTERFACE_ERR_MSG);
        }
    }

    /** Set whether the attribute is mandatory
     * @param value true if the attribute is mandatory
     */
    public void setMandatory(boolean value)
    {
        ((IAttributeDefinition) getProxiedObject()).setMandatory(value);
    }

    /** Get the type of attribute or data associated to the instance.
     * @return int
     */
    public int getDataType()
    {
        // The raw stored code is returned unchecked. It is not validated against the AttributeType
        // constants, which run from 0 to 4.
        if (getProxiedObject() instanceof IAttributeDefinition)
        {
            return ((IAttributeDefinition) getProxiedObject()).getDataType();
        }
        else
        {
            // Same unchecked DaoException as getMandatory when the proxied object is null or of
            // another interface.
            throw new DaoException(BaseEntity.UNSUPPORTED_INTERFACE_ERR_MSG);
        }
    }

    /** Set the type of attribute or data associated to the instance.
     * @param value the data type
     */
    public void setDataType(int value)
    {
        ((IAttributeDefinition) getProxiedObject()).setDataType(value);
    }

    /** AttributeValue AttributeValues
     * Get the AttributeValues entities of this entity.
     * @return Proxy collection wrapping the attribute value collection which owned by the entity.
     */
    public AttributeValueCollection getAttributeValues()
    {
        AttributeDefinitionDao dao = new AttributeDefinitionDao(
            getSession());
        return dao.getAttributeValues(getProxiedObject());

    }

    /** AttributeValue AttributeValues
     * Add an AttributeValues entity to this entity.
     * @param child the attribute value to add
     */
    public void addAttributeValues(AttributeValue child)
    {
        AttributeDefinitionDao dao = new AttributeDefinitionDao(
            getSession());
        dao.addAttributeValues(getProxiedObject(), child);
    }

    /** AttributeValue AttributeValues
     * Remove an AttributeValues entity from this entity.
     * @param child the attribute value to remove
     */
    public void deleteAttributeValues(AttributeValue child)
    {
        AttributeDefinitionDao dao = new AttributeDefinitionDao(
            getSession());
        dao.deleteAttributeValues(getProxiedObject(), child);
    }

    /** Relationship TopicDefinition TypeDefinition
     * Gets the TypeDefinition entity
     * @return The TopicDefinition owning this entity through the Definition relationship.
     */
    public TopicDefinition getDefinition()
    {
        AttributeDefinitionDao dao = new AttributeDefinitionDao(
            getSession());
        // Only the first parent counts. With no parent, null is returned rather than an exception.
        TopicDefinitionCollection parents = dao.getDefinition(getProxiedObject());
        if (parents.size() > 0)
        {
            return parents.getItemAt(0);
        }

        return null;
    }

    /** Relationship TopicDefinition TypeDefinition
     *  Associate the specified TypeDefinition
     * @param parent the TopicDefinition TypeDefinition trying to associate
     */
    public void setDefinition(TopicDefinition parent)
    {
        AttributeDefinitionDao dao = new AttributeDefinitionDao(
            getSession());
        // Only the first existing parent is examined. Passing that same reference changes nothing.
        // Any other value, null included, unlinks it first.
        TopicDefinitionCollection c = dao.getDefinition(getProxiedObject());
        boolean isNewObj = true;
        if (c.size() > 0)
        {
            // The comparison is by reference, so a distinct wrapper for the current definition
            // counts as a change. It is unlinked and then linked again.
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
