/*
 * Typed collection of Topic entities over BaseEntityCollection; getItemAt casts on read, and
 * unlike AttributeValueCollection, add is public.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

public class TopicCollection extends BaseEntityCollection {

	public TopicCollection() {
		super();
	}
	
	public TopicCollection(boolean storeUniqueValues) {
		super(storeUniqueValues);
	}
	
	/**
	 * Fetches the topics with Topic.find and appends them in the returned order.
	 */
	public TopicCollection(IDaoSession session, int[] items) {
		Topic[] objs = Topic.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	public TopicCollection(IDaoSession session, String[] items) {
		Topic[] objs = Topic.find(session, items);
		for (int i = 0; i < objs.length; i++) {
			add(objs[i]);
		}
	}

	public final Topic getItemAt(int index) {
		return (Topic) doGet(index);
	}
	
	public final void add(Topic aValue) {
		doAdd(aValue);
	}
}
