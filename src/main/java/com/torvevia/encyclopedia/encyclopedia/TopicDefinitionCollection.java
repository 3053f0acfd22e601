package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

/**
 * Class to manage a collection of <code>TopicDefinition</code> objects.
 */
public class TopicDefinitionCollection extends BaseEntityCollection {
	/**
	 * Creates an empty collection.
	 */
	public TopicDefinitionCollection() {
		super();
	}

	/**
	 * Constructor which lets you choose whether the collection keeps only
	 * unique entries.
	 */
	public TopicDefinitionCollection(boolean storeUniqueValues) {
		// Passes the uniqueness choice to BaseEntityCollection, and the no-argument form uses its
		// default.
		super(storeUniqueValues);
	}

	/**
	 * Constructor that allows you to create a collection from an array of ids.
	 */
	public TopicDefinitionCollection(IDaoSession session, int[] items) {
		// Entries follow the order and count returned by TopicDefinition.find, not the ids array.
		TopicDefinition[] objs = TopicDefinition.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	/**
	 * Constructor that allows you to create a collection from an array of cuids.
	 */
	public TopicDefinitionCollection(IDaoSession session, String[] items) {
		TopicDefinition[] objs = TopicDefinition.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	/**
	 * Get a TopicDefinition based on an index into the collection.
	 * 
	 * @param index
	 *            An index which has to be within the range of the collection
	 * @return A TopicDefinition
	 */
	public final TopicDefinition getItemAt(int index) {
		// The index is passed to doGet with no range check here.
		return (TopicDefinition) doGet(index);
	}

	/**
	 * Adds an item to the collection.
	 * 
	 * @param aValue
	 *            The TopicDefinition to be added
	 */
	final void add(TopicDefinition aValue) {
		// Package-private, so only this package can fill a collection.
		doAdd(aValue);
	}
}
