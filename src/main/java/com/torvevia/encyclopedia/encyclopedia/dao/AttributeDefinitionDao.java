/*
 * Data access for attribute definition objects through the session given to the constructor.
 * Single lookups are cast to IAttributeDefinition, batch lookups and queries return raw
 * IInfoObjects, and query filters on this type's SI_PROGID unless asked not to. The link methods
 * edit two id-list properties: attribute values listed on the definition as parent, and topic
 * definitions listed on it as child.
 */
package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.encyclopedia.AttributeValueCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinitionCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeDefinition;

public class AttributeDefinitionDao extends CreatableDao {

	public AttributeDefinitionDao(IDaoSession session) {
		super(session);
	}

	/**
	 * Joins the two table names with a comma to form query's FROM clause.
	 */
	protected final String getObjectTableName() {
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	public final String getObjectProgId() {
		return "CrystalEnterprise.Encyclopedia.AttributeDefinition";
	}

	/**
	 * A null result passes through the cast, and a non-attribute-definition object throws
	 * ClassCastException.
	 */
	public final IAttributeDefinition find(String cuid) {
		return (IAttributeDefinition) super.doFind(cuid);
	}

	public final IAttributeDefinition find(int id) {
		return (IAttributeDefinition) super.doFind(id);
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
	 * Builds the same shape as its sibling DAOs: with no constraint, "SELECT * FROM <tables> WHERE
	 * SI_PROGID = 'CrystalEnterprise.Encyclopedia.AttributeDefinition'".
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		String query = new StringBuffer().append("SELECT * FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();
		if (constraint == null || constraint.equals(""))
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		else {
			// A non-empty constraint must carry its own WHERE keyword, because it is appended
			// right after the table list and may be followed by " AND " and the type filter.
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			if (!skipTypeConstraint)
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
		}
		// Needs a CrystalEnterpriseDaoSession, otherwise the cast throws ClassCastException.
		return ((CrystalEnterpriseDaoSession)super.getSession()).query(query);
	}

	public final IAttributeDefinition create() {
		return (IAttributeDefinition) super.doCreate();
	}

	/**
	 * Reads the attribute value ids held on the definition and wraps them in a collection using
	 * the same session.
	 */
	public final AttributeValueCollection getAttributeValues(IInfoObject parent) {
		return new AttributeValueCollection(super.getSession(),
				super.getPropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION"));
	}

	/**
	 * Adds a single id, taken from child, to the parent's value list.
	 */
	public final void addAttributeValues(IInfoObject parent, AttributeValue child) {
		super.addPropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION", new int[] {child.getId()});
	}

	public final void deleteAttributeValues(IInfoObject parent, AttributeValue child) {
		super.deletePropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION", new int[] {child.getId()});
	}

	/**
	 * Reads the topic definition ids kept on this attribute definition, which acts as the child.
	 */
	public final TopicDefinitionCollection getDefinition(IInfoObject child) {
		return new TopicDefinitionCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_ATTRIBUTEDEFINITIONS_ATTRIBUTEDEFINITION"));
	}

	/**
	 * Writes the parent's id into the child's property, so the link is stored on the attribute
	 * definition.
	 */
	public final void addDefinition(IInfoObject child, TopicDefinition parent) {
		super.addPropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_ATTRIBUTEDEFINITIONS_ATTRIBUTEDEFINITION", new int[] {parent.getId()});
	}

	public final void deleteDefinition(IInfoObject child, TopicDefinition parent) {
		super.deletePropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_ATTRIBUTEDEFINITIONS_ATTRIBUTEDEFINITION", new int[] {parent.getId()});
	}

}
