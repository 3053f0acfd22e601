package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.NonEmptyStringSpec;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;

/**
 * Defines the encyclopedia topic map cuids.
 * 
 */
public class EncyclopediaTopicMap {
    /**
     * Set at the end of load, so a second call to load does not re-read the configuration.
     */
    private static boolean isLoaded = false;

    /**
     * Association roles.
     */

    /** Storyline association role. */
    private static String storylineRoleCuid;

    /** Target analytic association role. */
    private static String targetRoleCuid;

    /** Source analytic association role. */
    private static String sourceRoleCuid;

    /** Storyline association. */
    private static String storylineAssocCuid;

    /** Storyline topic definition cuid. */
    private static String storylineDefinitionCuid;

    /**
     * Topic definition cuids.
     */

    /** Analytic topic definition. */
    private static String analyticDefinitionCuid;

    /** Business Question topic definition cuid. */
    private static String questionDefinitionCuid;

    /** Glossary topic definition cuid. */
    private static String glossaryTermDefinitionCuid;

    /**
     * defines the relation: for a given analytic, get the list of questions.
     */
    private static String questionsForAnalyticRoleCuid;
    /**
     * defines the relation: for a given question, get the list of analytics.
     */
    private static String analyticsForQuestionRoleCuid;
    /** Analytic - business question association. */
    private static String analyticQuestionAssociationCuid;
    /**
     * defines the relation: for a given analytic, gets list of glossary (topics)
     */
    private static String glossaryTermsForAnalyticRoleCuid;
    /**
     * defines the relation: for a given glossary (topic), gets list of analytic
     */
    private static String analyticsForGlossaryTermRoleCuid;
    /** Analytic - glossary association. */
    private static String analyticGlossaryTermAssociationCuid;

    /** Attribute cuid for definition of analytic Purpose. */
    private static String analyticPurposeAttributeCuid;

    /** Attribute cuid for definition of analytic Usage. */
    private static String analyticUsageAttributeCuid;

    /**
     * Runs once when the class is initialised. A missing or empty property fails the requirement
     * check in loadValue, so the class cannot be used.
     */
    static
    {
        Configuration config = ConfigurationFactory
                .createConfiguration("config");
        load(config);
    }

    // constructor not used, as all is static
    private EncyclopediaTopicMap() {
    }
    /**
     * <p>Loads the encyclopedia topic map cuids from the configuration.
     * Each loaded property must be defined and non-empty.</p>
     * @param config the config
     */
    private static synchronized void load(Configuration config) {
        // load is synchronized, so the guard and the field writes are not interleaved between
        // threads.
        if (!isLoaded) 
        {

            // The purpose and usage attribute cuids are not read from configuration. They stay
            // null until cacheTopicMapObjects fills them.
            analyticDefinitionCuid = loadValue(config, "ANALYTIC_DEFINITION_CUID");

            storylineRoleCuid = loadValue(config, "STORYLINE_ROLE_CUID");
            targetRoleCuid = loadValue(config, "TARGET_ANALYTIC_ROLE_CUID");
            sourceRoleCuid = loadValue(config, "SOURCE_ANALYTIC_ROLE_CUID");
            storylineAssocCuid = loadValue(config, "STORYLINE_ASSOCIATION_CUID");
            storylineDefinitionCuid = loadValue(config, "STORYLINE_DEFINITION_CUID");

            questionsForAnalyticRoleCuid = loadValue(config, "QUESTIONS_FOR_ANALYTIC_ROLE_CUID");
            analyticsForQuestionRoleCuid = loadValue(config, "ANALYTICS_FOR_QUESTION_ROLE_CUID");
            analyticQuestionAssociationCuid = loadValue(config, "ANALYTIC_BUSINESS_QUESTION_ASSOCIATION_CUID");

            glossaryTermsForAnalyticRoleCuid = loadValue(config, "GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID");
            analyticsForGlossaryTermRoleCuid = loadValue(config, "ANALYTICS_FOR_GLOSSARY_ROLE_CUID");
            analyticGlossaryTermAssociationCuid = loadValue(config, "ANALYTIC_GLOSSARY_TERM_ASSOCIATION_CUID");

            questionDefinitionCuid = loadValue(config, "QUESTION_DEFINITION_CUID");

            glossaryTermDefinitionCuid = loadValue(config, "GLOSSARY_DEFINITION_CUID");
        }
        // Also set when the guard skipped the loads, which leaves it unchanged.
        isLoaded = true;
    }

    /**
     * Gets strings from config file, and asserts.
     * @param cuidName
     *      name of the config property
     * @param config
     *      the config
     * @return
     *      value
     */
    private static String loadValue(Configuration config, String cuidName) {
        // The value must be non-null and non-empty, or the contract requirement fails, naming the
        // property in its message.
        String result = config.getValue(cuidName);
        Contract.require(new NonEmptyStringSpec(result),
                cuidName + " must be defined");
        return result;
    }
    /**
     * Gets the storyline role cuid.
     * 
     * @return String - the cuid
     */
    public static String getStorylineRoleCuid() {
        return storylineRoleCuid;
    }

    /**
     * Gets the target role cuid.
     * 
     * @return String - the cuid
     */
    public static String getTargetRoleCuid() {
        return targetRoleCuid;
    }

    /**
     * Gets the source role cuid.
     * 
     * @return String - the cuid
     */
    public static String getSourceRoleCuid() {
        return sourceRoleCuid;
    }

    /**
     * Gets the storyline association cuid.
     * 
     * @return String - the cuid
     */
    public static String getStorylineAssocCuid() {
        return storylineAssocCuid;
    }

