/*
 * Wraps one SDK association end in a session-bound entity, with the same create, find, findAll and
 * query factories as the other entities, each building a new AssociationEndDao on the session and
 * wrapping the raw results. An end has three single-valued parent links: to an
 * AssociationInstance, an AssociationEndDefinition and a Topic. Each getter asks the DAO for the
 * linked collection and returns its first item or null. Each setter reads the current link first,
 * removes it if it differs, then adds the new one.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.encyclopedia.dao.AssociationEndDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEnd;

import java.util.Iterator;

public final class AssociationEnd extends BaseEntity {

	/**
	 * Package-private, so only code in this package can wrap SDK ends it has already fetched.
	 */
	AssociationEnd(IDaoSession session, IAssociationEnd associationEnd) {
		super(session, associationEnd);
		}

	public static AssociationEnd create(IDaoSession session) {
		AssociationEndDao dao = new AssociationEndDao(session);
		return new AssociationEnd(session, dao.create());
		}

	public static AssociationEnd find(IDaoSession session, String cuid) {
		AssociationEndDao dao = new AssociationEndDao(session);
		return new AssociationEnd(session, dao.find(cuid));
		}

	public static AssociationEnd find(IDaoSession session, int id) {
		AssociationEndDao dao = new AssociationEndDao(session);
		return new AssociationEnd(session, dao.find(id));
		}

	/**
	 * Array length comes from the DAO result, not from ids.
	 */
	public static AssociationEnd[] find(IDaoSession session, int[] ids) {
		AssociationEndDao dao = new AssociationEndDao(session);
		IInfoObjects objs = dao.find(ids);
		AssociationEnd[] associationEnds = new AssociationEnd[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationEnds[i] = new AssociationEnd(session, (IAssociationEnd)objs.get(i));
			}
		return associationEnds;
		}

	public static AssociationEnd[] find(IDaoSession session, String[] cuids) {
		AssociationEndDao dao = new AssociationEndDao(session);
		IInfoObjects objs = dao.find(cuids);
		AssociationEnd[] associationEnds = new AssociationEnd[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationEnds[i] = new AssociationEnd(session, (IAssociationEnd)objs.get(i));
			}
		return associationEnds;
		}

	public static AssociationEndCollection findAll(IDaoSession session) {
		AssociationEndDao dao = new AssociationEndDao(session);
		AssociationEndCollection c = new AssociationEndCollection();
		IInfoObjects infoObjects = dao.findAll();
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationEnd obj = (IAssociationEnd) it.next();
		  AssociationEnd entity = new AssociationEnd(session, obj);
		  c.add(entity);
		  }
		return c;
		}
	
	/**
	 * Passes false, so the DAO's type constraint stays in force.
	 */
	public static AssociationEndCollection query(IDaoSession session, String constraint) {
		return query(session, constraint, false);
		}

	public static AssociationEndCollection query(IDaoSession session, String constraint, boolean skipTypeConstraint) {
		AssociationEndDao dao = new AssociationEndDao(session);
		AssociationEndCollection c = new AssociationEndCollection();
		IInfoObjects infoObjects = dao.query(constraint, skipTypeConstraint);
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationEnd obj = (IAssociationEnd) it.next();
		  AssociationEnd entity = new AssociationEnd(session, obj);
		  c.add(entity);
		  }
		return c;
		}

	protected BaseDao getDao() {
		return new AssociationEndDao(this.getSession());
		}

	/**
	 * Only the first linked instance is returned, and any further items in the DAO's collection
	 * are ignored; an empty collection gives null.
	 */
	public AssociationInstance getInstance() {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		AssociationInstanceCollection parents = dao.getInstance(this.getProxiedObject());
		if (parents.size() > 0) {
		  return parents.getItemAt(0);
		  }
		return null;
		}

	/**
	 * Reads the current link before changing it, and only the first current item is ever removed.
	 */
	public void setInstance(AssociationInstance parent) {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		AssociationInstanceCollection c = dao.getInstance(this.getProxiedObject());
    boolean isNewObj = true;
    if (c.size() > 0) {
      // Compares by reference, so only the very same wrapper counts as unchanged, and an equal
      // object from another lookup is removed and added again. With parent null and a current
      // link, the link is deleted and nothing is added, which clears it; with no current link and
      // null, nothing happens.
      if (parent != c.getItemAt(0)) {
        dao.deleteInstance(this.getProxiedObject(), c.getItemAt(0));
      } else {
        isNewObj = false;
      }
    }
    // Adds only when the link changed and a parent was given.
    if (isNewObj && parent != null) {
      dao.addInstance(this.getProxiedObject(), parent);
			}
		}

	/**
	 * Same first-item-or-null rule as getInstance, applied to the end definition.
	 */
	public AssociationEndDefinition getDefinition() {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		AssociationEndDefinitionCollection parents = dao.getDefinition(this.getProxiedObject());
		if (parents.size() > 0) {
		  return parents.getItemAt(0);
		  }
		return null;
		}

	/**
	 * Same replace logic as setInstance: null clears, the identical wrapper does nothing, and
	 * anything else deletes the first current definition and adds parent.
	 */
	public void setDefinition(AssociationEndDefinition parent) {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		AssociationEndDefinitionCollection c = dao.getDefinition(this.getProxiedObject());
    boolean isNewObj = true;
    if (c.size() > 0) {
      if (parent != c.getItemAt(0)) {
        dao.deleteDefinition(this.getProxiedObject(), c.getItemAt(0));
      } else {
        isNewObj = false;
      }
    }
    if (isNewObj && parent != null) {
      dao.addDefinition(this.getProxiedObject(), parent);
			}
		}

	/**
	 * The Topic link follows the same get and set rules as the instance and definition links.
	 */
	public Topic getTopic() {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		TopicCollection parents = dao.getTopic(this.getProxiedObject());
		if (parents.size() > 0) {
		  return parents.getItemAt(0);
		  }
		return null;
		}

	public void setTopic(Topic parent) {
		AssociationEndDao dao = new AssociationEndDao(this.getSession());
		TopicCollection c = dao.getTopic(this.getProxiedObject());
    boolean isNewObj = true;
    if (c.size() > 0) {
      if (parent != c.getItemAt(0)) {
        dao.deleteTopic(this.getProxiedObject(), c.getItemAt(0));
      } else {
        isNewObj = false;
      }
    }
    if (isNewObj && parent != null) {
      dao.addTopic(this.getProxiedObject(), parent);
			}
		}

}
