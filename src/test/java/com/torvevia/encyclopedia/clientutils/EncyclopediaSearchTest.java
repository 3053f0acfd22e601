/*
 * Builds once, in createData, a new report, an analytic topic whose subject it is, and a question
 * and a term linked to that analytic by one EncyclopediaData commit; the tests then search by
 * single random keywords. Each keyword sits in one place only (the question title, the report
 * description, the analytic's Usage value), so each test knows which definition's results must
 * hold exactly one topic and which none. word and topic are also used by EncyclopediaDataTest.
 */
package com.torvevia.encyclopedia.clientutils;

import static org.junit.Assert.assertEquals;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Search over a report of its own, the analytic topic whose subject it is, and a business question
 * and a glossary term linked to that analytic by EncyclopediaData, each reached by a keyword of its
 * own.
 */
public class EncyclopediaSearchTest {
	static final String ANALYTIC_DEF_CUID = "Aej05BYInTVAnyCqiRB7gKQ";
	static final String QUESTION_DEF_CUID = "AeJ2tXLBnSVFvK03DzYdA5A";
	static final String TERM_DEF_CUID = "AYfN.AARDYRAsRiM_PTAVzM";

	private static IDaoSession session;
	private static GenericEntity report;
	private static Topic analytic;
	private static Topic question;
	/**
	 * Random suffixes keep these keywords from matching objects made by earlier runs or other
	 * tests.
	 */
	private static String questionWord = word("q");
	private static String reportWord = word("r");
	private static String valueWord = word("v");

	static String word(String prefix) {
		// Prefix plus a UUID with its dashes removed, for example "q" followed by 32 hex digits,
		// giving one unbroken word.
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}

	/** A saved topic of the definition with a title of its own and the subject, if any. */
	static Topic topic(IDaoSession session, String definitionCuid, String title, GenericEntity subject) {
		Topic topic = Topic.create(session);
		topic.setTitle(title);
		topic.setDefinition(TopicDefinition.find(session, definitionCuid));
		if (subject != null) {
			topic.setSubject(subject);
		}
		topic.save();
		return topic;
	}

	@BeforeClass
	public static void createData() {
		session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		CrystalEnterpriseDaoSession ce = (CrystalEnterpriseDaoSession) session;
		// The cast to the concrete session gives access to create and to the report plugin info.
		report = new GenericEntity(session, ce.create(ce.getPluginInfo("CrystalEnterprise.Report")));
		report.setTitle(word("Report "));
		report.setDescription("Margins by " + reportWord);
		report.save();
		analytic = topic(session, ANALYTIC_DEF_CUID, word("Analytic "), report);
		question = topic(session, QUESTION_DEF_CUID, "Why " + questionWord + "?", null);
		Topic term = topic(session, TERM_DEF_CUID, word("Term "), null);
		EncyclopediaData data = new EncyclopediaData(session);
		data.setAnalyticId(analytic.getId());
		data.setUsage("Used for " + valueWord);
		data.setPurpose("Reviews");
		data.addQuestionCuid(question.getCuid());
		data.addTermCuid(term.getCuid());
		data.commit();
	}

	private static EncyclopediaSearch search(String keyword) {
		EncyclopediaSearch search = new EncyclopediaSearch(session, new String[] {keyword});
		search.execute();
		return search;
	}

	/** The only topic of the collection, after checking it is the expected one. */
	private static Topic only(TopicCollection hits, Topic expected) {
		assertEquals(1, hits.size());
		assertEquals(expected.getId(), hits.getItemAt(0).getId());
		return hits.getItemAt(0);
	}

	@Test
	public void aKeywordInTheQuestionsTitleGivesTheQuestionItsAnalyticAndReport() {
		EncyclopediaSearch search = search(questionWord);
		Topic hit = only(search.getResultTopics(QUESTION_DEF_CUID), question);
		// Only the question matches its keyword: the analytic and the term, though linked to it,
		// are not hits themselves.
		assertEquals(0, search.getResultTopics(ANALYTIC_DEF_CUID).size());
		assertEquals(0, search.getResultTopics(TERM_DEF_CUID).size());
		// The analytic is reached from the question hit through the link the commit made, and the
		// report from the analytic through its subject.
		Topic[] related = search.getRelatedAnalyticTopics(hit);
		assertEquals(1, related.length);
		assertEquals(analytic.getId(), related[0].getId());
		assertEquals(report.getId(), search.getSubjectForAnalyticTopic(related[0]).getId());
	}

	@Test
	public void aKeywordInTheReportOrAnAttributeValueGivesTheAnalyticAndReport() {
		// Neither keyword is in the analytic's title, one being in its subject report's
		// description and one in its Usage value, yet each must return the analytic itself.
		String[] keywords = {reportWord, valueWord};
		for (int i = 0; i < keywords.length; i++) {
			EncyclopediaSearch search = search(keywords[i]);
			Topic hit = only(search.getResultTopics(ANALYTIC_DEF_CUID), analytic);
			assertEquals(0, search.getResultTopics(QUESTION_DEF_CUID).size());
			assertEquals(0, search.getResultTopics(TERM_DEF_CUID).size());
			assertEquals(report.getId(), search.getSubjectForAnalyticTopic(hit).getId());
			// Two related topics, matching the one question and the one term committed in
			// createData.
			assertEquals(2, search.getRelatedAnalyticTopics(hit).length);
		}
	}
}
