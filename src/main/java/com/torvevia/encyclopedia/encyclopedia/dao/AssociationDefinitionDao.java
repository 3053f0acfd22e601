package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstance;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstanceCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationDefinition;

/**
 * Dao layer for the AssociationDefinition class
 */
public class AssociationDefinitionDao extends CreatableDao {
	/**
	 * Creates a AssociationDefinitionDao object.
	 */
	public AssociationDefinitionDao(IDaoSession session) {
		super(session);
	}

	// standard dao methods -----------------------------------------------------
	/**
	 * Return the table name of the object
	 */
	protected final String getObjectTableName() {
		// The FROM list is two tables joined by a comma, in the form "<table 0>, <table 1>", built
		// from BaseDao.tableIDToString.
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(
				", ").append(BaseDao.tableIDToString(1)).toString();
	}

	/**
	 * Return the progid of the object to produce
	 */
	public final String getObjectProgId() {
		return "CrystalEnterprise.Encyclopedia.AssociationDefinition";
	}

	/**
	 * Return a IAssociationDefinition object based on the specified cuid.
	 */
	public final IAssociationDefinition find(String cuid) {
		return (IAssociationDefinition) doFind(cuid);
	}

	/**
	 * Return a IAssociationDefinition object based on the specified id.
	 */
	public final IAssociationDefinition find(int id) {
		return (IAssociationDefinition) doFind(id);
	}

	/**
	 * Return infostore objects from the specified ids.
	 */
	public final IInfoObjects find(int[] ids) {
		return doFind(ids);
	}

	/**
	 * Return infostore objects from the specified cuids.
	 */
	public final IInfoObjects find(String[] cuids) {
		return doFind(cuids);
	}

	/**
	 * Return a IInfoObjects list using an SQL query string.
	 */
	public final IInfoObjects query(String constraint) {
		// Defaults to adding the SI_PROGID filter.
		return query(constraint, false);
	}

	/**
	 * Return a IInfoObjects list using an SQL query with option of whether to
	 * skip the ProgId Constraint.
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		// The query text is built by plain concatenation, so a given constraint must be a complete
		// clause that starts with WHERE.
		String query = new StringBuffer().append("SELECT * FROM ").append(
				getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '")
				.append(getObjectProgId()).append("'").toString();

		// A null or empty constraint always gets the type filter, even when skipTypeConstraint is
		// true: SELECT * FROM <tables> WHERE SI_PROGID =
		// 'CrystalEnterprise.Encyclopedia.AssociationDefinition'.
		if (constraint == null || constraint.equals("")) {
			query = new StringBuffer().append(query).append(" WHERE ").append(
					typeConstraint).toString();
		} else {
			query = new StringBuffer().append(query).append(" ").append(
					constraint).toString();
			// Example: the constraint "WHERE SI_ID = 5" gives "... WHERE SI_ID = 5 AND SI_PROGID =
			// '...'". The filter is appended without brackets, so a constraint using OR should
			// bracket its own terms.
			if (!skipTypeConstraint) {
				query = new StringBuffer().append(query).append(" AND ").append(
						typeConstraint).toString();
			}
		}

		// The session must be a CrystalEnterpriseDaoSession, or this cast throws
		// ClassCastException.
		return ((CrystalEnterpriseDaoSession) getSession())
				.query(query);
	}

	/**
	 * Create a new object
	 */
	public final IAssociationDefinition create() {
		return (IAssociationDefinition) doCreate();
	}

	// specific relationship methods --------------------------------------------
	/**
	 * Get the AssociationEndDefinition(s) that have a AssociationDefinition
	 * property relationship to the specified IInfoObject.
	 */
	public final AssociationEndDefinitionCollection getEndDefinitions(
			IInfoObject parent) {
		// This property name is shared by the get, add and delete methods, and all three must use
		// the same string to address one relationship.
		return new AssociationEndDefinitionCollection(
				getSession(), getPropertyItemIds(
						parent,
						"SI_ASSOCIATIONENDDEFINITION_ENDDEFINITIONS_FOR_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION"));
	}

	/**
	 * Add an AssociationEndDefinition to the EndDefinitions relationship
	 * of the specified IInfoObject.
	 */
	public final void addEndDefinitions(IInfoObject parent,
			AssociationEndDefinition child) {
		// Only the child's id is stored, so the child must already have an id.
		addPropertyItemIds(
				parent,
				"SI_ASSOCIATIONENDDEFINITION_ENDDEFINITIONS_FOR_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION",
				new int[] { child.getId() });
	}

	/**
	 * Delete an AssociationEndDefinition from the EndDefinitions relationship
	 * of the specified IInfoObject.
	 */
	public final void deleteEndDefinitions(IInfoObject parent,
			AssociationEndDefinition child) {
		deletePropertyItemIds(
				parent,
				"SI_ASSOCIATIONENDDEFINITION_ENDDEFINITIONS_FOR_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION",
				new int[] { child.getId() });
	}

	/**
	 * Get the AssociationInstance(s) that have a Definition property
	 * relationship to the specified IInfoObject.
	 */
	public final AssociationInstanceCollection getInstances(IInfoObject parent) {
		return new AssociationInstanceCollection(
				getSession(),
				getPropertyItemIds(
						parent,
						"SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION"));
	}

	/**
	 * Add an AssociationInstance to the Instances relationship
	 * of the specified IInfoObject.
	 */
	public final void addInstances(IInfoObject parent, AssociationInstance child) {
		addPropertyItemIds(
				parent,
				"SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION",
				new int[] { child.getId() });
	}

	/**
	 * Delete an AssociationInstance from the Instances relationship
	 * of the specified IInfoObject.
	 */
	public final void deleteInstances(IInfoObject parent,
			AssociationInstance child) {
		deletePropertyItemIds(
				parent,
				"SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION",
				new int[] { child.getId() });
	}

}
