/*
 * Each test logs on anew, then creates topics of the analytic definition on report 202 and checks
 * them through several paths: finding by id and by CUID, the report's relation property, a query
 * on the relation, and the definition's instances. Deleting a topic must remove it from all of
 * these, and an attribute value must keep its string unchanged.
 */
package com.torvevia.encyclopedia.encyclopedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.ObjectNotFoundException;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

/**
 * Topics and attribute values written, found and deleted through the entities and their DAOs, on
 * the report server stand-in's default data file.
 */
public class TopicTest {
	static final String ANALYTIC_DEF_CUID = "Aej05BYInTVAnyCqiRB7gKQ";
	static final int REPORT_ID = 202;
	/**
	 * Property of the report that lists the ids of the topics whose subject it is.
	 */
	static final String TOPICS_OF_REPORT = "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY";

	private IDaoSession session;

	@Before
	public void logon() {
		session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
	}

	/** A saved topic of the definition with the report as its subject. */
	static Topic createTopic(IDaoSession session, String definitionCuid, String title) {
		Topic topic = Topic.create(session);
		topic.setTitle(title);
		topic.setDefinition(TopicDefinition.find(session, definitionCuid));
		topic.setSubject(GenericEntity.find(session, REPORT_ID));
		topic.save();
		return topic;
	}

	@Test
	public void savedTopicIsFoundWithItsRelations() {
		String title = "Topic " + UUID.randomUUID();
		Topic topic = createTopic(session, ANALYTIC_DEF_CUID, title);

		Topic byId = Topic.find(session, topic.getId());
		assertEquals(title, byId.getTitle());
		assertEquals(ANALYTIC_DEF_CUID, byId.getDefinition().getCuid());
		assertEquals(REPORT_ID, byId.getSubject().getId());
		// Finding by CUID must give the same object as finding by id.
		assertEquals(topic.getId(), Topic.find(session, topic.getCuid()).getId());
		// The report's relation property must list the new topic's id among its topics.
		int[] topics = InfoObjectUtils.getPropertyItemIds(GenericEntity.find(session, REPORT_ID), TOPICS_OF_REPORT);
		assertTrue(contains(topics, topic.getId()));

		// Relation objects are reached by PARENTS over the relation name and the topic's CUID; the
		// doubled quotes escape quotes inside the quoted values.
		GenericEntityCollection subjects = GenericEntity.query(session, "SELECT SI_ID FROM CI_INFOOBJECTS WHERE PARENTS("
			+ "'SI_NAME=''GenericEntity-Topic-topic Relation''', 'SI_CUID=''" + topic.getCuid() + "''')");
		assertEquals(1, subjects.size());
		assertEquals(REPORT_ID, subjects.getItemAt(0).getId());
	}

	@Test
	public void deletedTopicLeavesItsRelatedObjects() {
		Topic topic = createTopic(session, ANALYTIC_DEF_CUID, "Topic " + UUID.randomUUID());
		int id = topic.getId();
		topic.delete();

		int[] topics = InfoObjectUtils.getPropertyItemIds(GenericEntity.find(session, REPORT_ID), TOPICS_OF_REPORT);
		assertTrue(!contains(topics, id));
		TopicCollection instances = TopicDefinition.find(session, ANALYTIC_DEF_CUID).getInstances();
		for (int i = 0; i < instances.size(); i++) {
			assertTrue(instances.getItemAt(i).getId() != id);
		}
		try {
			Topic.find(session, id);
			throw new AssertionError("a deleted topic was found");
		} catch (ObjectNotFoundException expected) {
		}
	}

	@Test
	public void attributeValueKeepsItsString() {
		AttributeValue value = AttributeValue.create(session);
		// The apostrophe checks that a quote character survives being saved and found again.
		value.setValueAsString("it's a value");
		value.save();
		assertEquals("it's a value", AttributeValue.find(session, value.getId()).getValueAsString());
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	private static boolean contains(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return true;
			}
		}
		return false;
	}
}
