package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

/**
 * Collection of entities of type AttributeDefinition.
 */
public class AttributeDefinitionCollection
    extends BaseEntityCollection
{
    /**
     * Default constructor.
     */
    public AttributeDefinitionCollection()
    {
        super();
    }

    /**
     * Parameterized constructor.
     *
     * @param storeUniqueValues
     *            - whether the collection stores only unique values
     */
    public AttributeDefinitionCollection(boolean storeUniqueValues)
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
    public AttributeDefinitionCollection(final IDaoSession session, final int[] items)
    {
        // Runs after the implicit no-argument base constructor. Entries follow the order and count
        // returned by find, not one per element of items.
        AttributeDefinition[] objs = AttributeDefinition.find(session, items);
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
    public AttributeDefinitionCollection(final IDaoSession session, final String[] items)
    {
        AttributeDefinition[] objs = AttributeDefinition.find(session, items);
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
    final void add(final AttributeDefinition aValue)
    {
        // Package-private insert that keeps every entry an AttributeDefinition, which getItemAt
        // relies on when it casts.
        doAdd(aValue);
    }

    /**
     * Retrieve the item at specified index.
     *
     * @param index
     *            - the index to retrieve
     * @return item at the index
     */
    public final AttributeDefinition getItemAt(final int index)
    {
        // Throws ClassCastException if the base collection holds an object of another type at this
        // index.
        return (AttributeDefinition) doGet(index);
    }
}
