package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.InitialisedObjectSpec;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEnd;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstance;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinition;
import com.torvevia.encyclopedia.encyclopedia.AttributeDefinitionCollection;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.encyclopedia.AttributeValueCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.encyclopedia.dao.TopicDao;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.Configuration;

import java.util.Iterator;

/**
 * Functions to get particular Associations.
 * This class manages retrieving particular associations.
 */
public final class TopicMapHelper
{
    /**
     * Prevent instantiation of this class
     */
    private TopicMapHelper()
    {
    }

    /**
     * Creates a new topic instance with the given definition, whose subject is
     * the entity with the given id.
     * 
     * @param objectId the id of the entity that becomes the topic's subject.
     * @param topicDef one of the topic types defined in EncyclopediaModel.
     * @param session the session to create the topic on.
     * 
     * @return the newly created topic, or null if no entity has the given id.
     */
    public static Topic createTopicWithGivenSubject(int objectId, TopicDefinition topicDef, IDaoSession session)
    {
        GenericEntity entity = GenericEntity.find(session, objectId);
        if (null != entity)
        {
            // The id is read before the save and then used for the lookup at the end.
            Topic topicInstance = Topic.create(session);
        
            topicInstance.setDefinition(topicDef);
            topicInstance.setSubject(entity);
            int id = topicInstance.getId();
        
            TopicDao dao = new TopicDao(session);
            dao.save(topicInstance.getProxiedObject());
        
            final String props = 
                    "SI_NAME, SI_ID, SI_CUID, SI_PROGID, " +
                    "SI_KIND, SI_PARENTID, SI_PARENT_CUID, " +
                    "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, " +
                    "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC";
        
            GenericEntity.query(session,
                    new StringBuffer().append(
                            "select ").append(props)
                                      .append(" from CI_APPOBJECTS where SI_ID=")
                                      .append(id)
                                      .toString()
                                );
        
            // The returned topic is a fresh lookup by id, not topicInstance itself.
            return Topic.find(session, id);
        }
        else
        {
            // No entity with objectId exists, so no topic is created.
            return null;
        }
    }
    
    /**
     * Creates a topic on the server this object is running on and returns the 
     * newly created topic.
     * 
     * @param topicDef the definition of the topic to create
     * @param session the session to create the new object on
     * @param title the title of the new topic, or null to leave it unset.
     * @return the new topic instance
     */
    public static Topic createTopicInstance(TopicDefinition topicDef, 
                                            IDaoSession session,
                                            String title)
    {
        Topic topicInstance = Topic.create(session);
        // A null title leaves the title unset; an empty string is still set.
        if (null != title)
        {
            topicInstance.setTitle(title);
        }
        topicInstance.setDefinition(topicDef);
        int id = topicInstance.getId();
        
        TopicDao dao = new TopicDao(session);
        dao.save(topicInstance.getProxiedObject());
        
        // The caller receives a fresh lookup by the id read before the save.
        return Topic.find(session, id);
    }

