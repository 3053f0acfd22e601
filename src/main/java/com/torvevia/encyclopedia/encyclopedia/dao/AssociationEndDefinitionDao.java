/*
 * Data access for association end definition objects, all through the session given to the
 * constructor. Lookups by CUID or numeric id are cast to IAssociationEndDefinition, while batch
 * lookups and free-form queries return raw IInfoObjects. query builds a text query over the two
 * tables named by BaseDao and limits it to this type's SI_PROGID unless asked not to. The
 * remaining methods read, add and remove links kept as id lists in named relationship properties:
 * association ends listed on the end definition, and the association definition and topic
 * definition listed on the end definition as child.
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
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinitionCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAssociationEndDefinition;

public class AssociationEndDefinitionDao extends CreatableDao {

	public AssociationEndDefinitionDao(IDaoSession session) {
		super(session);
	}

	/**
	 * Joins the two table names with a comma so that query's FROM clause covers both tables.
	 */
	protected final String getObjectTableName() {
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	public final String getObjectProgId() {
		return "CrystalEnterprise.Encyclopedia.AssociationEndDefinition";
	}

	/**
	 * The cast fails with ClassCastException if the object found has another type, while a null
	 * result passes through the cast unchanged.
	 */
	public final IAssociationEndDefinition find(String cuid) {
		return (IAssociationEndDefinition) super.doFind(cuid);
	}

	public final IAssociationEndDefinition find(int id) {
		return (IAssociationEndDefinition) super.doFind(id);
	}

	/**
	 * Batch lookups skip the cast, so the caller must check or cast each returned object.
	 */
	public final IInfoObjects find(int[] ids) {
		return super.doFind(ids);
	}

	public final IInfoObjects find(String[] cuids) {
		return super.doFind(cuids);
	}

	/**
	 * Keeps the type filter, so only objects with this prog id come back.
	 */
	public final IInfoObjects query(String constraint) {
		return query(constraint, false);
	}

	public final IInfoObjects query(String constraint, boolean skipTypeConstraint) {
		String query = new StringBuffer().append("SELECT * FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();
		// A null or empty constraint makes the type filter the whole WHERE clause, giving "SELECT
		// * FROM <tables> WHERE SI_PROGID =
		// 'CrystalEnterprise.Encyclopedia.AssociationEndDefinition'", and skipTypeConstraint is
		// ignored on this path.
		if (constraint == null || constraint.equals(""))
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		else {
			// The constraint is pasted straight after the table list, so it must supply its own
			// WHERE keyword: "WHERE SI_NAME = 'a'" yields "... FROM <tables> WHERE SI_NAME = 'a'
			// AND SI_PROGID = '...'".
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			// With skipTypeConstraint true, the caller's constraint is the only filter, so objects
			// of other kinds in the same tables can be returned.
			if (!skipTypeConstraint)
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
		}
		// The session must be a CrystalEnterpriseDaoSession, or this cast throws
		// ClassCastException.
		return ((CrystalEnterpriseDaoSession)super.getSession()).query(query);
	}

	public final IAssociationEndDefinition create() {
		return (IAssociationEndDefinition) super.doCreate();
	}

	/**
	 * Reads the id list stored in the named property of parent and wraps it in a collection bound
	 * to the same session.
	 */
	public final AssociationEndCollection getAssociationEnds(IInfoObject parent) {
		return new AssociationEndCollection(super.getSession(),
				super.getPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION"));
	}

	/**
	 * Sends a one-element id array holding the child's id, so each call links exactly one
	 * association end.
	 */
	public final void addAssociationEnds(IInfoObject parent, AssociationEnd child) {
		super.addPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION", new int[] {child.getId()});
	}

	public final void deleteAssociationEnds(IInfoObject parent, AssociationEnd child) {
		super.deletePropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION", new int[] {child.getId()});
	}

	/**
	 * Here the end definition is the child, and its own property holds the ids of the association
	 * definitions it belongs to.
	 */
	public final AssociationDefinitionCollection getAssociationDefinition(IInfoObject child) {
		return new AssociationDefinitionCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION_FOR_ENDDEFINITIONS_ASSOCIATIONENDDEFINITION"));
	}

	public final void addAssociationDefinition(IInfoObject child, AssociationDefinition parent) {
		super.addPropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION_FOR_ENDDEFINITIONS_ASSOCIATIONENDDEFINITION", new int[] {parent.getId()});
	}

	public final void deleteAssociationDefinition(IInfoObject child, AssociationDefinition parent) {
		super.deletePropertyItemIds(child, "SI_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION_FOR_ENDDEFINITIONS_ASSOCIATIONENDDEFINITION", new int[] {parent.getId()});
	}

	public final TopicDefinitionCollection getTopicDefinition(IInfoObject child) {
		return new TopicDefinitionCollection(super.getSession(),
				super.getPropertyItemIds(child, "SI_TOPICDEFINITION_TOPICDEFINITION_FOR_ASSOCIATIONENDDEFINITIONS_ASSOCIATIONENDDEFINITION"));
	}

	/**
	 * The parent's id is written into the child's property, the reverse of the direction used by
	 * addAssociationEnds.
	 */
	public final void addTopicDefinition(IInfoObject child, TopicDefinition parent) {
		super.addPropertyItemIds(child, "SI_TOPICDEFINITION_TOPICDEFINITION_FOR_ASSOCIATIONENDDEFINITIONS_ASSOCIATIONENDDEFINITION", new int[] {parent.getId()});
	}

	public final void deleteTopicDefinition(IInfoObject child, TopicDefinition parent) {
		super.deletePropertyItemIds(child, "SI_TOPICDEFINITION_TOPICDEFINITION_FOR_ASSOCIATIONENDDEFINITIONS_ASSOCIATIONENDDEFINITION", new int[] {parent.getId()});
	}

}
