package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;

import java.util.UUID;

import org.junit.Test;

/**
 * A topic made for a report of the stand-in's default data file, then found again by its name.
 */
public class TopicMapHelperTest
{
	@Test
	public void topicCreatedForAReportIsFoundByName()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		TopicDefinition analytic = TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid());
		String name = "Margins 'by' region " + UUID.randomUUID();
		assertFalse(TopicMapHelper.isTopicNameInUse(session, name));
		assertNull(TopicMapHelper.findTopic(name, analytic));

		Topic topic = TopicMapHelper.createTopicWithGivenSubject(202, analytic, session);
		assertEquals(202, topic.getSubject().getId());
		topic.setTitle(name);
		topic.save();

		assertTrue(TopicMapHelper.isTopicNameInUse(session, name));
		assertEquals(topic.getId(), TopicMapHelper.findTopic(name, analytic).getId());
	}
}
