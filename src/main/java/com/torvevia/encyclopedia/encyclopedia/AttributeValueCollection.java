/*
 * Typed collection of AttributeValue entities over BaseEntityCollection that casts on read and
 * limits adding to this package.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

public class AttributeValueCollection extends BaseEntityCollection {

	public AttributeValueCollection() {
		super();
	}

	/**
	 * storeUniqueValues is passed to the base class as given.
	 */
	public AttributeValueCollection(boolean storeUniqueValues) {
		super(storeUniqueValues);
	}
	
	/**
	 * Loads the entities with AttributeValue.find and appends them in the returned order.
	 */
	public AttributeValueCollection(IDaoSession session, int[] items) {
		AttributeValue[] objs = AttributeValue.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	public AttributeValueCollection(IDaoSession session, String[] items) {
		AttributeValue[] objs = AttributeValue.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	public final AttributeValue getItemAt(int index) {
		return (AttributeValue) doGet(index);
	}

	/**
	 * Package-private, so only code in this package, such as the static factories in
	 * AttributeValue, can fill the collection.
	 */
	final void add(AttributeValue aValue) {
		doAdd(aValue);
	}
}
