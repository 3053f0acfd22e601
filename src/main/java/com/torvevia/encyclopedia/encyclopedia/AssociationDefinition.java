/*
 * Wraps one SDK association definition object in a session-bound entity, and reaches its lookups
 * and child links through AssociationDefinitionDao. Each static factory builds a new DAO on the
 * given session, fetches the raw SDK objects and wraps each one with that same session. Instance
 * methods hand the wrapped SDK object from getProxiedObject to a new DAO to read, add or remove
 * end definitions and instances. No DAO or result is cached, so every call goes back through the
 * DAO.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.encyclopedia.dao.AssociationDefinitionDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationDefinition;

import java.util.Iterator;

public final class AssociationDefinition extends BaseEntity {

	/**
	 * Package-private, so code outside this package gets instances only through the static
	 * factories below; the session kept here is the one every later DAO call on this entity uses.
	 */
	AssociationDefinition(IDaoSession session, IAssociationDefinition associationDefinition) {
		super(session, associationDefinition);
		}

	/**
	 * Wraps whatever the DAO's create returns; this method itself writes nothing further.
	 */
	public static AssociationDefinition create(IDaoSession session) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		return new AssociationDefinition(session, dao.create());
		}

	public static AssociationDefinition find(IDaoSession session, String cuid) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		return new AssociationDefinition(session, dao.find(cuid));
		}

	public static AssociationDefinition find(IDaoSession session, int id) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		return new AssociationDefinition(session, dao.find(id));
		}

	/**
	 * The array is sized from the DAO's result, not from ids, so its length can differ from the
	 * input: three ids of which one matches give a one-element array, in the DAO's order.
	 */
	public static AssociationDefinition[] find(IDaoSession session, int[] ids) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		IInfoObjects objs = dao.find(ids);
		AssociationDefinition[] associationDefinitions = new AssociationDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationDefinitions[i] = new AssociationDefinition(session, (IAssociationDefinition)objs.get(i));
			}
		return associationDefinitions;
		}

	/**
	 * Same as the id version but keyed by CUID strings, with the same length rule.
	 */
	public static AssociationDefinition[] find(IDaoSession session, String[] cuids) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		IInfoObjects objs = dao.find(cuids);
		AssociationDefinition[] associationDefinitions = new AssociationDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationDefinitions[i] = new AssociationDefinition(session, (IAssociationDefinition)objs.get(i));
			}
		return associationDefinitions;
		}

	/**
	 * Wraps each element of the DAO's full result; an empty result yields an empty collection,
	 * since a new collection is always returned.
	 */
	public static AssociationDefinitionCollection findAll(IDaoSession session) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		AssociationDefinitionCollection c = new AssociationDefinitionCollection();
		IInfoObjects infoObjects = dao.findAll();
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationDefinition obj = (IAssociationDefinition) it.next();
		  AssociationDefinition entity = new AssociationDefinition(session, obj);
		  c.add(entity);
		  }
		return c;
		}
	
	/**
	 * Passes false for skipTypeConstraint, so the DAO's type constraint stays in force.
	 */
	public static AssociationDefinitionCollection query(IDaoSession session, String constraint) {
		return query(session, constraint, false);
		}

	/**
	 * The constraint string and flag go to the DAO unchanged, and the hits are wrapped one by one
	 * into a new collection as in findAll.
	 */
	public static AssociationDefinitionCollection query(IDaoSession session, String constraint, boolean skipTypeConstraint) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(session);
		AssociationDefinitionCollection c = new AssociationDefinitionCollection();
		IInfoObjects infoObjects = dao.query(constraint, skipTypeConstraint);
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationDefinition obj = (IAssociationDefinition) it.next();
		  AssociationDefinition entity = new AssociationDefinition(session, obj);
		  c.add(entity);
		  }
		return c;
		}

	/**
	 * Builds a new DAO bound to this entity's session on each call.
	 */
	protected BaseDao getDao() {
		return new AssociationDefinitionDao(this.getSession());
		}

	/**
	 * The DAO receives the raw SDK object rather than this wrapper and returns an already wrapped
	 * collection.
	 */
	public AssociationEndDefinitionCollection getEndDefinitions() {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		return dao.getEndDefinitions(this.getProxiedObject());
		}

	/**
	 * The DAO gets this side as the raw SDK object and the child as its wrapper.
	 */
	public void addEndDefinitions(AssociationEndDefinition child) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		dao.addEndDefinitions(this.getProxiedObject(), child);
		}

	public void deleteEndDefinitions(AssociationEndDefinition child) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		dao.deleteEndDefinitions(this.getProxiedObject(), child);
		}

	/**
	 * Instances follow the same get, add and delete pattern as end definitions, each call through
	 * a new DAO.
	 */
	public AssociationInstanceCollection getInstances() {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		return dao.getInstances(this.getProxiedObject());
		}

	public void addInstances(AssociationInstance child) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		dao.addInstances(this.getProxiedObject(), child);
		}

	public void deleteInstances(AssociationInstance child) {
		AssociationDefinitionDao dao = new AssociationDefinitionDao(this.getSession());
		dao.deleteInstances(this.getProxiedObject(), child);
		}

}