    /**
     * This method returns the 'Usage' or 'Purpose' AttributeDefinition whose title
     * matches the title provided.
     * 
     * @param topic Topic the Topic whose session is used for the lookup
     * @param title String the title of the AttributeDefinition that should be returned
     * @return AttributeDefinition the AttributeDefinition with the matching title, if any
     */
    public static AttributeDefinition getAttributeDefinition(Topic topic, String title)
    {
        topic.getDefinition();
        
        // Only definitions named 'Usage' or 'Purpose' are candidates, so any other title yields
        // null.
        String query =  "select SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION, SI_CUID, SI_NAME from CI_APPOBJECTS where SI_NAME in ('Usage', 'Purpose')";
        
        GenericEntityCollection gec = GenericEntity.query(topic.getSession(), query);
    
        // An empty query result gives an empty CUID array, and the method then returns null.
        String[] cuids = new String[gec.size()];
        for (int i = 0; i < gec.size(); ++i)
        {
            cuids[i] = gec.getItemAt(i).getCuid();
        }
        
        AttributeDefinitionCollection attribDefs = new AttributeDefinitionCollection(topic.getSession(),cuids);
        
        for (int i = 0; i < attribDefs.size(); ++i)
        {
            AttributeDefinition def = attribDefs.getItemAt(i);
            // Titles are compared with equals, so case and spacing must match exactly. The first
            // match wins.
            if (def.getTitle().equals(title))
            {
                return def;
            }
        }
        return null;
    }
    /**
     * This method returns an AttributeDefinitionCollection populated with the 
     * AttributeDefinition instances associated with the TopicDefinition 
     * that was supplied as an argument. This method matches both TopicDefinition
     * instances and AttributeDefinition instances by CUID. If the TopicDefinition 
     * does not match the AnalyticDefinition CUID, then null is returned
     * 
     * @param def TopicDefinition the TopicDefinition
     * @return AttributeDefinitionCollection an AttributeDefinitionCollection populated with the 
     * AttributeDefinition instances associated with the TopicDefinition that was supplied as an argument.
     */
    public static AttributeDefinitionCollection getAttributeDefinitions(TopicDefinition def)
    {
        String cuid = def.getCuid();
        
        // Only the analytic definition has attribute definitions here, returned as Purpose and
        // then Usage. Any other topic definition gets null, not an empty collection.
        if (cuid.equals(EncyclopediaTopicMap.getAnalyticDefinitionCuid()))
        {
            return new AttributeDefinitionCollection(def.getSession(), new String[]{ EncyclopediaTopicMap.getPurposeAttributeDefinitionCuid(), EncyclopediaTopicMap.getUsageAttributeDefinitionCuid()});
        }
        return null;
    }
    /**
     * This method returns an AttributeValue instance of an Topic, matching the title of the AttributeDefinition attached to the AttributeValue.
     * 
     * @param topic Topic the Topic to search
     * @param title String title the title of the AttributeDefinition that is referenced by the desired AttributeValue
     * 
     * @return AttributeValue the AttributeValue of the Topic that meets the criteria
     */
    public static AttributeValue getAttributeValue(Topic topic, String title)
    {
        AttributeValueCollection vals = topic.getAttributeValues();

        for (int i = 0; i < vals.size(); ++i)
        {
            AttributeValue val = vals.getItemAt(i);
            AttributeDefinition def = val.getDefinition();
            // Values without a definition are skipped. The first value whose definition title
            // matches exactly is returned.
            if (null != def && def.getTitle().equals(title))
            {
                return val;
            }
        }
        return null;
    }
    
    /**
     * This method returns an ArrayListProxy of Topic instances, where the associationDefinition supplied in an argument, and the
     * Topic supplied in the argument, are associated.
     * 
     * @param topic Topic the Topic to search
     * @param assocDef AssociationDefinition
     * 
     * @return ArrayListProxy an ArrayListProxy of Topic instances, where the associationDefinition supplied in an argument, and the
     * Topic supplied in the argument, are associated.
     */
    public static ArrayListProxy getAssociations(Topic topic, AssociationDefinition assocDef)
    {
        // need to find this topic's associations which 
        //have the same definition as that given
        ArrayListProxy instances = new ArrayListProxy();

        AssociationEndCollection ends = topic.getAssociationEnds();
        
        for (int i = 0; i < ends.size(); ++i)
        {
            AssociationEnd end = ends.getItemAt(i);
            AssociationInstance assocInstance = end.getInstance();

            // Instances are matched by the CUID of their definition, not by object identity.
            if (assocInstance.getDefinition().getCuid().equals(assocDef.getCuid()))
            {
                // need to get all the rest of
                // the association ends
                AssociationEndCollection instanceEnds = assocInstance.getAssociationEnds();
                for (int j = 0; j < instanceEnds.size(); ++j)
                {
                    AssociationEnd instanceEnd = instanceEnds.getItemAt(j);
                    Topic associatedTopic = instanceEnd.getTopic();
                    
                    // The starting topic is excluded, and each associated topic is added once,
                    // judged by CUID. Results keep first-seen order. The duplicate check scans the
                    // list, so the cost grows with the square of the number of results.
                    if (null != associatedTopic
                            && (!associatedTopic.getCuid().equals(topic.getCuid()))
                            && (!containsTopicInstance(instances.iterator(), associatedTopic)))
                    {
                        instances.add(associatedTopic);
                    }
                }
            }
        }

        return instances;
    }


