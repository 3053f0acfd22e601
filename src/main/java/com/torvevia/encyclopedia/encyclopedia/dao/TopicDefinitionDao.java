package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinition;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopicDefinition;

public class TopicDefinitionDao extends CreatableDao
{
	/**
	 * Passed to every doFind call only; query in this class selects every property instead.
	 */
	String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION";

	public TopicDefinitionDao(IDaoSession session)
	{
		super(session);
	}	

	/*
	 *	getObjectTableName
	 *	Description
	 *	Return the CE Table name from which object
	 *  is referenced
	 */
	protected final String getObjectTableName()
	{
		// The same two tables as TopicDao, joined with ", " and placed directly after FROM by
		// query.
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	public final String getObjectProgId()
	{
		// query compares SI_PROGID against this exact string to keep results to TopicDefinition
		// objects.
		return "CrystalEnterprise.Encyclopedia.TopicDefinition";
	}

	public final ITopicDefinition find(String cuid)
	{
		// A non-null result of another object kind makes this cast throw ClassCastException.
		return (ITopicDefinition)doFind(this.props, cuid);
	}

	public final ITopicDefinition find(int id)
	{
		return (ITopicDefinition)doFind(this.props, id);
	}

	public final IInfoObjects find(int[] ids)
	{
		return doFind(this.props, ids);
	}

	/*
	 *	find
	 *	Description
	 *		Utility method to find existing
	 *		TopicDefinitions from their CUIDs
	 */
	public final IInfoObjects find(String[] cuids)
	{
		return doFind(this.props, cuids);
	}


	public final IInfoObjects query(String constraint)
	{
		return query(constraint, false);
	}

	/**
	 * A non-empty constraint must start with its own WHERE, because it follows the FROM clause
	 * verbatim and the type filter is joined with AND. A null or "" constraint yields only the
	 * type filter, whatever skipTypeConstraint says.
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint)
	{
		// Unlike the find overloads, this selects all properties with *, so query results can
		// carry more than props.
		String query = new StringBuffer().append("SELECT * FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();

		if(constraint == null || constraint.equals(""))
		{
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		}
		else
		{
			// For example, "WHERE SI_NAME = 'x'" becomes "SELECT * FROM <tables> WHERE SI_NAME =
			// 'x' AND SI_PROGID = 'CrystalEnterprise.Encyclopedia.TopicDefinition'".
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			if(!skipTypeConstraint)
			{
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
			}
		}

		// The session must be a CrystalEnterpriseDaoSession or this cast throws.
		return ((CrystalEnterpriseDaoSession)getSession()).query(query);
	}

	/*
	 *	create
	 *	Description
	 *		Utility method to easily create
	 *		a new TopicDefinition object
	 */
	public final ITopicDefinition create()
	{
      return (ITopicDefinition)doCreate();
	}

	/*
	 *	getAttributeDefinitions
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final AttributeDefinitionCollection getAttributeDefinitions(IInfoObject parent)
	{
		return new AttributeDefinitionCollection(getSession(), getPropertyItemIds(parent, "SI_ATTRIBUTEDEFINITION_ATTRIBUTEDEFINITIONS_FOR_DEFINITION_TOPICDEFINITION"));
	}

	/*
	 *	addAttributeDefinitions
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addAttributeDefinitions(IInfoObject parent, AttributeDefinition child)
	{
		// The child's id goes in a one-element array for the batch helper. The other add and
		// delete helpers here follow the same rule.
		addPropertyItemIds(parent, "SI_ATTRIBUTEDEFINITION_ATTRIBUTEDEFINITIONS_FOR_DEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

	/*
	 *	deleteAttributeDefinitions
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteAttributeDefinitions(IInfoObject parent, AttributeDefinition child)
	{
		deletePropertyItemIds(parent, "SI_ATTRIBUTEDEFINITION_ATTRIBUTEDEFINITIONS_FOR_DEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

	/*
	 *	getInstances
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final TopicCollection getInstances(IInfoObject parent)
	{
		// This property is in props, so objects returned by find already carry these instance ids.
		return new TopicCollection(getSession(), getPropertyItemIds(parent, "SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION"));
	}

	/*
	 *	addInstances
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addInstances(IInfoObject parent, Topic child)
	{
		addPropertyItemIds(parent, "SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

	/*
	 *	deleteInstances
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteInstances(IInfoObject parent, Topic child)
	{
		deletePropertyItemIds(parent, "SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

	/*
	 *	getAssociationEndDefinitions
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final AssociationEndDefinitionCollection getAssociationEndDefinitions(IInfoObject parent)
	{
		return new AssociationEndDefinitionCollection(getSession(), getPropertyItemIds(parent, "SI_ASSOCIATIONENDDEFINITION_ASSOCIATIONENDDEFINITIONS_FOR_TOPICDEFINITION_TOPICDEFINITION"));
	}

	/*
	 *	addAssociationEndDefinitions
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addAssociationEndDefinitions(IInfoObject parent, AssociationEndDefinition child)
	{
		addPropertyItemIds(parent, "SI_ASSOCIATIONENDDEFINITION_ASSOCIATIONENDDEFINITIONS_FOR_TOPICDEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

	/*
	 *	deleteAssociationEndDefinitions
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteAssociationEndDefinitions(IInfoObject parent, AssociationEndDefinition child)
	{
		deletePropertyItemIds(parent, "SI_ASSOCIATIONENDDEFINITION_ASSOCIATIONENDDEFINITIONS_FOR_TOPICDEFINITION_TOPICDEFINITION", new int[]{child.getId()});
	}

}
