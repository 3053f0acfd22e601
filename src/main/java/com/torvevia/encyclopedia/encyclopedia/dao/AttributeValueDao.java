/*
 * Data access for attribute value objects through the session given to the constructor. Single
 * lookups are cast to IAttributeValue, batch lookups and queries return raw IInfoObjects, and
 * query restricts results to this type's SI_PROGID unless asked not to. Both relationships here
 * treat the value as the child, keeping on it the ids of its owning topic and of its attribute
 * definition.
 */
package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinition;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeValue;

public class AttributeValueDao extends CreatableDao {

	public AttributeValueDao(IDaoSession session) {
		super(session);
	}

	/**
	 * Joins the two table names with a comma to form query's FROM clause.
	 */
	protected final String getObjectTableName() {
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	public final String getObjectProgId() {
		return "CrystalEnterprise.Encyclopedia.AttributeValue";
	}

	/**
	 * A null result passes through the cast, and an object of another type throws
	 * ClassCastException.
	 */
	public final IAttributeValue find(String cuid) {
		return (IAttributeValue) super.doFind(cuid);
	}

	public final IAttributeValue find(int id) {
		return (IAttributeValue) super.doFind(id);
	}

	public final IInfoObjects find(int[] ids) {
		return super.doFind(ids);
	}

	public final IInfoObjects find(String[] cuids) {
		return super.doFind(cuids);
	}

	public final IInfoObjects query(String constraint) {
		return query(constraint, false);
	}

	/**
	 * With an empty constraint, this yields "SELECT * FROM <tables> WHERE SI_PROGID =
	 * 'CrystalEnterprise.Encyclopedia.AttributeValue'", and skipTypeConstraint is ignored.
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		String query = new StringBuffer().append("SELECT * FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();
		if (constraint == null || constraint.equals(""))
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		else {
			// The constraint is pasted right after the table list, so it must begin with WHERE.
			// When skipTypeConstraint is true, it is the only filter applied.
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			if (!skipTypeConstraint)
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
		}
		// Throws ClassCastException unless the session is a CrystalEnterpriseDaoSession.
		return ((CrystalEnterpriseDaoSession)super.getSession()).query(query);
	}

	public final IAttributeValue create() {
		return (IAttributeValue) super.doCreate();
	}

	/**
	 * Reads the topic ids stored on the value and wraps them in a collection using the same
	 * session.
	 */
	public final TopicCollection getTopic(IInfoObject child) {
		return new TopicCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE"));
	}

	/**
	 * Adds exactly one id, the parent topic's, to the value's topic list.
	 */
	public final void addTopic(IInfoObject child, Topic parent) {
		super.addPropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {parent.getId()});
	}

	public final void deleteTopic(IInfoObject child, Topic parent) {
		super.deletePropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {parent.getId()});
	}

	/**
	 * Reads the attribute definition ids stored on the value, the reverse of the list edited by
	 * AttributeDefinitionDao.addAttributeValues.
	 */
	public final AttributeDefinitionCollection getDefinition(IInfoObject child) {
		return new AttributeDefinitionCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE"));
	}

	public final void addDefinition(IInfoObject child, AttributeDefinition parent) {
		super.addPropertyItemIds(child, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {parent.getId()});
	}

	/**
	 * Removes just the parent's id from the value's definition list.
	 */
	public final void deleteDefinition(IInfoObject child, AttributeDefinition parent) {
		super.deletePropertyItemIds(child, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {parent.getId()});
	}

}