    /*
     * This method returns an ArrayListProxy of analytics that are associated with the business question supplied in the argument.
     *
     * @param bqId int id of the business question topic
     * @param session IDaoSession
     * @param config Configuration
     *
     * @return ArrayListProxy of GenericEntity objects
     */
    public static ArrayListProxy getAnalyticAssociatedWithBusinessQuestion(int bqId, IDaoSession session, Configuration config)                                 
    {
        // The business question plays the questions-for-analytic role, and the returned analytics
        // play the analytics-for-question role. getAssociatedBusinessQuestions passes the same two
        // roles the other way round.
        return getAssociatedAnalytics(session, bqId, EncyclopediaTopicMap.getQuestionsForAnalyticRoleCuid(), EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid(), EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid());          
    }

    /*
     * This is responsible for returning a collection of analytics that are associated with the
     * GlossaryTerm supplied as an argument
     *
     * @param gtId int id of the glossary term topic
     * @param session IDaoSession
     * @param config Configuration
     *
     * @return ArrayListProxy of GenericEntity objects
     */
    public static ArrayListProxy getAnalyticAssociatedWithGlossaryTerm(int gtId, IDaoSession session, Configuration config)
    {
        // The glossary term plays the glossary-terms-for-analytic role, and the results play the
        // analytics-for-glossary-term role.
        return getAssociatedAnalytics(session, gtId, EncyclopediaTopicMap.getGlossaryTermsForAnalyticRoleCuid(), EncyclopediaTopicMap.getAnalyticsForGlossaryTermRoleCuid(), EncyclopediaTopicMap.getAnalyticGlossaryTermAssociationCuid());          
    }
    /**
     * This gets the BusinessQuestion topics associated with this
     * analytic.
     *
     * @param analyticId int id of the analytic topic
     * @param session IDaoSession
     * @param config Configuration
     *
     * @return ArrayListProxy of Topic objects
     */
    public static ArrayListProxy getAssociatedBusinessQuestions(int analyticId, IDaoSession session, Configuration config)
    {
        // The analytic plays the analytics-for-question role here, so the query returns the topics
        // at the questions-for-analytic end. Results are not sorted.
        return getAssociations(session,
                analyticId, 
                EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid(), 
                EncyclopediaTopicMap.getQuestionsForAnalyticRoleCuid(),   
                EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid(),
                false);
    }
    /**
     * This gets the glossary term topics associated with this
     * analytic, sorted by name. The role and association CUIDs are read from the configuration.
     *
     * @param analyticId int id of the analytic topic
     * @param session IDaoSession
     * @param config Configuration
     *
     * @return ArrayListProxy of Topic objects
     */
    public static ArrayListProxy getAssociatedGlossaryTerms(int analyticId, IDaoSession session, Configuration config)
    {
        // These three CUIDs come from the configuration keys, not from EncyclopediaTopicMap, and
        // the results are ordered by SI_NAME.
        return getAssociations(session, 
                analyticId,
                config.getValue("ANALYTICS_FOR_GLOSSARY_ROLE_CUID"), 
                config.getValue("GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID"),  
                config.getValue("ANALYTIC_GLOSSARY_TERM_ASSOCIATION_CUID"),
                true);
    }


