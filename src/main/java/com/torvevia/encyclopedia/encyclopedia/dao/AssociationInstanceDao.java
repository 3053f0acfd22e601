/*
 * Data access for association instance objects, fetching only the properties listed in props.
 * Lookups by CUID or id are cast to IAssociationInstance, batch lookups and queries return raw
 * IInfoObjects, and query limits results to this type's SI_PROGID unless asked not to. The
 * relationship methods read and edit two id-list properties: the association ends held on the
 * instance, and the association definition held on the instance as child. Both of these properties
 * appear in props.
 */
package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationEnd;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationInstance;

public class AssociationInstanceDao extends CreatableDao {

	/**
	 * Passed to every find and used as query's select list. Any relationship property read by a
	 * getter here must be listed in it, or query results will not carry that property.
	 */
	String props =
		"SI_NAME, " +
		"SI_ID, " +
		"SI_CUID, " +
		"SI_PROGID, " +
		"SI_KIND, " +
		"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE, " +
		"SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE";

	public AssociationInstanceDao(IDaoSession session) {
		super(session);
	}

	protected final String getObjectTableName() {
		// Joins the two table names with a comma so that query's FROM clause covers both tables.
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	public final String getObjectProgId() {
		return "CrystalEnterprise.Encyclopedia.AssociationInstance";
	}

	/**
	 * Passes props so the lookup is limited to these properties. A null result passes through the
	 * cast unchanged, and any other type throws ClassCastException.
	 */
	public final IAssociationInstance find(String cuid) {
		return (IAssociationInstance) super.doFind(props, cuid);
	}

	public final IAssociationInstance find(int id) {
		return (IAssociationInstance) super.doFind(props, id);
	}

	public final IInfoObjects find(int[] ids) {
		return super.doFind(props, ids);
	}

	public final IInfoObjects find(String[] cuids) {
		return super.doFind(props, cuids);
	}

	public final IInfoObjects query(String constraint) {
		return query(constraint, false);
	}

	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		// Unlike the other DAOs, this selects only the props list rather than every column, e.g.
		// "SELECT SI_NAME, SI_ID, ... FROM <tables>".
		String query = new StringBuffer().append("SELECT ").append(props).append(" FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();
		// A null or empty constraint leaves the type filter as the only WHERE clause, and
		// skipTypeConstraint has no effect then.
		if (constraint == null || constraint.equals(""))
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		else {
			// The constraint follows the table list directly, so it must start with its own WHERE
			// keyword for the appended AND to parse.
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			if (!skipTypeConstraint)
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
		}
		// Throws ClassCastException unless the session is a CrystalEnterpriseDaoSession.
		return ((CrystalEnterpriseDaoSession)super.getSession()).query(query);
	}

	public final IAssociationInstance create() {
		return (IAssociationInstance) super.doCreate();
	}

	/**
	 * Wraps the association end ids stored on the instance in a collection that uses the same
	 * session.
	 */
	public final AssociationEndCollection getAssociationEnds(IInfoObject parent) {
		return new AssociationEndCollection(super.getSession(),
				super.getPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE"));
	}

	/**
	 * Adds one id, the child's, to the instance's association end list.
	 */
	public final void addAssociationEnds(IInfoObject parent, AssociationEnd child) {
		super.addPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE", new int[] {child.getId()});
	}

	public final void deleteAssociationEnds(IInfoObject parent, AssociationEnd child) {
		super.deletePropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE", new int[] {child.getId()});
	}

	/**
	 * The instance is the child here, and its property lists the ids of its association
	 * definitions.
	 */
	public final AssociationDefinitionCollection getDefinition(IInfoObject child) {
		return new AssociationDefinitionCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE"));
	}

	public final void addDefinition(IInfoObject child, AssociationDefinition parent) {
		super.addPropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE", new int[] {parent.getId()});
	}

	public final void deleteDefinition(IInfoObject child, AssociationDefinition parent) {
		super.deletePropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE", new int[] {parent.getId()});
	}

}
