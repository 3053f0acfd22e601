package com.torvevia.encyclopedia.core;

/**
 * A collection of GenericEntity objects.
 */
public class GenericEntityCollection extends BaseEntityCollection {
    // CLASS METHODS

    /**
     * Default Constructor.
     */
    public GenericEntityCollection() {
    }

    /**
     * Constructor to initialize a collection of GenericEntity items.
     * @param session is the current logged in user session.
     * @param items is the list of ids of the GenericEntity items to get added in this collection.
     */
    @SuppressWarnings("boxing")
    public GenericEntityCollection(IDaoSession session, int[] items) {
        // find throws ObjectNotFoundException unless it finds as many objects as there are items.
        // Order follows what find returns.
        final GenericEntity[] entities = GenericEntity.find(session, items);
        for (int i=0; i < entities.length; i++) {
            add(entities[i]);
        }
    }

    /**
     * Constructor to initialize a collection of GenericEntity items.
     * @param session is the current logged in user session.
     * @param items is the list of CUID's of the GenericEntity items to get added in this collection.
     */
    @SuppressWarnings("boxing")
    public GenericEntityCollection(IDaoSession session, String[] items) {
        final GenericEntity[] entities = GenericEntity.find(session, items);
        for (int i=0; i < entities.length; i++) {
            add(entities[i]);
        }
    }

    /**
     * Gets the GenericEntity at the given index.
     * @param index the index of the GenericEntity to be returned.
     * @return GenericEntity at the given index.
     */
    public final GenericEntity getItemAt(int index) {
        // The cast relies on only GenericEntity items being added through add.
        return (GenericEntity)doGet(index);
    }

    /**
     * Adds a GenericEntity to this collection.
     * @param aValue the GenericEntity to be added.
     */
    public final void add(GenericEntity aValue) {
        doAdd(aValue);
    }
}
