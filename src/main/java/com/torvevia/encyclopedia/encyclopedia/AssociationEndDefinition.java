/*
 * Wraps one SDK association end definition in a session-bound entity. Its create, find, findAll
 * and query factories work as in the other entities, through a new AssociationEndDefinitionDao per
 * call. Three scalar properties, multiplicity, optional and role name, are read and written
 * straight on the proxied SDK object. It also has a child collection of AssociationEnds and two
 * single-valued parent links, to an AssociationDefinition and a TopicDefinition, which use the
 * first-item-or-null getter and replace-on-change setter rules.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.torvevia.encyclopedia.encyclopedia.dao.AssociationEndDefinitionDao;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEndDefinition;

import java.util.Iterator;

public final class AssociationEndDefinition extends BaseEntity {

	/**
	 * Package-private, so only code in this package can wrap fetched SDK objects.
	 */
	AssociationEndDefinition(IDaoSession session, IAssociationEndDefinition associationEndDefinition) {
		super(session, associationEndDefinition);
		}

	public static AssociationEndDefinition create(IDaoSession session) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		return new AssociationEndDefinition(session, dao.create());
		}

	public static AssociationEndDefinition find(IDaoSession session, String cuid) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		return new AssociationEndDefinition(session, dao.find(cuid));
		}

	public static AssociationEndDefinition find(IDaoSession session, int id) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		return new AssociationEndDefinition(session, dao.find(id));
		}

	/**
	 * The result length follows the DAO result, not the ids array.
	 */
	public static AssociationEndDefinition[] find(IDaoSession session, int[] ids) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		IInfoObjects objs = dao.find(ids);
		AssociationEndDefinition[] associationEndDefinitions = new AssociationEndDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationEndDefinitions[i] = new AssociationEndDefinition(session, (IAssociationEndDefinition)objs.get(i));
			}
		return associationEndDefinitions;
		}

	public static AssociationEndDefinition[] find(IDaoSession session, String[] cuids) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		IInfoObjects objs = dao.find(cuids);
		AssociationEndDefinition[] associationEndDefinitions = new AssociationEndDefinition[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			associationEndDefinitions[i] = new AssociationEndDefinition(session, (IAssociationEndDefinition)objs.get(i));
			}
		return associationEndDefinitions;
		}

	public static AssociationEndDefinitionCollection findAll(IDaoSession session) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		AssociationEndDefinitionCollection c = new AssociationEndDefinitionCollection();
		IInfoObjects infoObjects = dao.findAll();
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationEndDefinition obj = (IAssociationEndDefinition) it.next();
		  AssociationEndDefinition entity = new AssociationEndDefinition(session, obj);
		  c.add(entity);
		  }
		return c;
		}
	
	/**
	 * Passes false, keeping the DAO's type constraint.
	 */
	public static AssociationEndDefinitionCollection query(IDaoSession session, String constraint) {
		return query(session, constraint, false);
		}

	public static AssociationEndDefinitionCollection query(IDaoSession session, String constraint, boolean skipTypeConstraint) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(session);
		AssociationEndDefinitionCollection c = new AssociationEndDefinitionCollection();
		IInfoObjects infoObjects = dao.query(constraint, skipTypeConstraint);
		Iterator it = infoObjects.iterator();
		while (it.hasNext()) {
		  IAssociationEndDefinition obj = (IAssociationEndDefinition) it.next();
		  AssociationEndDefinition entity = new AssociationEndDefinition(session, obj);
		  c.add(entity);
		  }
		return c;
		}

	protected BaseDao getDao() {
		return new AssociationEndDefinitionDao(this.getSession());
		}

	/**
	 * Reads straight from the proxied SDK object after an instanceof check; if the object does not
	 * implement IAssociationEndDefinition, a DaoException with the unsupported-interface message
	 * is thrown instead.
	 */
	public int getMultiplicity() {
		if (this.getProxiedObject() instanceof IAssociationEndDefinition) {
		  return ((IAssociationEndDefinition)this.getProxiedObject()).getMultiplicity();
	  } else {
	    throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	    }
		}
	
	/**
	 * Writes through to the proxied SDK object, casting it without the check the getter makes.
	 */
	public void setMultiplicity(int value) {
    ((IAssociationEndDefinition)this.getProxiedObject()).setMultiplicity(value);
		}

	/**
	 * Same instanceof guard and DaoException as getMultiplicity.
	 */
	public boolean getOptional() {
		if (this.getProxiedObject() instanceof IAssociationEndDefinition) {
		  return ((IAssociationEndDefinition)this.getProxiedObject()).getOptional();
	  } else {
	    throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	    }
		}
	
	public void setOptional(boolean value) {
    ((IAssociationEndDefinition)this.getProxiedObject()).setOptional(value);
		}

	/**
	 * Same guard again; the role name is returned exactly as the SDK object holds it.
	 */
	public String getRoleName() {
		if (this.getProxiedObject() instanceof IAssociationEndDefinition) {
		  return ((IAssociationEndDefinition)this.getProxiedObject()).getRoleName();
	  } else {
	    throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	    }
		}
	
	public void setRoleName(String value) {
    ((IAssociationEndDefinition)this.getProxiedObject()).setRoleName(value);
		}

	/**
	 * Returns the wrapped ends the DAO finds for the raw SDK object behind this definition.
	 */
	public AssociationEndCollection getAssociationEnds() {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		return dao.getAssociationEnds(this.getProxiedObject());
		}

	/**
	 * The DAO gets this side as the raw SDK object and the end as its wrapper.
	 */
	public void addAssociationEnds(AssociationEnd child) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		dao.addAssociationEnds(this.getProxiedObject(), child);
		}

	public void deleteAssociationEnds(AssociationEnd child) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		dao.deleteAssociationEnds(this.getProxiedObject(), child);
		}

	/**
	 * Only the first item of the DAO's collection is used, and an empty collection gives null.
	 */
	public AssociationDefinition getAssociationDefinition() {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		AssociationDefinitionCollection parents = dao.getAssociationDefinition(this.getProxiedObject());
		if (parents.size() > 0) {
		  return parents.getItemAt(0);
		  }
		return null;
		}

	/**
	 * Reads the current parent first, so that at most the first existing link is removed before
	 * the new one is added.
	 */
	public void setAssociationDefinition(AssociationDefinition parent) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		AssociationDefinitionCollection c = dao.getAssociationDefinition(this.getProxiedObject());
    boolean isNewObj = true;
    if (c.size() > 0) {
      // Reference comparison: only the same wrapper instance is a no-op, so a separately fetched
      // copy of the current parent is deleted and re-added. A null parent with a current link
      // deletes it and adds nothing, which clears the link.
      if (parent != c.getItemAt(0)) {
        dao.deleteAssociationDefinition(this.getProxiedObject(), c.getItemAt(0));
      } else {
        isNewObj = false;
      }
    }
    // Adds only when the link changed and parent is not null; with no current link and a null
    // parent the call does nothing.
    if (isNewObj && parent != null) {
      dao.addAssociationDefinition(this.getProxiedObject(), parent);
			}
		}

	/**
	 * Same first-item-or-null rule as getAssociationDefinition, for the topic definition.
	 */
	public TopicDefinition getTopicDefinition() {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		TopicDefinitionCollection parents = dao.getTopicDefinition(this.getProxiedObject());
		if (parents.size() > 0) {
		  return parents.getItemAt(0);
		  }
		return null;
		}

	/**
	 * Same replace logic as setAssociationDefinition: null clears, the identical wrapper does
	 * nothing, and otherwise the first current topic definition is deleted and parent is added.
	 */
	public void setTopicDefinition(TopicDefinition parent) {
		AssociationEndDefinitionDao dao = new AssociationEndDefinitionDao(this.getSession());
		TopicDefinitionCollection c = dao.getTopicDefinition(this.getProxiedObject());
    boolean isNewObj = true;
    if (c.size() > 0) {
      if (parent != c.getItemAt(0)) {
        dao.deleteTopicDefinition(this.getProxiedObject(), c.getItemAt(0));
      } else {
        isNewObj = false;
      }
    }
    if (isNewObj && parent != null) {
      dao.addTopicDefinition(this.getProxiedObject(), parent);
			}
		}

}
