package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstance;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstanceCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEnd;

/**
 * Dao layer for the AssociationEnd class
 */
public class AssociationEndDao extends CreatableDao {
	/**
	 * Creates a AssociationEndDao object.
	 */
	public AssociationEndDao(IDaoSession session) {
		super(session);
	}

	// standard dao methods -----------------------------------------------------
	/**
	 * Return the table name of the object
	 */
	protected final String getObjectTableName() {
		// This is the same two-table FROM list as the other daos, joined with ", ".
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(
				", ").append(BaseDao.tableIDToString(1)).toString();
	}

	/**
	 * Return the progid of the object to produce
	 */
	public final String getObjectProgId() {
		// This value becomes the SI_PROGID that query adds to restrict results to association
		// ends.
		return "CrystalEnterprise.Encyclopedia.AssociationEnd";
	}

	/**
	 * Return a IAssociationEnd object based on the specified cuid.
	 */
	public final IAssociationEnd find(String cuid) {
		return (IAssociationEnd) doFind(cuid);
	}

	/**
	 * Return a IAssociationEnd object based on the specified id.
	 */
	public final IAssociationEnd find(int id) {
		return (IAssociationEnd) doFind(id);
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
		return query(constraint, false);
	}

	/**
	 * Return a IInfoObjects list using an SQL query with option of whether to
	 * skip the ProgId Constraint.
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		// The constraint is appended verbatim after the table list, so it must begin with WHERE. A
		// null or empty one becomes WHERE SI_PROGID =
		// 'CrystalEnterprise.Encyclopedia.AssociationEnd'.
		String query = new StringBuffer().append("SELECT * FROM ").append(
				getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '")
				.append(getObjectProgId()).append("'").toString();

		if (constraint == null || constraint.equals("")) {
			query = new StringBuffer().append(query).append(" WHERE ").append(
					typeConstraint).toString();
		} else {
			query = new StringBuffer().append(query).append(" ").append(
					constraint).toString();
			// skipTypeConstraint matters only when a constraint is given. For example, "WHERE
			// SI_ID = 7" becomes "... WHERE SI_ID = 7 AND SI_PROGID = '...'".
			if (!skipTypeConstraint) {
				query = new StringBuffer().append(query).append(" AND ").append(
						typeConstraint).toString();
			}
		}

		// Throws ClassCastException unless the session is a CrystalEnterpriseDaoSession.
		return ((CrystalEnterpriseDaoSession) getSession())
				.query(query);
	}

	/**
	 * Create a new object
	 */
	public final IAssociationEnd create() {
		return (IAssociationEnd) doCreate();
	}

	// specific relationship methods --------------------------------------------
	/**
	 * Get the AssociationInstance(s) that has a Instance property relationship to
	 * the specified IInfoObject.
	 */
	public final AssociationInstanceCollection getInstance(IInfoObject child) {
		// The end object is passed as child. The property is read from it, and the result is built
		// from the ids it lists.
		return new AssociationInstanceCollection(
				getSession(),
				getPropertyItemIds(
						child,
						"SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND"));
	}

	/**
	 * Add an AssociationInstance to the Instance relationship of the specified
	 * IInfoObject.
	 */
	public final void addInstance(IInfoObject child, AssociationInstance parent) {
		// The parent's id is written into the end's property, so the parent must already have an
		// id.
		addPropertyItemIds(child,
				"SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

	/**
	 * Delete an AssociationInstance from the Instance relationship of the
	 * specified IInfoObject.
	 */
	public final void deleteInstance(IInfoObject child, AssociationInstance parent) {
		deletePropertyItemIds(
				child,
				"SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

	/**
	 * Get the AssociationEndDefinition(s) that has a Definition property
	 * relationship to the specified IInfoObject.
	 */
	public final AssociationEndDefinitionCollection getDefinition(IInfoObject child) {
		// The result's size and order follow the ids stored in the property.
		return new AssociationEndDefinitionCollection(
				getSession(),
				getPropertyItemIds(
						child,
						"SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND"));
	}

	/**
	 * Add an AssociationEndDefinition to the Definition relationship of the
	 * specified IInfoObject.
	 */
	public final void addDefinition(IInfoObject child,
			AssociationEndDefinition parent) {
		addPropertyItemIds(child,
				"SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

	/**
	 * Delete an AssociationEndDefinition from the Definition relationship of the
	 * specified IInfoObject.
	 */
	public final void deleteDefinition(IInfoObject child,
			AssociationEndDefinition parent) {
		// This must use the same property string as addDefinition and getDefinition.
		deletePropertyItemIds(
				child,
				"SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

	/**
	 * Get the Topic(s) that has a Topic property relationship to the specified
	 * IInfoObject.
	 */
	public final TopicCollection getTopic(IInfoObject child) {
		// The collection is built with this dao's session, so the topics load in that same
		// session.
		return new TopicCollection(
				getSession(),
				getPropertyItemIds(
						child,
						"SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND"));
	}

	/**
	 * Add an Topic to the Topic relationship of the specified IInfoObject.
	 */
	public final void addTopic(IInfoObject child, Topic parent) {
		// All three Topic methods share this property string, and changing it in one method alone
		// breaks the link between them.
		addPropertyItemIds(child,
				"SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

	/**
	 * Delete an Topic from the Topic relationship of the specified IInfoObject.
	 */
	public final void deleteTopic(IInfoObject child, Topic parent) {
		deletePropertyItemIds(child,
				"SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND",
				new int[] { parent.getId() });
	}

}
