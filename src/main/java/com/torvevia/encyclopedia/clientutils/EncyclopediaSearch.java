/*
 * Runs a keyword search over encyclopedia objects in the info store and sorts the matching topics
 * into analytic, question and term collections for later lookup. A caller builds it with a session
 * and keywords, calls execute once, and only then uses the getters, which read the maps and
 * collections that execute_impl fills. execute_impl runs up to five queries in sequence: matching
 * documents and attribute values; topics matched by text, by subject link, or as one of the three
 * definition topics; association instances joining question and term ends; topics owning the far
 * ends; and subject documents not yet fetched. Association ends are mapped to their topics and to
 * their paired ends, and every fetched object is indexed by ID.
 */
package com.torvevia.encyclopedia.clientutils;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.ITopic;

import java.util.HashMap;
import java.util.HashSet;

public final class EncyclopediaSearch {
	private IDaoSession session;
	private String[] keywords;
	/**
	 * Holds every object fetched by execute, keyed by Integer SI_ID. getSubjectForAnalyticTopic
	 * resolves subject documents through it. It stays null until execute_impl reaches its last
	 * step.
	 */
	private HashMap idToObjMap;
	/**
	 * Pairs association-end IDs in both directions, so looking up either end of a two-end
	 * association yields the other.
	 */
	private HashMap endToEndMap;
	/**
	 * Maps an association-end ID to the Topic that owns it. It is filled first for analytic,
	 * question and term topics, then for topics found at the far ends.
	 */
	private HashMap endToTopicMap;
	private TopicCollection analytics;
	private TopicCollection questions;
	private TopicCollection terms;
	
	/**
	 * These definition-topic CUIDs identify the three top-level kinds. getResultTopics takes one
	 * of them to choose a collection.
	 */
	final static String ANALYTIC_DEF_CUID = "Aej05BYInTVAnyCqiRB7gKQ";
	final static String QUESTION_DEF_CUID = "AeJ2tXLBnSVFvK03DzYdA5A";
	final static String TERM_DEF_CUID = "AYfN.AARDYRAsRiM_PTAVzM";
	final static String QUESTION_END_DEF_CUID = "";
	final static String TERM_END_DEF_CUID = "";

	public EncyclopediaSearch(IDaoSession session, String[] keywords) {
		this.session = session;
		this.keywords = keywords;
		// The collections start empty, so getResultTopics returns empty collections rather than
		// null before execute runs.
		analytics = new TopicCollection();
		questions = new TopicCollection();
		terms = new TopicCollection();
	}
	
