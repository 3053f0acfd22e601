/*
 * Covers topic lookup helpers on a logged-on session. A topic created for subject 202 under the
 * analytic definition must not be found by a fresh name until it is given that title and saved,
 * and must be found by name afterwards. Associating a question topic with an analytic must make
 * that question the one topic found at the other end.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;

import java.util.UUID;

import org.junit.Test;

/**
 * Topics made for a report of the stand-in's default data file, found again by name and through
 * their associations.
 */
public class TopicMapHelperTest
{
	@Test
	public void topicCreatedForAReportIsFoundByName()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		TopicDefinition analytic = TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid());
		// The quotes in the name must still match literally in lookups by name, and the random
		// suffix keeps the name unused before the test.
		String name = "Margins 'by' region " + UUID.randomUUID();
		assertFalse(TopicMapHelper.isTopicNameInUse(session, name));
		// findTopic returns null, not an exception, when no topic has the name.
		assertNull(TopicMapHelper.findTopic(name, analytic));

		Topic topic = TopicMapHelper.createTopicWithGivenSubject(202, analytic, session);
		// The created topic's subject is the id that was passed in.
		assertEquals(202, topic.getSubject().getId());
		topic.setTitle(name);
		// Only after the title is saved is the name expected to be in use.
		topic.save();

		assertTrue(TopicMapHelper.isTopicNameInUse(session, name));
		assertEquals(topic.getId(), TopicMapHelper.findTopic(name, analytic).getId());
	}

	@Test
	public void associatedTopicsAreTheOtherEnds()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		TopicDefinition questionDef = TopicDefinition.find(session, EncyclopediaTopicMap.getQuestionDefinitionCuid());
		Topic analytic = TopicMapHelper.createTopicWithGivenSubject(202, TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid()), session);
		Topic question = TopicMapHelper.createTopicInstance(questionDef, session, "Why " + UUID.randomUUID());
		ArrayListProxy questions = new ArrayListProxy();
		questions.add(question);
		// setAssociations takes the association definition, the topic at one end and a list of the
		// topics for the other ends.
		TopicMapHelper.setAssociations(AssociationDefinition.find(session, EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid()), analytic, session, questions);

		// Asking the analytic for topics of the question definition must give back exactly the one
		// question.
		ArrayListProxy found = TopicMapHelper.getAssociatedTopic(analytic, questionDef);
		assertEquals(1, found.size());
		assertEquals(question.getCuid(), ((Topic) found.getAt(0)).getCuid());
	}
}
