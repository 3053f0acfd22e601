package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

/**
 * Collection of entities of type AssociationEndDefinition.
 */
public class AssociationEndDefinitionCollection
    extends BaseEntityCollection
{
    /**
     * Default constructor.
     */
    public AssociationEndDefinitionCollection()
    {
        super();
    }

    /**
     * Parameterized constructor.
     *
     * @param storeUniqueValues
     *            - whether the collection stores only unique values
     */
    public AssociationEndDefinitionCollection(boolean storeUniqueValues)
    {
        super(storeUniqueValues);
    }

    /**
     * Constructor for initialization from an array of ids.
     *
     * @param session
     *            - the session to attach to. Must not be null.
     * @param items
     *            - the items to add to the collection. Must not be null.
     */
    public AssociationEndDefinitionCollection(final IDaoSession session, final int[] items)
    {
        // Runs after the implicit no-argument base constructor. Entries are added in the order and
        // number that find returns, not one per element of items.
        AssociationEndDefinition[] objs = AssociationEndDefinition.find(session, items);
        for (int i = 0; i < objs.length; i++)
        {
            add(objs[i]);
        }
    }

    /**
     * Constructor for initialization from an array of CUIDs.
     *
     * @param session
     *            - the session to attach to. Must not be null.
     * @param items
     *            - the items to add to the collection. Must not be null.
     */
    public AssociationEndDefinitionCollection(final IDaoSession session, final String[] items)
    {
        AssociationEndDefinition[] objs = AssociationEndDefinition.find(session, items);
        for (int i = 0; i < objs.length; i++)
        {
            add(objs[i]);
        }
    }

    /**
     * Add an item to the collection.
     *
     * @param aValue
     *            - the item to add to the collection
     */
    final void add(final AssociationEndDefinition aValue)
    {
        // Package-private, so only this package can insert. Every entry stays an
        // AssociationEndDefinition, which the cast in getItemAt relies on.
        doAdd(aValue);
    }

    /**
     * Retrieve the item at specified index.
     *
     * @param index
     *            - the index to retrieve
     * @return item at the index
     */
    public final AssociationEndDefinition getItemAt(final int index)
    {
        // Throws ClassCastException if the base collection holds an object of another type at this
        // index.
        return (AssociationEndDefinition) doGet(index);
    }
}