	public final void execute() {
		// Any exception, including SDKException from a query, is printed and swallowed. A failed
		// search can leave the maps null or partly filled, and callers cannot tell it apart from a
		// search with no hits.
		try {
			execute_impl();
		} catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	private final void execute_impl() throws SDKException {
		IInfoStore iStore = ((CrystalEnterpriseDaoSession)session).getStore();
		IInfoObjects documentObjs = null;
		IInfoObjects topicObjs = null;
		IInfoObjects moreTopics = null;
		IInfoObjects moreDocuments = null;
		StringBuffer sb = new StringBuffer(2048);
		StringBuffer assocSb = new StringBuffer(2048);

		// Every keyword must appear in the name or the description, and the keyword groups are
		// joined by AND. For example, {"sales","q1"} gives (SI_NAME LIKE '%sales%' OR
		// SI_DESCRIPTION LIKE '%sales%') AND (the same for q1).
		for(int i=0; i<keywords.length; ++i) {
			String k = session.escapeLiteralString(keywords[i]);
			sb.append("(SI_NAME LIKE '%");
			sb.append(k);
			sb.append("%' OR SI_DESCRIPTION LIKE '%");
			sb.append(k);
			sb.append("%')");
			if (i!=keywords.length-1) {
				sb.append(" AND ");
			}
		}
		String name_and_desc = sb.toString();

		sb.setLength(0);
		// This is a looser variant in which any keyword in the name or description matches; it is
		// used by the topic query.
		for(int i=0; i<keywords.length; ++i) {
			String k = session.escapeLiteralString(keywords[i]);
			sb.append("SI_NAME LIKE '%");
			sb.append(k);
			sb.append("%' OR SI_DESCRIPTION LIKE '%");
			sb.append(k);
			sb.append("%'");
			if (i!=keywords.length-1) {
				sb.append(" OR ");
			}
		}
		String name_or_desc = sb.toString();
		
		sb.setLength(0);
		// Matches attribute values whose string value contains any keyword.
		for(int i=0; i<keywords.length; ++i) {
			String k = session.escapeLiteralString(keywords[i]);
			sb.append("SI_VALUEASSTRING LIKE '%");
			sb.append(k);
			sb.append("%'");
			if (i!=keywords.length-1) {
				sb.append(" OR ");
			}
		}
		String valueasstring = sb.toString();
		
		String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, " +
		               "SI_DESCRIPTION," +
		               "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY," +
					   "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE";
		// Fetches documents that have a parent through the GenericEntity-Topic relation and match
		// all keywords, plus attribute values that match any keyword.
		String query = "SELECT " + props + 
		               " FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE " +
		               "((PARENTS('SI_NAME=''GenericEntity-Topic-topic Relation''', " +
		               "'SI_ID != 0') AND " + name_and_desc + ") OR " +
		               "(SI_KIND='Encyclopedia.AttributeValue' AND (" +
		                valueasstring + ")))";

		//also fetch the subjects of the documents...
		documentObjs = InfoObjectUtils.queryForAllObjects(iStore, query);
		// Holds the IDs of fetched documents that already link to a topic, so later steps do not
		// queue them for fetching again.
		HashSet docSet = new HashSet(documentObjs.size());
		
		//find all the topics that lead to the subjects
		sb.setLength(0);
		int size = documentObjs.size();
		// For each hit, appends one comma-prefixed topic ID: the owning topic for an attribute
		// value, otherwise the topic whose subject is the document. A value of -1 means there is
		// no link and nothing is appended.
		for(int i=0; i<size; ++i) {
			IInfoObject obj = (IInfoObject)documentObjs.get(i);
			if (obj.getKind().equals("Encyclopedia.AttributeValue")) {
				int id = InfoObjectUtils.getTopicIDFromAttributeValue(obj);
				if (id != -1) {
					sb.append(',');
					sb.append(id);
				}
			} else {
				int id = InfoObjectUtils.getTopicIDFromDocument(obj);
				if (id != -1) {
					sb.append(',');
					sb.append(InfoObjectUtils.getTopicIDFromDocument(obj));
					docSet.add(new Integer(obj.getID()));
				}
			}
		}
		String topicIds = null;
		// Drops the leading comma. With no IDs, "0" keeps the SI_ID IN list non-empty so the query
		// still parses.
		if (sb.length() > 0) {
			topicIds = sb.substring(1);
		} else {
			topicIds = "0";
		}
		
		String topicProps = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, " +
			        		"SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, " +
			        		"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +
							"SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC";
			
		// A topic is fetched if it matches any keyword and is an instance of the question or term
		// definition, if the first query linked it, or if it is one of the three definition
		// topics, whose IDs are needed next.
		String topicQuery = "SELECT " + topicProps + " FROM CI_APPOBJECTS WHERE " +
				    	    "((SI_KIND='Encyclopedia.Topic' AND (" + name_or_desc + ") AND " +
				    	    "CHILDREN('SI_NAME=''TopicDefinition-Topic-instances Relation'''" +
				    	    ",'SI_CUID in (''" + QUESTION_DEF_CUID + "'',''" + TERM_DEF_CUID + "'')'))" +
				    	    "OR SI_ID in (" + topicIds + ")" +
				    	    "OR SI_CUID in ('" + ANALYTIC_DEF_CUID + "','" + QUESTION_DEF_CUID + "','"
				    	    + TERM_DEF_CUID + "'))";
		
		// These turn the definition CUIDs into the numeric IDs that instance topics reference
		// through their definition property.
		int analytic_def_ID = 0;
		int question_def_ID = 0;
		int term_def_ID = 0;
		topicObjs = InfoObjectUtils.queryForAllObjects(iStore, topicQuery);
		for(int i=0; i<topicObjs.size(); ++i) {
			IInfoObject obj = (IInfoObject)topicObjs.get(i);
			if (obj.getCUID().equals(ANALYTIC_DEF_CUID)) {
				analytic_def_ID = obj.getID();
			} else if (obj.getCUID().equals(QUESTION_DEF_CUID)) {
				question_def_ID = obj.getID();
			} else if (obj.getCUID().equals(TERM_DEF_CUID)) {
				term_def_ID = obj.getID();
			}
		}

		// We'll keep all the association ends we need to examine in here.  If a topic isn't
		// one of the three top-level types, then it's related to one of the three top-level
		// types.  Or it might be related to a topic that is related to one of the
		// top-level types...
		//
		sb.setLength(0);
		// Sized at twice the topic count so that typical topics with a few ends fit without
		// rehashing.
		endToTopicMap = new HashMap(topicObjs.size()*2);
		// Stays empty when no question or term end is queried below.
		endToEndMap = new HashMap();
		
		// Each topic is classified by the first ID in its definition property. Analytic topics
		// queue their subject document unless docSet already holds it, while question and term
		// topics queue their ends for the association query. All three kinds register their ends
		// in endToTopicMap.
		for(int i=0; i<topicObjs.size(); ++i) {
			IInfoObject obj = (IInfoObject)topicObjs.get(i);
			if (obj.getKind().equals("Encyclopedia.Topic")) {
				
				Topic t = new Topic(session, (ITopic)obj);
				
				// If this is an analytic topic, we can get the subject directly...
				int[] ids = InfoObjectUtils.getPropertyItemIds(obj, "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC");
				int[] assocEnds;
				if (ids[0] == analytic_def_ID) {
					analytics.add(t);
					int docID = InfoObjectUtils.getDocumentIDFromTopic(obj);
					if (docID != -1 && !docSet.contains(new Integer(docID))) {
						sb.append(',');
						sb.append(docID);
					}
					assocEnds = 
						InfoObjectUtils.getPropertyItemIds(obj, 
							"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
					for(int j=0; j<assocEnds.length; ++j) {
						endToTopicMap.put(new Integer(assocEnds[j]), t);
					}
				} else if (ids[0] == question_def_ID) {
					questions.add(t);
					assocEnds = 
						InfoObjectUtils.getPropertyItemIds(obj, 
							"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
					for(int j=0; j<assocEnds.length; ++j) {
						assocSb.append(',');
						assocSb.append(assocEnds[j]);
						endToTopicMap.put(new Integer(assocEnds[j]), t);
					}
				} else if (ids[0] == term_def_ID) {
					terms.add(t);
					assocEnds = 
						InfoObjectUtils.getPropertyItemIds(obj, 
							"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
					for(int j=0; j<assocEnds.length; ++j) {
						assocSb.append(',');
						assocSb.append(assocEnds[j]);
						endToTopicMap.put(new Integer(assocEnds[j]), t);
					}
				}
			}
		}

		// OK, we need to find the associative links to all of these topics...
		if (assocSb.length() > 0) {
			String assocEndIds = assocSb.substring(1);
			String assocProps = "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE";
			// Finds the association instances that own any of the queued ends.
			String assocQuery = "SELECT " + assocProps + " FROM CI_APPOBJECTS where " +
			                    "(PARENTS('SI_NAME=''" +
			                    "AssociationInstance-AssociationEnd-associationEnds Relation''', " +
			                    "'SI_ID in (" + assocEndIds + ")'))";
			IInfoObjects associations = InfoObjectUtils.queryForAllObjects(iStore, assocQuery);

			endToEndMap = new HashMap(2*associations.size());
			assocSb.setLength(0);
			
			// Now, find out which ends are related to the ends we pulled before...
			for(int i=0; i<associations.size(); ++i) {
				IInfoObject obj = (IInfoObject)associations.get(i);
				int[] endIds = InfoObjectUtils.getPropertyItemIds(obj, 
					"SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE");
				// Only two-ended associations are paired; instances with any other end count are
				// ignored.
				if (endIds.length == 2) {
					
					Integer endOne = new Integer(endIds[0]);
					Integer endTwo = new Integer(endIds[1]);

					// Put both directions in the hashmap...
					endToEndMap.put(endOne, endTwo);
					endToEndMap.put(endTwo, endOne);
					
					// And, if either other end wasn't already in the first list, then
					// include it in our second topic query
					if (!endToTopicMap.containsKey(endOne)) {
						assocSb.append(',');
						assocSb.append(endOne.intValue());
					}
					if (!endToTopicMap.containsKey(endTwo)) {
						assocSb.append(',');
						assocSb.append(endTwo.intValue());
					}
				}
			}

			// If we had to add any additional ends...
			if (assocSb.length() > 0) {
				// topicIds is reused here for end IDs; the query fetches the topics that are
				// parents of those ends.
				topicIds = assocSb.substring(1);

				query = "SELECT " + topicProps + " from CI_APPOBJECTS where " +
		    			"(PARENTS('SI_NAME=''" +
		    			"Topic-AssociationEnd-associationEnds Relation''', " +
		    			"'SI_ID in (" + topicIds + ")'))";
				moreTopics = InfoObjectUtils.queryForAllObjects(iStore, query);
				
				// Each far-end topic is wrapped in a new Topic that is mapped from each of its
				// ends, and its subject document is queued with the analytic subjects.
				for(int i=0; i<moreTopics.size(); ++i) {
					IInfoObject obj = (IInfoObject)moreTopics.get(i);

					// Include the document just in case we didn't get it already...
					int docId = InfoObjectUtils.getDocumentIDFromTopic(obj);
					if (docId != -1 && !docSet.contains(new Integer(docId))) {
						sb.append(',');
						sb.append(docId);
					}

					// get the additional ends...
					int[] assocEnds = 
						InfoObjectUtils.getPropertyItemIds(obj, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
					for(int j=0; j<assocEnds.length; ++j) {
						assocSb.append(',');
						assocSb.append(assocEnds[j]);
						endToTopicMap.put(new Integer(assocEnds[j]), new Topic(session, (ITopic)obj));
					}
				}
			}
		}

		// sb now holds the subject document IDs from analytic and far-end topics, and one IN query
		// fetches all of them.
		if (sb.length() > 0) {
			String idString = sb.substring(1);
			props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, " +
			        "SI_DESCRIPTION," +
			        "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY";
			query = "SELECT " + props + " FROM CI_INFOOBJECTS WHERE " +
					"(SI_ID in (" + idString + "))";
			moreDocuments = InfoObjectUtils.queryForAllObjects(iStore, query);
		}

		// The summed result sizes give an initial capacity for the ID index.
		int totalObjs = documentObjs.size() + topicObjs.size();
		if (moreTopics != null) totalObjs += moreTopics.size();
		if (moreDocuments != null) totalObjs += moreDocuments.size();

		// A later put with the same ID replaces an earlier one, so an object returned by several
		// queries keeps the last fetched instance.
		idToObjMap = new HashMap(totalObjs);
		for(int i=0; i<documentObjs.size(); ++i) {
			IInfoObject obj = (IInfoObject)documentObjs.get(i);
			idToObjMap.put(new Integer(obj.getID()), obj);
		}
		for(int i=0; i<topicObjs.size(); ++i) {
			IInfoObject obj = (IInfoObject)topicObjs.get(i);
			idToObjMap.put(new Integer(obj.getID()), obj);
		}
		if (moreTopics != null) {
			for(int i=0; i<moreTopics.size(); ++i) {
				IInfoObject obj = (IInfoObject)moreTopics.get(i);
				idToObjMap.put(new Integer(obj.getID()), obj);
			}
		}
		if (moreDocuments != null) {
			for(int i=0; i<moreDocuments.size(); ++i) {
				IInfoObject obj = (IInfoObject)moreDocuments.get(i);
				idToObjMap.put(new Integer(obj.getID()), obj);
			}
		}
	}
	
	/**
	 * Picks a collection by string equality with the three definition CUIDs and returns null for
	 * any other non-null CUID.
	 */
	public final TopicCollection getResultTopics(String defCuid) {
		if (defCuid.equals(ANALYTIC_DEF_CUID)) {
			return analytics;
		} else if (defCuid.equals(QUESTION_DEF_CUID)) {
			return questions;
		} else if (defCuid.equals(TERM_DEF_CUID)) {
			return terms;
		} else {
			return null;
		}
	}
	
	/**
	 * Reads the hit's subject ID and looks it up in idToObjMap. It returns null for a null hit, a
	 * topic with no subject, or a subject that execute did not fetch. execute must have finished
	 * first, because idToObjMap is null before then.
	 */
	public final GenericEntity getSubjectForAnalyticTopic(Topic hit) {
		if (hit == null) {
			return null;
		}
		int docId = 
			InfoObjectUtils.getDocumentIDFromTopic(hit.getProxiedObject());
		if (docId == -1) {
			return null;
		}
		IInfoObject obj = (IInfoObject)idToObjMap.get(new Integer(docId));
		if (obj != null) {
			return new GenericEntity(session, obj);
		} else {
			return null;
		}
	}
	
	/**
	 * For each of the hit's ends, looks up the paired end and then that end's topic. A slot holds
	 * null when the end has no pair or the pair has no known topic. The method returns null when
	 * the hit lacks the ends property.
	 */
	public final Topic[] getRelatedAnalyticTopics(Topic hit) {
		int[] endIds = InfoObjectUtils.getPropertyItemIds(hit, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
		if (endIds == null) {
			return null;
		}
		Topic[] ret = new Topic[endIds.length];
		for(int i=0; i<endIds.length; ++i) {
			Integer otherEndID = (Integer)endToEndMap.get(new Integer(endIds[i]));
			ret[i] = (Topic)endToTopicMap.get(otherEndID);
		}
		return ret;
	}
	
}
