/*
 * Wraps encyclopedia topic-definition objects from the Crystal Enterprise infostore in
 * session-bound TopicDefinition entities. The static factories obtain raw ITopicDefinition objects
 * from a TopicDefinitionDao by creation, id, cuid, full listing or query, and wrap each one with
 * the caller's session. The instance methods for the attribute-definition, instance and
 * association-end-definition relationships hand the wrapped infostore object to a fresh dao, which
 * reads or changes that relationship. The class keeps no state of its own beyond what BaseEntity
 * holds.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.encyclopedia.dao.TopicDefinitionDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopicDefinition;

import java.util.Iterator;

/**
 * Topic definition entity.
 */
public final class TopicDefinition extends BaseEntity {
	/* package local */TopicDefinition(IDaoSession session,
			ITopicDefinition topicDefinition) {
		// Package-local, so entities come only from the static factories or other classes in this
		// package, each pairing a session with the infostore object it wraps.
		super(session, topicDefinition);
	}

	// pattern methods -----------------------------------------------------
	/**
	 * Creates a new <code>TopicDefinition</code> object.
	 */
	public static TopicDefinition create(IDaoSession session) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		// The new entity wraps whatever the dao's create returns under the same session that built
		// the dao.
		return new TopicDefinition(session, dao.create());
	}

	/**
	 * Find the <code>TopicDefinition</code> object with the specified cuid.
	 */
	public static TopicDefinition find(IDaoSession session, String cuid) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		return new TopicDefinition(session, dao.find(cuid));
	}

	/**
	 * Find the <code>TopicDefinition</code> object with the specified id.
	 */
	public static TopicDefinition find(IDaoSession session, int id) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		return new TopicDefinition(session, dao.find(id));
	}

	/**
	 * Find <code>TopicDefinition</code> objects with the specified ids.
	 */
	static public TopicDefinition[] find(IDaoSession session, int[] ids) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		IInfoObjects objs = dao.find(ids);
		// The array is sized from the number of objects the dao returned, not from ids.length, so
		// its length is the count of objects found.
		TopicDefinition[] topicDefinitions = new TopicDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			// The cast throws ClassCastException if the result set holds an object that is not an
			// ITopicDefinition.
			topicDefinitions[i] = new TopicDefinition(session,
					(ITopicDefinition) objs.get(i));
		}
		return topicDefinitions;
	}

	/**
	 * Find <code>TopicDefinition</code> objects with the specified cuids.
	 */
	static public TopicDefinition[] find(IDaoSession session, String[] cuids) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		IInfoObjects objs = dao.find(cuids);
		TopicDefinition[] topicDefinitions = new TopicDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			topicDefinitions[i] = new TopicDefinition(session,
					(ITopicDefinition) objs.get(i));
		}
		return topicDefinitions;
	}

	/**
	 * Find all <code>TopicDefinition</code> objects.
	 */
	public static TopicDefinitionCollection findAll(IDaoSession session) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		TopicDefinitionCollection c = new TopicDefinitionCollection();

		// Every returned object is wrapped in the iterator's order, so the collection matches the
		// dao's result order.
		IInfoObjects objects = dao.findAll();
		Iterator it = objects.iterator();

		while (it.hasNext()) {
			ITopicDefinition obj = (ITopicDefinition) it.next();
			TopicDefinition entity = new TopicDefinition(session, obj);
			c.add(entity);
		}
		return c;
	}

	/**
	 * Find <code>TopicDefinition</code> objects that match the
	 * <code>constraint</code> parameter.
	 */
	public static TopicDefinitionCollection query(IDaoSession session,
			String constraint) {
		// Passing false means the type constraint is not skipped, so only the caller's constraint
		// varies.
		return query(session, constraint, false);
	}

	/**
	 * Find <code>TopicDefinition</code> objects that match the
	 * <code>constraint</code> parameter with the option to skip the type
	 * constraint in the WHERE constraint.
	 */
	public static TopicDefinitionCollection query(IDaoSession session,
			String constraint, boolean skipTypeConstraint) {
		TopicDefinitionDao dao = new TopicDefinitionDao(session);
		TopicDefinitionCollection c = new TopicDefinitionCollection();

		// The constraint string goes to the dao unchanged, and the dao builds the query from it.
		IInfoObjects objects = dao.query(constraint, skipTypeConstraint);
		Iterator it = objects.iterator();

		while (it.hasNext()) {
			ITopicDefinition obj = (ITopicDefinition) it.next();
			TopicDefinition entity = new TopicDefinition(session, obj);
			c.add(entity);
		}
		return c;
	}

	// standard dao methods -----------------------------------------------------
	protected BaseDao getDao() {
		// Each call builds a new dao bound to this entity's current session rather than reusing
		// one.
		return new TopicDefinitionDao(getSession());
	}

	// specific relationship methods --------------------------------------------

	public AttributeDefinitionCollection getAttributeDefinitions() {
		// Each relationship method builds its own dao and passes the underlying infostore object
		// from getProxiedObject, so the dao works on the raw object rather than on this wrapper.
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		return dao.getAttributeDefinitions(getProxiedObject());
	}

	public void addAttributeDefinitions(AttributeDefinition child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		// The child entity is passed as is, and the dao adds it to the parent's relationship.
		dao.addAttributeDefinitions(getProxiedObject(), child);
	}

	public void deleteAttributeDefinitions(AttributeDefinition child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		dao.deleteAttributeDefinitions(getProxiedObject(), child);
	}

	public TopicCollection getInstances() {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		// The result is a TopicCollection built by the dao, holding Topic entities rather than
		// TopicDefinition entities.
		return dao.getInstances(getProxiedObject());
	}

	public void addInstances(Topic child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		dao.addInstances(getProxiedObject(), child);
	}

	public void deleteInstances(Topic child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		dao.deleteInstances(getProxiedObject(), child);
	}

	public AssociationEndDefinitionCollection getAssociationEndDefinitions() {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		return dao.getAssociationEndDefinitions(getProxiedObject());
	}

	public void addAssociationEndDefinitions(AssociationEndDefinition child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		dao.addAssociationEndDefinitions(getProxiedObject(), child);
	}

	public void deleteAssociationEndDefinitions(AssociationEndDefinition child) {
		TopicDefinitionDao dao = new TopicDefinitionDao(getSession());
		dao.deleteAssociationEndDefinitions(getProxiedObject(), child);
	}

}
