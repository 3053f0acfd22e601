package com.torvevia.encyclopedia.clientutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;

import org.junit.Test;

/**
 * Property ids of a saved topic whose subject is changed but not yet saved, so that the change is
 * still in the SI_ADM_ADD_ and SI_ADM_DEL_ bags.
 */
public class InfoObjectUtilsTest {
	private static final String SUBJECT = "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC";

	@Test
	public void pendingAddsAndDeletesAreMergedOverTheStoredIds() {
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		Topic topic = Topic.create(session);
		topic.setTitle(EncyclopediaSearchTest.word("Topic "));
		topic.setSubject(GenericEntity.find(session, 202));
		topic.save();
		topic.setSubject(GenericEntity.find(session, 201));

		assertArrayEquals(new int[] {201}, InfoObjectUtils.getPropertyItemIds(topic, SUBJECT));
		assertEquals(201, InfoObjectUtils.getDocumentIDFromTopic(topic.getProxiedObject()));
		assertNull(InfoObjectUtils.getPropertyItemIds(topic, "SI_NO_SUCH_RELATION"));
	}
}
