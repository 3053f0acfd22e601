/*
 * Wraps a stored topic object and exposes its relationships: lists of attribute values,
 * association ends and occurrence topics, plus single links to a definition, a parent topic and a
 * subject entity. The static factories and getDao follow the same pattern as AttributeValue,
 * building a TopicDao on the session and wrapping each returned ITopic. Each relationship method
 * creates a new TopicDao and passes it this entity's proxied object, so the DAO does all reading
 * and writing. The single-link setters read the current link, delete it when it differs by
 * reference from the argument, then add the argument unless it is null.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.encyclopedia.dao.TopicDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopic;

import java.util.Iterator;

public final class Topic extends BaseEntity {
	/**
	 * Public, unlike the AttributeValue constructor, so any caller can wrap an existing ITopic.
	 */
	public Topic(IDaoSession session, ITopic topic) {
		super(session, topic);
	}

	public static Topic create(IDaoSession session) {
		TopicDao dao = new TopicDao(session);
		return new Topic(session, dao.create());
	}

	public static Topic find(IDaoSession session, String cuid) {
		TopicDao dao = new TopicDao(session);
		return new Topic(session, dao.find(cuid));
	}

	public static Topic find(IDaoSession session, int id) {
		TopicDao dao = new TopicDao(session);
		return new Topic(session, dao.find(id));
	}

	/**
	 * The array length comes from objs.size(), not ids.length, and element i wraps the i-th
	 * returned object.
	 */
	public static Topic[] find(IDaoSession session, int[] ids) {
		TopicDao dao = new TopicDao(session);
		IInfoObjects objs = dao.find(ids);
		Topic[] topics = new Topic[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			topics[i] = new Topic(session, (ITopic) objs.get(i));
		}
		return topics;
	}

	public static Topic[] find(IDaoSession session, String[] cuids) {
		TopicDao dao = new TopicDao(session);
		IInfoObjects objs = dao.find(cuids);
		Topic[] topics = new Topic[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			topics[i] = new Topic(session, (ITopic) objs.get(i));
		}
		return topics;
	}

	public static TopicCollection findAll(IDaoSession session) {
		TopicDao dao = new TopicDao(session);

		TopicCollection c = new TopicCollection();

		IInfoObjects infoObjects = dao.findAll();
		Iterator it = infoObjects.iterator();

		while (it.hasNext()) {
			ITopic obj = (ITopic) it.next();
			Topic entity = new Topic(session, obj);
			c.add(entity);
		}

		return c;
	}

	public static TopicCollection query(IDaoSession session, String constraint) {
		return query(session, constraint, false);
	}

	/**
	 * Passes constraint and skipTypeConstraint unchanged to TopicDao.query and wraps each match
	 * into a new collection.
	 */
	public static TopicCollection query(IDaoSession session, String constraint, boolean skipTypeConstraint) {
		TopicDao dao = new TopicDao(session);

		TopicCollection c = new TopicCollection();

		IInfoObjects infoObjects = dao.query(constraint, skipTypeConstraint);
		Iterator it = infoObjects.iterator();

		while (it.hasNext()) {
			ITopic obj = (ITopic) it.next();
			Topic entity = new Topic(session, obj);
			c.add(entity);
		}

		return c;
	}

	protected BaseDao getDao() {
		return new TopicDao(getSession());
	}

	/**
	 * Nothing is cached on this entity; each call asks a new TopicDao for the collection.
	 */
	public AttributeValueCollection getAttributeValues() {
		TopicDao dao = new TopicDao(getSession());
		return dao.getAttributeValues(getProxiedObject());
	}

	/**
	 * Delegates straight to the DAO with no check here for an existing link, so how a duplicate is
	 * handled depends on TopicDao.
	 */
	public void addAttributeValues(AttributeValue child) {
		TopicDao dao = new TopicDao(getSession());
		dao.addAttributeValues(getProxiedObject(), child);
	}

	public void deleteAttributeValues(AttributeValue child) {
		TopicDao dao = new TopicDao(getSession());
		dao.deleteAttributeValues(getProxiedObject(), child);
	}

	public AssociationEndCollection getAssociationEnds() {
		TopicDao dao = new TopicDao(getSession());
		return dao.getAssociationEnds(getProxiedObject());
	}

	public void addAssociationEnds(AssociationEnd child) {
		TopicDao dao = new TopicDao(getSession());
		dao.addAssociationEnds(getProxiedObject(), child);
	}

	public void deleteAssociationEnds(AssociationEnd child) {
		TopicDao dao = new TopicDao(getSession());
		dao.deleteAssociationEnds(getProxiedObject(), child);
	}

	/**
	 * Occurrences are Topic objects themselves, so they come back as a TopicCollection.
	 */
	public TopicCollection getOccurrences() {
		TopicDao dao = new TopicDao(getSession());
		return dao.getOccurrences(getProxiedObject());
	}

	public void addOccurrences(Topic child) {
		TopicDao dao = new TopicDao(getSession());
		dao.addOccurrences(getProxiedObject(), child);
	}

	public void deleteOccurrences(Topic child) {
		TopicDao dao = new TopicDao(getSession());
		dao.deleteOccurrences(getProxiedObject(), child);
	}

	/** Get the TopicDefinition object that this object contains */ 
	public TopicDefinition getDefinition() {
		// Returns the first definition the DAO reports, or null when there is none.
		TopicDao dao = new TopicDao(getSession());
		TopicDefinitionCollection parents = dao.getDefinition(getProxiedObject());
		if (parents.size() > 0) {
			return parents.getItemAt(0);
		}
		return null;
	}

	/** Sets the TopicDefinition object that this object contains */ 
	public void setDefinition(TopicDefinition parent) {
		// With current definition D and argument P: P != D deletes D and adds P; P being the same
		// instance leaves things unchanged; no D just adds P. A null P removes D and adds nothing.
		TopicDao dao = new TopicDao(getSession());
		TopicDefinitionCollection c = dao.getDefinition(getProxiedObject());
		boolean isNewObj = true;
		if (c.size() > 0) {
			if (parent != c.getItemAt(0)) {
				dao.deleteDefinition(getProxiedObject(), c.getItemAt(0));
			} else {
				isNewObj = false;
			}
		}
		if (isNewObj && parent != null) {
			dao.addDefinition(getProxiedObject(), parent);
		}
	}

	/** Get the Topic object that this object contains */ 
	public Topic getTopic() {
		// Returns the first parent topic the DAO reports, or null.
		TopicDao dao = new TopicDao(getSession());
		TopicCollection parents = dao.getTopic(getProxiedObject());
		if (parents.size() > 0) {
			return parents.getItemAt(0);
		}
		return null;
	}

	/** Sets the Topic object that this object contains */ 
	public void setTopic(Topic parent) {
		// Same replace sequence as setDefinition, applied to the parent-topic link.
		TopicDao dao = new TopicDao(getSession());
		TopicCollection c = dao.getTopic(getProxiedObject());
		boolean isNewObj = true;
		if (c.size() > 0) {
			if (parent != c.getItemAt(0)) {
				dao.deleteTopic(getProxiedObject(), c.getItemAt(0));
			} else {
				isNewObj = false;
			}
		}
		if (isNewObj && parent != null) {
			dao.addTopic(getProxiedObject(), parent);
		}
	}

	/** Get the subject entity of this topic */ 
	public GenericEntity getSubject() {
		// The subject is a GenericEntity, so it can be any entity type; the first reported one is
		// returned, or null.
		TopicDao dao = new TopicDao(getSession());
		GenericEntityCollection c = dao.getSubject(getProxiedObject());
		if (c.size() > 0) {
			return c.getItemAt(0);
		}
		return null;
	}

	/** Sets the subject entity of this topic */ 
	public void setSubject(GenericEntity peer) {
		// Example: current subject S, argument S: nothing is called. Argument another entity E:
		// deleteSubject(S) then addSubject(E). Argument null: only deleteSubject(S). The
		// comparison is by reference.
		TopicDao dao = new TopicDao(getSession());
		GenericEntityCollection c = dao.getSubject(getProxiedObject());
		boolean isNewObj = true;
		if (c.size() > 0) {
			if (peer != c.getItemAt(0)) {
				dao.deleteSubject(getProxiedObject(), c.getItemAt(0));
			} else {
				isNewObj = false;
			}
		}
		if (isNewObj && peer != null) {
			dao.addSubject(getProxiedObject(), peer);
		}
	}

}