    /**
     * This method returns an ArrayListProxy of Topic instances that are associated with the topic
     * whose id is supplied as an argument, through the given association and roles.
     * 
     * @param session IDaoSession
     * @param topicId int id of the topic whose associations are wanted
     * @param assocRoleCuid String CUID of the role played by the given topic
     * @param topicInstanceCuid String CUID of the role played by the returned topics
     * @param assocCuid String CUID of the association definition
     * @param sortByName boolean whether to order the results by name
     * 
     * @return ArrayListProxy of Topic objects
     */
    private static ArrayListProxy getAssociations(IDaoSession session, 
            int topicId,
            String assocRoleCuid,
            String topicInstanceCuid,
            String assocCuid,
            boolean sortByName)
    {
        ArrayListProxy instances = new ArrayListProxy();

        final String props = "SI_ID, SI_NAME, SI_DESCRIPTION, " +
        "SI_CUID, SI_PROGID, " +
        "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +
        "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC";

        // The query selects topics that hold association ends whose association instance meets
        // three conditions. The instance must also have an end on the topic with id topicId that
        // plays the assocRoleCuid role. It must be an instance of the association definition
        // assocCuid. The returned topic's own end must play the topicInstanceCuid role.
        String constraint =
            new StringBuffer().append(
            "select ").append(props)
            .append(" from CI_APPOBJECTS where ")
            .append("PARENTS(")
            .append(
            "'SI_NAME=''Topic-AssociationEnd-associationEnds Relation''',")
            .append("'CHILDREN")
            .append(
            "(''SI_NAME=''''AssociationInstance-AssociationEnd-associationEnds Relation'''''',''PARENTS")
            .append(
            "(''''SI_NAME=''''''''AssociationInstance-AssociationEnd-associationEnds Relation''''''''''''")
            .append(", ''''CHILDREN(''''''''SI_NAME=''''''''''''''''")
            .append(
            "Topic-AssociationEnd-associationEnds Relation'''''''''''''''''''''''',")
            .append(" ''''''''SI_ID=")
            .append(topicId)
            .append(
            "'''''''') AND CHILDREN(''''''''SI_NAME=''''''''''''''''" +
            "AssociationEndDefinition-AssociationEnd-associationEnds Relation'''''''''''''''''''''''', ")
            .append(
            "''''''''SI_CUID=''''''''''''''''")
            .append(assocRoleCuid)
            .append(
            "'''''''''''''''''''''''')'''') AND CHILDREN")
            .append(
            "(''''SI_NAME=''''''''AssociationDefinition-AssociationInstance-instances Relation'''''''''''',")
            .append(
            "''''SI_CUID=''''''''")
            .append(assocCuid)
            .append(
            "'''''''''''')'') AND CHILDREN(''SI_NAME=''''")
            .append(
            "AssociationEndDefinition-AssociationEnd-associationEnds Relation'''''', ''SI_CUID=")
            .append("''''")
            .append(topicInstanceCuid)
            .append("'''''')')").toString();
        
        // Without ORDER BY, rows come back in whatever order the query yields.
        if (sortByName)
        {
            constraint = new StringBuffer().append(constraint).append(
                    " ORDER BY SI_NAME").toString();
        }
        GenericEntityCollection analyticTopics = 
            GenericEntity.query(session, constraint);
        
        Topic analyticTopic = null;

        // Each row is looked up again by CUID, which costs one extra lookup per result. The list
        // keeps the query's row order.
        for(int j=0; j<analyticTopics.size(); j++)
        {
            analyticTopic = Topic.find(session, 
                    analyticTopics.getItemAt(j).getCuid());

            instances.add(analyticTopic);
        }

        return instances;
    }

