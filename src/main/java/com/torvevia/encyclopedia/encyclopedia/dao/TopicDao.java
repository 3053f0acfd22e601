package com.torvevia.encyclopedia.encyclopedia.dao;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.CreatableDao;
import com.torvevia.encyclopedia.encyclopedia.AssociationEnd;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndCollection;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.encyclopedia.AttributeValueCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinitionCollection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopic;

public class TopicDao extends CreatableDao
{
	/**
	 * Properties passed to every doFind call and used as the select list in query, so objects
	 * returned here carry only these properties.
	 */
	String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_DESCRIPTION, SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC, SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC";

	public TopicDao(IDaoSession session)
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
		// The FROM clause is the two tables joined with ", "; query appends this text directly
		// after FROM.
		return new StringBuffer().append(BaseDao.tableIDToString(0)).append(", ").append(BaseDao.tableIDToString(1)).toString();
	}

	/**
	 * query compares SI_PROGID against this exact string to keep results to Topic objects.
	 */
	public final String getObjectProgId()
	{
		return "CrystalEnterprise.Encyclopedia.Topic";
	}

	public final ITopic find(String cuid)
	{
		// A non-null result of another object kind makes this cast throw ClassCastException; the
		// other single-object find and create cast the same way.
		return (ITopic)doFind(this.props, cuid);
	}

	public final ITopic find(int id)
	{
		return (ITopic)doFind(this.props, id);
	}

	public final IInfoObjects find(int[] ids)
	{
		return doFind(this.props, ids);
	}

	/*
	 *	find
	 *	Description
	 *		Utility method to find existing
	 *		Topics from their CUIDs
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
	 * A non-empty constraint is appended verbatim after the FROM clause, so it must start with its
	 * own WHERE; the type filter is then joined with AND. A null or "" constraint gives only
	 * "WHERE" plus the type filter, and skipTypeConstraint is ignored in that case.
	 */
	public final IInfoObjects query(String constraint, boolean skipTypeConstraint)
	{
		String query = new StringBuffer().append("SELECT ").append(this.props).append(" FROM ").append(getObjectTableName()).toString();
		String typeConstraint = new StringBuffer().append("SI_PROGID = '").append(getObjectProgId()).append("'").toString();

		if(constraint == null || constraint.equals(""))
		{
			query = new StringBuffer().append(query).append(" WHERE ").append(typeConstraint).toString();
		}
		else
		{
			// For example, "WHERE SI_NAME = 'x'" gives "SELECT <props> FROM <tables> WHERE SI_NAME
			// = 'x' AND SI_PROGID = 'CrystalEnterprise.Encyclopedia.Topic'".
			query = new StringBuffer().append(query).append(" ").append(constraint).toString();
			if(!skipTypeConstraint)
			{
				query = new StringBuffer().append(query).append(" AND ").append(typeConstraint).toString();
			}
		}

		// The session must be a CrystalEnterpriseDaoSession; any other IDaoSession fails this cast
		// with ClassCastException.
		return ((CrystalEnterpriseDaoSession)getSession()).query(query);
	}

	/*
	 *	create
	 *	Description
	 *		Utility method to easily create
	 *		a new Topic object
	 */
	public final ITopic create()
	{
      return (ITopic)doCreate();
	}

	/*
	 *	getAttributeValues
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final AttributeValueCollection getAttributeValues(IInfoObject parent)
	{
		return new AttributeValueCollection(getSession(), getPropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC"));
	}

	/*
	 *	addAttributeValues
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addAttributeValues(IInfoObject parent, AttributeValue child)
	{
		// The child's id is wrapped in a one-element array because the base helper takes a batch
		// of ids.
		addPropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	deleteAttributeValues
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteAttributeValues(IInfoObject parent, AttributeValue child)
	{
		deletePropertyItemIds(parent, "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	getAssociationEnds
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final AssociationEndCollection getAssociationEnds(IInfoObject parent)
	{
		return new AssociationEndCollection(getSession(), getPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC"));
	}

	/*
	 *	addAssociationEnds
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addAssociationEnds(IInfoObject parent, AssociationEnd child)
	{
		addPropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	deleteAssociationEnds
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteAssociationEnds(IInfoObject parent, AssociationEnd child)
	{
		deletePropertyItemIds(parent, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	getOccurrences
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final TopicCollection getOccurrences(IInfoObject parent)
	{
		// The ids are read from the parent's own property and passed to the collection together
		// with this DAO's session.
		return new TopicCollection(getSession(), getPropertyItemIds(parent, "SI_TOPIC_OCCURRENCES_FOR_TOPIC_TOPIC"));
	}

	/*
	 *	addOccurrences
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */

	public final void addOccurrences(IInfoObject parent, Topic child)
	{
		addPropertyItemIds(parent, "SI_TOPIC_OCCURRENCES_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	deleteOccurrences
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteOccurrences(IInfoObject parent, Topic child)
	{
		deletePropertyItemIds(parent, "SI_TOPIC_OCCURRENCES_FOR_TOPIC_TOPIC", new int[]{child.getId()});
	}

	/*
	 *	getDefinition
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final TopicDefinitionCollection getDefinition(IInfoObject child)
	{
		// Here the topic holds the property, so it is passed as child and the definition ids are
		// read from it.
		return new TopicDefinitionCollection(getSession(), getPropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC"));
	}

	/*
	 *	addDefinition
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */
	public final void addDefinition(IInfoObject child, TopicDefinition parent)
	{
		// Stores the definition's id on the topic, not the topic's id on the definition.
		addPropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC", new int[]{parent.getId()});
	}

	/*
	 *	deleteDefinition
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteDefinition(IInfoObject child, TopicDefinition parent)
	{
		deletePropertyItemIds(child, "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC", new int[]{parent.getId()});
	}

	/*
	 *	getTopic
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final TopicCollection getTopic(IInfoObject child)
	{
		// Like getDefinition, the ids are read from the object passed as child.
		return new TopicCollection(getSession(), getPropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_OCCURRENCES_TOPIC"));
	}

	/*
	 *	addTopic
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */
	public final void addTopic(IInfoObject child, Topic parent)
	{
		addPropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_OCCURRENCES_TOPIC", new int[]{parent.getId()});
	}

	/*
	 *	deleteTopic
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteTopic(IInfoObject child, Topic parent)
	{
		deletePropertyItemIds(child, "SI_TOPIC_TOPIC_FOR_OCCURRENCES_TOPIC", new int[]{parent.getId()});
	}

	/*
	 *	getSubject
	 *	Description
	 *		collection helper method to
	 *		get all associated objects
	 */
	public final GenericEntityCollection getSubject(IInfoObject item)
	{
		// Subject ids are read from the item itself; in add and delete the GenericEntity only
		// supplies the id.
		return new GenericEntityCollection(getSession(), getPropertyItemIds(item, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC"));
	}

	/*
	 *	addSubject
	 *	Description
	 *		collection helper method to
	 *		add an object to the collection
	 */
	public final void addSubject(IInfoObject item, GenericEntity peer)
	{
		addPropertyItemIds(item, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC", new int[]{peer.getId()});
	}

	/*
	 *	deleteSubject
	 *	Description
	 *		collection helper method to
	 *		delete an object from the collection
	 */
	public final void deleteSubject(IInfoObject item, GenericEntity peer)
	{
		deletePropertyItemIds(item, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC", new int[]{peer.getId()});
	}

}
