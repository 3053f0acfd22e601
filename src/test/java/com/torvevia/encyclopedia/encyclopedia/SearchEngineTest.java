/*
 * Sets up one question topic through TopicTest.createTopic, so its subject is that test's report,
 * and one attribute value pointing at it; each test searches the question definition and looks for
 * that topic among the hits.
 */
package com.torvevia.encyclopedia.encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keyword search over a question topic whose subject is the report "Regional Margins" and whose
 * attribute value holds a word of its own.
 */
public class SearchEngineTest
{
   private static final String QUESTION_DEF_CUID = "AeJ2tXLBnSVFvK03DzYdA5A";

   private static IDaoSession session;
   private static TopicDefinition questions;
   private static Topic topic;
   /**
    * Random words keep the title and value keywords from matching topics of earlier runs.
    */
   private static String nameWord = "n" + UUID.randomUUID().toString().replace("-", "");
   private static String valueWord = "v" + UUID.randomUUID().toString().replace("-", "");

   @BeforeClass
   public static void createTopic()
   {
      session = DaoSessionFactory.createDaoSession();
      session.logon("administrator", "secret", "", "secEnterprise");
      questions = TopicDefinition.find(session, QUESTION_DEF_CUID);
      topic = TopicTest.createTopic(session, QUESTION_DEF_CUID, "Why " + nameWord + "?");
      AttributeValue value = AttributeValue.create(session);
      value.setValueAsString("Used for " + valueWord);
      value.setTopic(topic);
      value.save();
   }

   /**
    * True once the topic appears; every hit seen before it must belong to the question definition,
    * or the assertion fails. Other hits are allowed.
    */
   private static boolean found(String... keywords)
   {
      TopicCollection hits = SearchEngine.search(session, questions, keywords);
      for (int i = 0; i < hits.size(); i++)
      {
         assertEquals(QUESTION_DEF_CUID, hits.getItemAt(i).getDefinition().getCuid());
         if (hits.getItemAt(i).getId() == topic.getId())
         {
            return true;
         }
      }
      return false;
   }

   @Test
   public void findsAKeywordInTheTopicsName()
   {
      assertTrue(found(nameWord));
   }

   @Test
   public void findsAKeywordInTheSubjectReport()
   {
      assertTrue(found("Margins"));
   }

   @Test
   public void findsAKeywordInAnAttributeValue()
   {
      assertTrue(found(valueWord));
   }

   @Test
   public void matchesEveryInstanceWithoutKeywords()
   {
      // With no keywords every instance of the definition matches, so the new topic must be among
      // them.
      assertTrue(found());
   }

   @Test
   public void findsNothingForAnUnknownKeyword()
   {
      // A fresh random keyword matches nothing at all.
      assertEquals(0, SearchEngine.search(session, questions, new String[] {"x" + UUID.randomUUID()}).size());
   }
}