    /**
     * This method returns an ArrayListProxy of analytic entities that are the subjects of topics
     * associated with the topic whose id is supplied as an argument.
     * 
     * @param session IDaoSession
     * @param topicId int id of the topic whose associated analytics are wanted
     * @param assocRoleCuid String CUID of the role played by the given topic
     * @param topicInstanceCuid String CUID of the role played by the analytic topics
     * @param assocCuid String CUID of the association definition
     * 
     * @return ArrayListProxy of GenericEntity objects
     */
    //drill through analytics. 
    private static ArrayListProxy getAssociatedAnalytics(
            IDaoSession session, 
            int topicId,
            String assocRoleCuid,
            String topicInstanceCuid,
            String assocCuid)
    {
        ArrayListProxy analytics = new ArrayListProxy();
        final String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, " +
        "SI_DESCRIPTION";

        // This is the same association chain as in the private getAssociations, wrapped in one
        // more PARENTS level over the GenericEntity-Topic-topic relation. Every inner literal
        // therefore carries twice as many quotes as at the matching level there. The rows are the
        // subject entities of the matching topics, not the topics themselves.
        String constraint = // the main table
            new StringBuffer().append(
            "select ")
            .append(props)
            .append(" from CI_INFOOBJECTS, CI_APPOBJECTS ")

            // the entities returned are the subjects of
            // topics, reached through the
            // GenericEntity-Topic-topic Relation...
            .append(
            "where PARENTS")
            .append(
            "('SI_NAME=''GenericEntity-Topic-topic Relation''', ")

            // ...of topics that have association ends...
            .append(
            "'PARENTS(''SI_NAME=")
            .append(
            "''''Topic-AssociationEnd-associationEnds Relation'''''',")
            .append(
            "''CHILDREN(''''")

            // ...belonging to association instances that
            // also have an end on the given topic
            .append(
            "SI_NAME=''''''''AssociationInstance-AssociationEnd-associationEnds Relation'''''''''''',")
            .append(
            "''''PARENTS(''''''''SI_NAME=''''''''''''''''AssociationInstance-AssociationEnd-associationEnds")
            .append(
            " Relation'''''''''''''''''''''''', ''''''''CHILDREN(''''''''''''''''SI_NAME=")
            .append(
            "''''''''''''''''''''''''''''''''Topic-AssociationEnd-associationEnds Relation")
            .append(
            "'''''''''''''''''''''''''''''''''''''''''''''''', ''''''''''''''''SI_ID=")
            .append(topicId)

            .append("'''''''''''''''') AND CHILDREN(''''''''''''''''SI_NAME=''''''''''''''''''''''''''''''''")
            .append("AssociationEndDefinition-AssociationEnd-associationEnds Relation")
            .append("'''''''''''''''''''''''''''''''''''''''''''''''', ''''''''''''''''SI_CUID=''''''''''''''''''''''''''''''''")
            .append(assocRoleCuid)
            .append("'''''''''''''''''''''''''''''''''''''''''''''''')'''''''') ")
            .append("AND CHILDREN(''''''''SI_NAME=''''''''''''''''AssociationDefinition-AssociationInstance-instances ")
            .append("Relation'''''''''''''''''''''''',''''''''SI_CUID=''''''''''''''''")
            .append(assocCuid)
            .append("'''''''''''''''''''''''')'''') AND CHILDREN(''''SI_NAME=''''''''")
            .append("AssociationEndDefinition-AssociationEnd-associationEnds Relation'''''''''''', ")
            .append("''''SI_CUID=''''''''")
            .append(topicInstanceCuid)
            .append("'''''''''''')'')')")
            .toString();


        GenericEntityCollection gec = GenericEntity.query(session, constraint);

        GenericEntity analytic = null;

        // Rows are re-read as full GenericEntity objects by CUID, one lookup per row, in query
        // order.
        for(int j=0; j<gec.size(); j++)
        {
            // look up the full GenericEntity by its CUID
            analytic = GenericEntity.find(session, gec.getItemAt(j).getCuid());

            // add that analytic to the
            // list that we will return
            analytics.add(analytic);
        }

        return analytics;
    }