    /**
     * Gets the storyline definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getStorylineDefinitionCuid() {
        return storylineDefinitionCuid;
    }

    /**
     * Gets the analytic definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getAnalyticDefinitionCuid() {
        return analyticDefinitionCuid;
    }

    /**
     * Gets the businessquestion definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getQuestionDefinitionCuid() {
        return questionDefinitionCuid;
    }

    /**
     * Gets the glossary definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getGlossaryTermDefinitionCuid() {
        return glossaryTermDefinitionCuid;
    }
    /**
     * Gets the questionsForAnalyticRole cuid.
     * 
     * @return String - the cuid
     */
    public static String getQuestionsForAnalyticRoleCuid() {
        return questionsForAnalyticRoleCuid;
    }
    /**
     * Gets the analyticsForQuestionRoleCuid.
     * 
     * @return String - the cuid
     */
    public static String getAnalyticsForQuestionRoleCuid() {
        return analyticsForQuestionRoleCuid;
    }
    /**
     * Gets analyticQuestionAssociationCuid.
     * 
     * @return String - the cuid
     */
    public static String getAnalyticQuestionAssociationCuid() {
        return analyticQuestionAssociationCuid;
    }
    /**
     * Gets glossaryTermsForAnalyticRoleCuid.
     * 
     * @return String - the cuid
     */
    public static String getGlossaryTermsForAnalyticRoleCuid() {
        return glossaryTermsForAnalyticRoleCuid;
    }
    /**
     * Gets analyticsForGlossaryTermRoleCuid.
     * 
     * @return String - the cuid
     */
    public static String getAnalyticsForGlossaryTermRoleCuid() {
        return analyticsForGlossaryTermRoleCuid;
    }
    /**
     * Gets analyticGlossaryTermAssociationCuid.
     * 
     * @return String - the cuid
     */
    public static String getAnalyticGlossaryTermAssociationCuid() {
        return analyticGlossaryTermAssociationCuid;
    }

    /**
     * Gets the purpose attribute definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getPurposeAttributeDefinitionCuid() {
        // Null until cacheTopicMapObjects has run and found an entity titled "Purpose".
        return analyticPurposeAttributeCuid;
    }

    /**
     * Gets the Usage attribute definition cuid.
     * 
     * @return String - the cuid
     */
    public static String getUsageAttributeDefinitionCuid() {
        // Null until cacheTopicMapObjects has run and found an entity titled "Usage".
        return analyticUsageAttributeCuid;
    }

    /**
     * Gets the Encyclopedia Folder Cuid.
     * 
     * @return String - the cuid
     */
    public static String getEncyclopediaFolderCuid() {
        // A fixed value, not read from configuration.
        return "AQO6STrJC1BErbrCE3K5wYk";
    }

    /**
     * Caches the objects that we need for connecting analytics and storyline,
     * using a single query, and fills the purpose and usage attribute cuids
     * if not known yet.
     * @param session
     *      a given session to obtain entities of different kinds.
     * @param repId
     *      the id of the current report
     * @return cachedValues
     *        query result
     */
    public static GenericEntityCollection cacheTopicMapObjects(
            IDaoSession session, int repId) {
        // The analytic definition cuid and a fixed cuid are fetched in the same query as the
        // report.
        String[] objectCuids = new String[] { getAnalyticDefinitionCuid(),
                "AUmEZJ9HRTNFv7oA8G9E6H0" };

        final String props = "SI_ID, SI_NAME, SI_DESCRIPTION, SI_CUID, SI_PROGID, SI_INSTANCE, "
                + "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY, SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION";

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < objectCuids.length; i++) {
            // Each cuid is quoted and preceded by a comma. For cuids A and B this builds
            // ",'A','B'".
            sb.append(",'");
            sb.append(objectCuids[i]);
            sb.append("'");
        }

        // Drops the leading comma, giving "'A','B'". With an empty array the buffer would be empty
        // and substring(1) would throw, but the array always holds two entries here.
        String cuidString = sb.substring(1);

        StringBuffer query = new StringBuffer(512);
        // For repId 42 the query is: SELECT props FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_CUID
        // IN ('A','B') OR (SI_ID = 42).
        query.append("SELECT " + props + " FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE ");
        query.append("SI_CUID IN (");
        query.append(cuidString);
        query.append(") OR ");
        query.append("(SI_ID = " + Integer.toString(repId) + ")");

        GenericEntityCollection gec = GenericEntity.query(session, query
                .toString());

        // The check looks only at the purpose cuid. If Purpose was never found, the scan runs
        // again on the next call even when Usage is already set.
        if (analyticPurposeAttributeCuid == null) {
            // Retrive dynamic values

            // Get purpose and usage definition cuids (Web Intelligence
            // definitions)

            for (int i = 0; i < gec.size(); ++i) {
                GenericEntity ent = gec.getItemAt(i);
                // Titles must match exactly. If several entities share a title, the last one in
                // the collection wins.
                if (ent.getTitle().equals("Usage")) {
                    analyticUsageAttributeCuid = ent.getCuid();
                } else if (ent.getTitle().equals("Purpose")) {
                    analyticPurposeAttributeCuid = ent.getCuid();
                }
            }

        }
        // retrieve information related to current report
        GenericEntity rpt = GenericEntity.find(session, repId);
        // climb the hierarchy
        while (rpt.isInstance()) {
            rpt = GenericEntity.find(session, rpt.getParentId());
        }
        // Returns the whole query result whether or not either attribute was found.
        return gec;
    }
}
