/*
 * Commits an analytic's attributes, links and storyline through EncyclopediaData, then reads them
 * back on a second logged-on session and compares what it finds. A first commit links an old
 * question to the analytic, so the second commit's delete can be checked both as a missing topic
 * and as a missing link. The other test logs the session off before committing and expects the
 * failure to surface as a DaoException.
 */
package com.torvevia.encyclopedia.clientutils;

import static com.torvevia.encyclopedia.clientutils.EncyclopediaSearchTest.ANALYTIC_DEF_CUID;
import static com.torvevia.encyclopedia.clientutils.EncyclopediaSearchTest.QUESTION_DEF_CUID;
import static com.torvevia.encyclopedia.clientutils.EncyclopediaSearchTest.TERM_DEF_CUID;
import static com.torvevia.encyclopedia.clientutils.EncyclopediaSearchTest.topic;
import static com.torvevia.encyclopedia.clientutils.EncyclopediaSearchTest.word;
import static org.junit.Assert.assertEquals;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.torvevia.encyclopedia.core.dao.ObjectNotFoundException;
import com.torvevia.encyclopedia.encyclopedia.AssociationEnd;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndCollection;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.encyclopedia.AttributeValueCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * One commit of an analytic's edits, read back through the entities and their DAOs on a session of
 * its own.
 */
public class EncyclopediaDataTest {
	private static final String STORYLINE_DEF_CUID = "AYkCT0SkG0ZEnTYNMyedpTY";

	/** The ends of the association instance, each "end definition CUID=topic id", in order. */
	private static String links(AssociationEnd end) {
		// Sorted, so two instances with the same ends give the same string whatever order the
		// collection returns them in.
		Set ends = new TreeSet();
		AssociationEndCollection all = end.getInstance().getAssociationEnds();
		for (int i = 0; i < all.size(); i++) {
			ends.add(all.getItemAt(i).getDefinition().getCuid() + "=" + all.getItemAt(i).getTopic().getId());
		}
		return ends.toString();
	}

	/**
	 * Expected instances go through the same sorted-set formatting, so they compare equal, as
	 * strings, to those built from the read ends.
	 */
	private static String links(String[] ends) {
		return new TreeSet(Arrays.asList(ends)).toString();
	}

	@Test
	public void commitWritesAttributesLinksAndStorylineAndDeletesTopics() {
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		GenericEntity report = GenericEntity.find(session, 202);
		Topic analytic = topic(session, ANALYTIC_DEF_CUID, word("Analytic "), report);
		Topic source = topic(session, ANALYTIC_DEF_CUID, word("Source "), report);
		Topic target = topic(session, ANALYTIC_DEF_CUID, word("Target "), report);
		Topic storyline = topic(session, STORYLINE_DEF_CUID, word("Storyline "), null);
		Topic question = topic(session, QUESTION_DEF_CUID, word("Question "), null);
		Topic term = topic(session, TERM_DEF_CUID, word("Term "), null);
		Topic oldQuestion = topic(session, QUESTION_DEF_CUID, word("Old question "), null);
		EncyclopediaData before = new EncyclopediaData(session);
		before.setAnalyticId(analytic.getId());
		before.addQuestionCuid(oldQuestion.getCuid());
		// After this commit the old question exists and is linked to the analytic, which the later
		// delete must undo.
		before.commit();

		EncyclopediaData data = new EncyclopediaData(session);
		data.setAnalyticId(analytic.getId());
		data.setUsage("Monthly review");
		data.setPurpose("Margin control");
		data.addQuestionCuid(question.getCuid());
		data.addTermCuid(term.getCuid());
		// A null third argument still yields a three-end storyline instance: as the expected links
		// below show, the analytic fills the end that the target takes in the next entry.
		data.addStorylineEntry(storyline.getCuid(), source.getCuid(), null);
		data.addStorylineEntry(storyline.getCuid(), analytic.getCuid(), target.getCuid());
		data.addDeleteCuid(oldQuestion.getCuid());
		data.commit();

		// A second logged-on session does the reading, apart from the one that committed.
		IDaoSession reader = DaoSessionFactory.createDaoSession();
		reader.logon("administrator", "secret", "", "secEnterprise");
		Topic read = Topic.find(reader, analytic.getId());
		AttributeValueCollection values = read.getAttributeValues();
		Map byDefinition = new HashMap();
		for (int i = 0; i < values.size(); i++) {
			AttributeValue value = values.getItemAt(i);
			// Keyed by definition title; the expected map holds exactly Usage and Purpose, so any
			// other attribute value on the analytic fails the test.
			byDefinition.put(value.getDefinition().getTitle(), value.getValueAsString());
		}
		Map expected = new HashMap();
		expected.put("Usage", "Monthly review");
		expected.put("Purpose", "Margin control");
		assertEquals(expected, byDefinition);

		// Each end of the analytic adds its whole instance, and the set collapses repeats; the
		// equality below demands exactly these four instances, so a link left to the deleted old
		// question fails it.
		Set found = new HashSet();
		AssociationEndCollection ends = read.getAssociationEnds();
		for (int i = 0; i < ends.size(); i++) {
			found.add(links(ends.getItemAt(i)));
		}
		int a = analytic.getId();
		Set links = new HashSet();
		links.add(links(new String[] {"AdhfRdJiZ9xDkkQcB1eb1SQ=" + a, "AZGtMbWtE_ZJuRwqpoLiD1Y=" + question.getId()}));
		links.add(links(new String[] {"AZXp3ivrcjlMn_TztZvtWX8=" + a, "AaXaqUjpHtlDtCaAsc6WKgQ=" + term.getId()}));
		links.add(links(new String[] {"AUbbLeTi9wJHsnTQSFuwECE=" + storyline.getId(),
			"AcHUOP8cmJZDuPcGJfagKIA=" + source.getId(), "ARrPGJfV5aZJnvJenGmcLlA=" + a}));
		links.add(links(new String[] {"AUbbLeTi9wJHsnTQSFuwECE=" + storyline.getId(),
			"AcHUOP8cmJZDuPcGJfagKIA=" + a, "ARrPGJfV5aZJnvJenGmcLlA=" + target.getId()}));
		assertEquals(links, found);
		// Only ObjectNotFoundException counts as success; finding the topic or any other exception
		// fails.
		try {
			Topic.find(reader, oldQuestion.getId());
			throw new AssertionError("a deleted topic was found");
		} catch (ObjectNotFoundException expectedException) {
		}
	}

	@Test(expected = DaoException.class)
	public void aFailedCommitIsReported() {
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		// Logged off before the commit, so committing even an EncyclopediaData with nothing set
		// must fail with a DaoException.
		session.logoff();
		new EncyclopediaData(session).commit();
	}
}