    /**
     * This method iterates over the Topic Iterator for a TopicCollection and determines if the Topic supplied in the first method argument
     * matches one of the Topic instances by comparing the CUIDs.
     * 
     * @param it Iterator
     * @param item Topic
     * 
     * @return boolean true if there are matches
     */
    public static boolean containsTopicInstance(Iterator it, Topic item)
    {
        // This consumes the iterator it is given, so callers pass a fresh one each time. Every
        // element must be a Topic, or the cast throws.
        while (it.hasNext())
        {
            Topic topic = (Topic)it.next();
            if (topic.getCuid().equals(item.getCuid()))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * This method is responsible for creating an AssociationEnd.
     * 
     * @param session IDaoSession model the session DaoSession/
     * @param def AssociationEndDefinition defines this AssociationEnd type.
     * @param value Topic this value (Topic) of the AssociationEnd.
     * @param instance AssociationInstance the other end of the AssociationEnd.
     * 
     * @return AssociationEnd the new AssociationEnd object.
     */
    public static AssociationEnd createAssociationEnd(IDaoSession session, 
                                                      AssociationEndDefinition def,
                                                      Topic value,
                                                      AssociationInstance instance)
    {
        // The contracts are checked before anything is created, so a rejected argument leaves no
        // partial end behind.
        Contract.require(new InitialisedObjectSpec(def));
        Contract.require(new InitialisedObjectSpec(instance));
        Contract.require(new InitialisedObjectSpec(value));
        
        
        AssociationEnd end = AssociationEnd.create(session);
        end.setDefinition(def);
        end.setInstance(instance);
        end.setTopic(value);
        
        // The end is saved on its own; callers save the topic separately.
        end.save();
        
        return end;
    }
    
    /**
     * This method is responsible for returning an AssociationEndDefinitionCollection instance, where each instance in the collection is related
     * to the AssociationDefinition supplied in the argument. If the CUID of the association is not the A2GT, A2Q or storyline association, this method 
     * will return null. If A2Q Association, a collection containing the AnalyticsForQuestion and QuestionsForAnalytic 
     * association end definitions will be returned.
     * 
     * 
     * @param def AssociationDefinition
     * 
     * @return AssociationEndDefinitionCollection
     */
    public static AssociationEndDefinitionCollection getAssociationEndDefinitions(AssociationDefinition def)
    {
        String cuid = def.getCuid();
        
        // Any association CUID other than these three yields null.
        if (cuid.equals(EncyclopediaTopicMap.getAnalyticGlossaryTermAssociationCuid()))
        {
            return new AssociationEndDefinitionCollection(def.getSession(), new String[]{ EncyclopediaTopicMap.getAnalyticsForGlossaryTermRoleCuid(), EncyclopediaTopicMap.getGlossaryTermsForAnalyticRoleCuid()});
        }
        else if (cuid.equals(EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid()))
        {
            return new AssociationEndDefinitionCollection(def.getSession(), new String[]{ EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid(), EncyclopediaTopicMap.getQuestionsForAnalyticRoleCuid()});
        }
        else if (cuid.equals(EncyclopediaTopicMap.getStorylineAssocCuid()))
        {
            // The storyline association has three roles: storyline, target and source, in that
            // order.
            return new AssociationEndDefinitionCollection(def.getSession(), new String[]{ EncyclopediaTopicMap.getStorylineRoleCuid(),  EncyclopediaTopicMap.getTargetRoleCuid(), EncyclopediaTopicMap.getSourceRoleCuid()});
        }
        return null;        
    }

    /**
     * This method returns a TopicDefinition instance that is related to the AssociationEndDefinition supplied as an argument.
     * @param def AssociationEndDefinition
     * 
     * @return TopicDefinition
     */
    public static TopicDefinition getTopicDefinition(AssociationEndDefinition def)
    {
        String cuid = def.getCuid();
        
        // The analytic roles of both associations, and the source and target storyline roles, all
        // map to the analytic definition. Any unknown role CUID yields null.
        if (cuid.equals(EncyclopediaTopicMap.getAnalyticsForGlossaryTermRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getAnalyticDefinitionCuid());
        }
        else if (cuid.equals(EncyclopediaTopicMap.getGlossaryTermsForAnalyticRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getGlossaryTermDefinitionCuid());
        }
        else if (cuid.equals(EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getAnalyticDefinitionCuid());
        }        
        else if (cuid.equals(EncyclopediaTopicMap.getQuestionsForAnalyticRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getQuestionDefinitionCuid());
        }
        else if (cuid.equals(EncyclopediaTopicMap.getSourceRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getAnalyticDefinitionCuid());
        }        
        else if (cuid.equals(EncyclopediaTopicMap.getTargetRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getAnalyticDefinitionCuid());
        }
        else if (cuid.equals(EncyclopediaTopicMap.getStorylineRoleCuid()))
        {
            return TopicDefinition.find(def.getSession(), EncyclopediaTopicMap.getStorylineDefinitionCuid());
        }
        return null;        
    }

    /**
     * This method associates an arraylist of Topic objects with another Topic object (typically an analytic).
     * 
     * @param assocDef AssociationDefinition is the association that has members to be associated.
     * @param topic Topic the Topic instance that needs to be associated to the members.
     * @param session IDaoSession This is the session to allow modification.
     * @param associations ArrayListProxy this is the list of the new items to be associated with Topic.
     */
    public static void setAssociations(AssociationDefinition assocDef, 
            Topic topic, 
            IDaoSession session, 
            ArrayListProxy associations)
    {
        // set association to be an instance of association
        // between analytic and the given topic Definition
        // of non analytic
        AssociationEndDefinitionCollection endDefinitions = 
            TopicMapHelper.getAssociationEndDefinitions(assocDef);

        // the end whose topic definition matches the topic's, and the other end
        AssociationEndDefinition analyticEndDef = null;
        AssociationEndDefinition otherEndDef = null;

        // With the storyline association there are three end definitions, and a later match
        // overwrites an earlier one. For an analytic topic, target and source both map to the
        // analytic definition, so analyticEndDef ends up as source and otherEndDef as storyline.
        // For a storyline topic, analyticEndDef is storyline and otherEndDef is source.
        for (int i = 0; i < endDefinitions.size(); ++i)
        {
            AssociationEndDefinition end = endDefinitions.getItemAt(i);
            // Precondition: every end definition must map to a known topic definition.
            // getTopicDefinition returns null for any other CUID, and the getId call would then
            // throw.
            if (TopicMapHelper.getTopicDefinition(end).getId() == topic.getDefinition().getId())
            {
                analyticEndDef = end;
            }
            else
            {
                otherEndDef = end;
            }
        }

        Iterator assocListIt = associations.iterator();
        // Each associated topic gets its own association instance with exactly two ends. If no end
        // definition matched the topic's definition, analyticEndDef stays null and the contract
        // checks in createAssociationEnd reject it. An empty list creates nothing and only saves
        // the topic.
        while (assocListIt.hasNext())
        {
            Topic endTopic = (Topic)assocListIt.next();
            AssociationInstance assoc = TopicMapHelper.createAssociationInstance(
                    session, 
                    assocDef);

            // create the ends
            TopicMapHelper.createAssociationEnd(session, otherEndDef, endTopic, assoc);
            TopicMapHelper.createAssociationEnd(session, analyticEndDef, topic, assoc); 

            topic.save();
        }

        // save the topic
        topic.save();
    }

    /**
     * This method creates an AssociatinInstance with a particular AssociationDefiniton.
     * The new instance is returned to the caller. An association instance
     * is the stateful object that will hold the Topics from each end.
     * This object is used to manage setting up the associations between
     * Topics.
     * 
     * @param session IDaoSession, model
     * @param assocDef AssociationDefinition, model
     * 
     * @return AssociationInstance, model
     */
    public static AssociationInstance createAssociationInstance(IDaoSession session, 
            AssociationDefinition assocDef)
    {
        // The instance is saved before its id is read.
        AssociationInstance assoc = AssociationInstance.create(session);
        assoc.setDefinition(assocDef);
        assoc.save();

        int id = assoc.getId();
        // The caller receives a fresh lookup by id, not the object created above.
        return AssociationInstance.find(session, id);
    }

    /**
     * This method terminates an association for a particular topic for a particular definition.
     * 
     * @param example, Topic
     * @param assocDef, AssociationDefinition
     */
    public static void clearAssociations(Topic example, AssociationDefinition assocDef)
    {
        AssociationEndCollection assocEnds = example.getAssociationEnds();
            
        // The loop walks from the last end to the first. If deleting an instance removes ends from
        // this collection, the indices still to be visited do not shift.
        for (int i = assocEnds.size() - 1; i >= 0; --i) 
        {
            AssociationEnd end = assocEnds.getItemAt(i);
            if (end.getInstance().getDefinition().getCuid().equals(assocDef.getCuid()))
            {
                // The whole association instance is deleted, not only this topic's end, so the
                // other topics lose the association as well.
                end.getInstance().delete();
            }
        }

        example.save();
    }

    /**
     * <p>
     * Walks the ends of each association of the topic instance,
     * checking if the topic at each other end is the right
     * type.
     * <LI> If the topic is of the given type it is added to the result,
     * once per distinct topic.
     * @param example Topic, this the Topic instance
     *
     * @param topicDef, TopicDefinition class type to find.
     *
     * @return collection with all the associated topics it finds
     */
    public static ArrayListProxy getAssociatedTopic(Topic example, TopicDefinition topicDef)
    {
        ArrayListProxy assocItems = new ArrayListProxy();
        
        AssociationEndCollection ends = example.getAssociationEnds();

        for(int i=0; i < ends.size(); ++i)
        {
            AssociationEndCollection instanceEnds = ends.getItemAt(i).getInstance().getAssociationEnds();

            for (int j = 0; j < instanceEnds.size(); ++j)
            {
                Topic topic = instanceEnds.getItemAt(j).getTopic();

                // The example's own ends are skipped. Topics are filtered by the CUID of their
                // definition, and each is added once, judged by CUID.
                if (null != topic && !topic.getCuid().equals(example.getCuid())
                        && (topic.getDefinition().getCuid().equals(topicDef.getCuid()))
                        && (!containsTopicInstance(assocItems.iterator(), topic)))
                {
                    assocItems.add(topic);
                }
            }
        }

        return assocItems;
    }

    /**
     * This method loops over the AssociationEndCollection for a particular Topic and
     * returns an index of the AssociationEndCollection object that was matched,
     * where the index is for the Topic contained in that AssociationEndCollection.
     *
     * @param ends AssociationEndCollection the AssoiationEndCollection instance for the Topic
     * @param topicToFind Topic the Topic instance to match
     *
     * @return int index of the Topic to match or -1 if not found.
     */
    public static int findTopicIndex(AssociationEndCollection ends, Topic topicToFind)
    {
        for(int i=0; i < ends.size(); ++i)
        {
            // The first end whose topic has the same CUID wins; -1 means no match.
            if (ends.getItemAt(i).getTopic().getCuid().equals(topicToFind.getCuid()))
            {
                return i;
            }
        }
        return -1;
    }
    /**
     * This method searches for a Topic with a particular name, using the session of the TopicDefinition argument.
     * 
     * @param name, String
     * @param def, TopicDefinition
     * 
     * @return Topic the Topic that matched
     */
    public static Topic findTopic(String name, TopicDefinition def)
    {
        // The name is escaped before it is placed in the literal.
        final String findByNameConstraint = new StringBuffer().append("WHERE SI_NAME = '").append(def.getSession().escapeLiteralString(name)).append("'").toString();
        TopicCollection topics = Topic.query(def.getSession(), findByNameConstraint);
        for (int i = 0; i < topics.size(); ++i)
        {
            Topic topic = topics.getItemAt(i);
            // The exact title check keeps only a topic whose title equals the name. The first such
            // topic is returned, or null if none matches.
            if (topic.getTitle().equals(name))
            {
                return topic;
            }
        }
        
        return null;
    }
    
    /**
     * This method searches an AssociationEndDefinitionCollection for an 
     * AssociationEndDefinition instance where the role (i.e. name) of an 
     * AssociationEndDefinition is equal to that supplied as an argument.
     *
     * @param role String the name of the AssociationEndDefinition to match
     * @param ends AssociationEndDefinitionCollection the collection to search
     *
     * @return AssociationEndDefinition the AssociationEndDefinition instance with a matching role
     */

    public static AssociationEndDefinition findAssociationEnd(String role, AssociationEndDefinitionCollection ends)
    {
        for (int i = 0; i < ends.size(); ++i)
        {
            AssociationEndDefinition end = ends.getItemAt(i);
            // Role names are compared exactly, and the first match is returned.
            if (end.getRoleName().equals(role))
            {
                return end;
            }
        }
        return null;
    }
    /**
     * This method will check if another topic shares the same name, will return false if no another item has the same name.
     * 
     * @param session, IDaoSession; the session login to check {@link Topic}s; 
     * @param newName String new name to check.
     * @return true if duplicate names. Will return false, if it finds nothing.
     */
    public static boolean isTopicNameInUse(IDaoSession session, String newName)
    {        
    	// Only objects of kind Encyclopedia.Topic count. A topic that already holds this name
    	// counts too, including one being renamed to the name it already has.
    	String findByNameConstraint =  new StringBuffer().append("SELECT SI_ID, SI_CUID FROM CI_APPOBJECTS WHERE SI_KIND='Encyclopedia.Topic' AND SI_NAME = '").append(session.escapeLiteralString(newName)).append("'").toString();
    		
    	GenericEntityCollection c = GenericEntity.query(session, findByNameConstraint);
    	// Any matching row at all means the name is in use.
    	return c.size() > 0;
    }
}
