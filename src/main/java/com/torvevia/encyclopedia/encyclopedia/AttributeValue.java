/*
 * Wraps a stored attribute-value object in the shared entity base and gives typed access to its
 * value and to the topic and definition it links to. The static factories each build a new
 * AttributeValueDao on the session, load or create the underlying IAttributeValue objects, and
 * wrap each one in a new AttributeValue. getDao gives the base class the same DAO type. The value
 * getters first check that the proxied object is an IAttributeValue and throw DaoException if it
 * is not. Each link setter reads the current link, removes it when it differs from the argument,
 * and then adds the new one.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.torvevia.encyclopedia.encyclopedia.dao.AttributeValueDao;
import com.torvevia.encyclopedia.languageabstractions.Date;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeValue;

import java.util.Calendar;
import java.util.Iterator;

public final class AttributeValue extends BaseEntity {
	/**
	 * Package-private, so outside this package instances come from the static factories rather
	 * than direct construction.
	 */
	AttributeValue(IDaoSession session, IAttributeValue attributeValue) {
		super(session, attributeValue);
	}

	public static AttributeValue create(IDaoSession session) {
		AttributeValueDao dao = new AttributeValueDao(session);
		return new AttributeValue(session, dao.create());
	}

	public static AttributeValue find(IDaoSession session, String cuid) {
		AttributeValueDao dao = new AttributeValueDao(session);
		return new AttributeValue(session, dao.find(cuid));
	}

	public static AttributeValue find(IDaoSession session, int id) {
		AttributeValueDao dao = new AttributeValueDao(session);
		return new AttributeValue(session, dao.find(id));
	}

	/**
	 * The result array is sized from objs.size() rather than ids.length, and element i wraps the
	 * i-th object the DAO returned, so the count and order follow the DAO's result.
	 */
	public static AttributeValue[] find(IDaoSession session, int[] ids) {
		AttributeValueDao dao = new AttributeValueDao(session);
		IInfoObjects objs = dao.find(ids);
		AttributeValue[] attributeValues = new AttributeValue[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			attributeValues[i] = new AttributeValue(session, (IAttributeValue) objs.get(i));
		}
		return attributeValues;
	}

	public static AttributeValue[] find(IDaoSession session, String[] cuids) {
		AttributeValueDao dao = new AttributeValueDao(session);
		IInfoObjects objs = dao.find(cuids);
		AttributeValue[] attributeValues = new AttributeValue[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			attributeValues[i] = new AttributeValue(session, (IAttributeValue) objs.get(i));
		}
		return attributeValues;
	}

	/**
	 * Each call builds a new collection with the no-argument constructor and appends one wrapper
	 * per object, in the iteration order of dao.findAll().
	 */
	public static AttributeValueCollection findAll(IDaoSession session) {
		AttributeValueDao dao = new AttributeValueDao(session);

		AttributeValueCollection c = new AttributeValueCollection();

		IInfoObjects infoObjects = dao.findAll();
		Iterator it = infoObjects.iterator();

		while (it.hasNext()) {
			IAttributeValue obj = (IAttributeValue) it.next();
			AttributeValue entity = new AttributeValue(session, obj);
			c.add(entity);
		}

		return c;
	}

	/**
	 * Shorthand for the three-argument query with skipTypeConstraint set to false.
	 */
	public static AttributeValueCollection query(IDaoSession session, String constraint) {
		return query(session, constraint, false);
	}
	
	/**
	 * constraint and skipTypeConstraint go unchanged to AttributeValueDao.query, and each match is
	 * wrapped and appended to a new collection.
	 */
	public static AttributeValueCollection query(IDaoSession session, String constraint, boolean skipTypeConstraint) {
		AttributeValueDao dao = new AttributeValueDao(session);

		AttributeValueCollection c = new AttributeValueCollection();

		IInfoObjects infoObjects = dao.query(constraint, skipTypeConstraint);
		Iterator it = infoObjects.iterator();

		while (it.hasNext()) {
			IAttributeValue obj = (IAttributeValue) it.next();
			AttributeValue entity = new AttributeValue(session, obj);
			c.add(entity);
		}

		return c;
	}

	/**
	 * Supplies the base class with a DAO bound to this entity's session, creating a new instance
	 * on every call.
	 */
	protected BaseDao getDao() {
		return new AttributeValueDao(getSession());
	}

	public Date getValueAsDate() {
		if (getProxiedObject() instanceof IAttributeValue) {
			try {
				// Copies the SDK date field by field through a Calendar in the default time zone,
				// and milliseconds are dropped. Calendar.MONTH counts from zero, hence the +1: a
				// stored date in March gives 2 from Calendar and becomes month 3.
				java.util.Date date = ((IAttributeValue) getProxiedObject()).getValueAsDate();
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				return new Date(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND));
			} catch (NullPointerException e) {
				// A null stored date makes c.setTime throw NullPointerException, and that case is
				// returned as null.
				return null;
			}
		}
		// Reached only when the proxied object is not an IAttributeValue.
		throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	}

	/**
	 * A null argument clears the stored date. Otherwise the fields go into a Calendar in the
	 * default time zone, and the month is shifted back, so month 3 becomes Calendar.MONTH 2, the
	 * reverse of getValueAsDate.
	 */
	public void setValueAsDate(Date value) {
		if (value != null) {
			Calendar c = Calendar.getInstance();
			
			c.set(Calendar.YEAR, value.getYear());
			c.set(Calendar.MONTH, value.getMonth() - 1);
			c.set(Calendar.DAY_OF_MONTH, value.getDay());
			c.set(Calendar.HOUR_OF_DAY, value.getHour());
			c.set(Calendar.MINUTE, value.getMinute());
			c.set(Calendar.SECOND, value.getSecond());

			((IAttributeValue) getProxiedObject()).setValueAsDate(c.getTime());		
		} else {
			((IAttributeValue) getProxiedObject()).setValueAsDate(null);
		}
	}

	/**
	 * Like the int and boolean getters, reads through the proxied IAttributeValue and throws
	 * DaoException when the proxy has another type.
	 */
	public String getValueAsString() {
		if (getProxiedObject() instanceof IAttributeValue) {
			return ((IAttributeValue) getProxiedObject()).getValueAsString();
		}
		throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	}

	public void setValueAsString(String value) {
		((IAttributeValue) getProxiedObject()).setValueAsString(value);
	}

	public int getValueAsInt() {
		if (getProxiedObject() instanceof IAttributeValue) {
			return ((IAttributeValue) getProxiedObject()).getValueAsInt();
		}
		throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	}

	public void setValueAsInt(int value) {
		((IAttributeValue) getProxiedObject()).setValueAsInt(value);
	}

	public boolean getValueAsBoolean() {
		if (getProxiedObject() instanceof IAttributeValue) {
			return ((IAttributeValue) getProxiedObject()).getValueAsBoolean();
		}
		throw new DaoException(UNSUPPORTED_INTERFACE_ERR_MSG);
	}

	public void setValueAsBoolean(boolean value) {
		((IAttributeValue) getProxiedObject()).setValueAsBoolean(value);
	}

	/** Get the Topic object that this object contains */ 
	public Topic getTopic() {
		// The DAO returns linked topics as a collection; only the first is used, and null means no
		// link.
		AttributeValueDao dao = new AttributeValueDao(getSession());
		TopicCollection parents = dao.getTopic(getProxiedObject());
		if (parents.size() > 0) {
			return parents.getItemAt(0);
		}
		return null;
	}

	/** Sets the Topic object that this object contains */ 
	public void setTopic(Topic parent) {
		// Replaces the single topic link. With current link T and argument P: if P != T, T is
		// deleted and P added; if P is the same instance, nothing changes; with no current link, P
		// is just added. Passing null only removes T. The test is !=, so an equal but distinct
		// Topic instance counts as different.
		AttributeValueDao dao = new AttributeValueDao(getSession());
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

	/** Get the AttributeDefinition object that this object contains */ 
	public AttributeDefinition getDefinition() {
		// Takes the first definition the DAO reports, or null when there is none.
		AttributeValueDao dao = new AttributeValueDao(getSession());
		AttributeDefinitionCollection parents = dao.getDefinition(getProxiedObject());
		if (parents.size() > 0) {
			return parents.getItemAt(0);
		}
		return null;
	}

	/** Sets the AttributeDefinition object that this object contains */ 
	public void setDefinition(AttributeDefinition parent) {
		// Same read, compare by reference, delete and add sequence as setTopic, applied to the
		// definition link.
		AttributeValueDao dao = new AttributeValueDao(getSession());
		AttributeDefinitionCollection c = dao.getDefinition(getProxiedObject());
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
}
