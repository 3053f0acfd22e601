package com.torvevia.encyclopedia.clientutils;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.encyclopedia.IAttributeValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class collects all the data to be added, updated, or 
 * deleted from the repository for a single analytic
 *
 */

public final class EncyclopediaData
{
    private IDaoSession session;
    private boolean done;
    private int id; 

    /**
     * Fixed CUIDs of the association and association-end definitions. queryForAllObjects fetches
     * them and sortObjects recognises them by CUID.
     */
    private final String ANALYTIC_GLOSSARYTERM_ASSOCIATION_CUID = "AaoOWw6EyjJOvhRnLUma94g";
    private final String ANALYTIC_QUESTION_ASSOCIATION_CUID = "AeVpMgmA8fFKgxTotoFyTn8";
    private final String QUESTIONS_FOR_ANALYTICS_CUID = "AZGtMbWtE_ZJuRwqpoLiD1Y";
    private final String ANALYTICS_FOR_QUESTIONS_CUID = "AdhfRdJiZ9xDkkQcB1eb1SQ";
    private final String TERMS_FOR_ANALYTICS_CUID = "AaXaqUjpHtlDtCaAsc6WKgQ";
    private final String ANALYTICS_FOR_TERMS_CUID = "AZXp3ivrcjlMn_TztZvtWX8";
    private final String STORYLINE_ASSOCIATION_CUID = "AXJD4cwDIM9JnHRa1QvjTro";
    private final String SOURCE_CUID = "AcHUOP8cmJZDuPcGJfagKIA";
    private final String TARGET_CUID = "ARrPGJfV5aZJnvJenGmcLlA";
    private final String STORYLINE_CUID = "AUbbLeTi9wJHsnTQSFuwECE";
    private final String ENCYCLOPEDIA_FOLDER_CUID = "AQO6STrJC1BErbrCE3K5wYk";

    private String usageVal;
    private String purposeVal;

    private Map topicCuids;
    private Map deleteCuids;
    private Map storylineEntries;

    /**
     * Creates an object to be populated with changes to commit into the repository
     */
    public EncyclopediaData( IDaoSession sess ) {
        session = sess; 
        done = false;
        topicCuids = new HashMap();
        deleteCuids = new HashMap();
        storylineEntries = new HashMap();
    }

    /**
     * One storyline link for the analytic. A null source or target stands for the analytic itself
     * when setStorylines builds the link.
     */
    class StorylineEntry {
        String storylineCuid;
        String sourceCuid;
        String targetCuid;
        
        StorylineEntry( String storyCuid, String srcCuid, String targCuid ) {
            storylineCuid = storyCuid;
            sourceCuid = srcCuid;
            targetCuid = targCuid;
        }
        
        String getStorylineCuid() {
            return storylineCuid;
        }
        String getSourceCuid() {
            return sourceCuid;
        }
        String getTargetCuid() {
            return targetCuid;
        }
        
        public boolean equals( Object o ) {
            if (o instanceof StorylineEntry) {
                StorylineEntry other = (StorylineEntry) o;
                
                return other.getStorylineCuid().equals(storylineCuid) &&
                    Objects.equals(other.getSourceCuid(), sourceCuid) &&
                    Objects.equals(other.getTargetCuid(), targetCuid);
            }
            else return false;
        }
        
        public int hashCode() {
            return storylineCuid.hashCode();
        }
    }
    
    /**
     * Sets the ID of the analytic being edited.
     * 
     * @param i ID of the analytic being edited
     */
    public void setAnalyticId( int i ) {
        id = i;
    }

    /**
     * Sets the usage for the analytic.
     * 
     * @param s Usage text for the analytic
     */
    public void setUsage( String s ) {
        usageVal = s;
    }
    
    /**
     * Sets the purpose for the analytic.
     * 
     * @param s Purpose text for the analytic
     */
    public void setPurpose( String s ) {
        purposeVal = s;
    }
    
    /**
     * To be deleted, we need the CUID of the object.
     * @param s CUID of item to  be deleted
     */
    public void addDeleteCuid( String s ) {
        // The maps serve as sets: a repeated CUID collapses into one entry, and the value here is
        // not read.
        deleteCuids.put( s, "");
    }    
    
    /** 
     * Adds a term's CUID to the list of terms we need to look up.
     * 
     * @param s CUID of the term to be looked up
     */
    public void addTermCuid( String s ) {
        // The value marks the topic type for setAssociations. Adding the same CUID again as a
        // question replaces the mark.
        topicCuids.put( s, "t");
    }
    
    /** 
     * Adds a question's CUID to the list of questions we need to look up.
     * 
     * @param s CUID of the question to be looked up
     */
    public void addQuestionCuid( String s ) {
        topicCuids.put( s, "q");
    }
    
    /** 
     * Adds an entry to the list of storyline entries we'd like to store.
     * 
     * @param storyCuid CUID of the storyline this belongs to
     * @param srcCuid CUID of source topic
     * @param targetCuid CUID of target topic
     */
    public void addStorylineEntry( String storyCuid, String srcCuid, String targetCuid ) {
        storylineEntries.put( new StorylineEntry(storyCuid, srcCuid, targetCuid), "");
    }
    
    /** 
     * Commit all the changes in this object to the repository.
     */
    public void commit() {
        // Every exception is printed and rethrown as a DaoException, so a caller learns that the
        // commit failed.
        try {
            commitInternal();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            throw new DaoException(e);
        }
    }
    
    // This method builds a query object and looks for all the objects which 
    // need to be deleted.
    // Once it gets the list of objects to delete, it just deletes them.
    private void deleteObjects() throws SDKException {
        // session must be a CrystalEnterpriseDaoSession; any other IDaoSession fails this cast.
        IInfoStore iStore = ((CrystalEnterpriseDaoSession) session).getStore();
        
        StringBuffer sb = new StringBuffer(1024);
        StringBuffer sb2 = new StringBuffer(1024);
        // Nothing is queried or committed when no CUID was given for deletion.
        if (deleteCuids.size() > 0) {
            Iterator it = deleteCuids.keySet().iterator();

            while (it.hasNext()) {
                String s = (String) it.next();
                sb.append("','");
                sb.append( quoteLiteral(s, "''") );
                
                // The CUID list sits two quoting levels deeper, inside the CHILDREN clause, so
                // each separator quote becomes four and each quote inside a CUID becomes eight.
                // For CUIDs A and B the result is ''''A'''',''''B''''.
                sb2.append("'''',''''");
                sb2.append( quoteLiteral(s, "''''''''") );
            }
            sb.append( "'");
            sb2.append( "''''");
            
            // Each loop pass put a separator before its CUID, so the leading "','" prefix is cut:
            // 2 characters here and 5 in the escaped form. For A and B this gives 'A','B'.
            String deleteCuidsString = sb.substring(2);
            String deleteCuidsString_escaped = sb2.substring(5);
            
            // Matches the objects themselves plus every association instance with an end attached
            // to one of them, so links to a deleted topic are deleted with it.
            String deleteProps = "SI_ID, SI_NAME";
            // to delete an analytic, we need to get the analytic object
            // and its glossary terms and the related association objects
            String deleteQuery = "select " + deleteProps +
            " from CI_APPOBJECTS where (SI_CUID in (" + deleteCuidsString + ")" +
            " OR PARENTS ('SI_NAME=''AssociationInstance-AssociationEnd-associationEnds Relation''', " 
            + "'CHILDREN (''SI_NAME=''''Topic-AssociationEnd-associationEnds Relation'''''', ''SI_CUID in (" + 
            deleteCuidsString_escaped + ")'')'))";
            String orderBy = " ORDER BY SI_ID";
            
            IInfoObjects delObjs = iStore.query(deleteQuery + orderBy );
            IInfoObjects results = delObjs;
            // A query can return fewer objects than it matches, which shows as getResultSize above
            // size. Rows are sorted by SI_ID, so each further page asks for IDs above the last one
            // seen and is merged in. The appended AND applies to the whole where clause because
            // the OR list is in parentheses.
            while (results.getResultSize() > results.size()) {
                    // get the last object in the list and use it to build another query
                    IInfoObject lastObj = (IInfoObject) results.get(results.size()-1);
                    String query = deleteQuery + " AND SI_ID > " + lastObj.getID();
                    results = iStore.query(query + orderBy );
                        
                    delObjs.merge(results);
            }
            for(int i = 0 ; i < delObjs.size(); i++)
            {
                IInfoObject obj = (IInfoObject) delObjs.get(i); 
                delObjs.delete(obj);
            }
            iStore.commit(delObjs);
        }
        
    }    
    
    /**
     * Loads into objs the analytic, the requested topics, the association instances linked to the
     * analytic, its attribute values, the Usage and Purpose definitions from the encyclopedia
     * folder, and the fixed definition objects.
     */
    private void queryForAllObjects() throws SDKException {
        IInfoStore iStore = ((CrystalEnterpriseDaoSession) session).getStore();

        String props = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND"
            + ", SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE"
            + ", SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC"
            + ", SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE";

        // build the quoted list of all the topic cuids
        StringBuffer sb = new StringBuffer(1024);
        Iterator it = topicCuids.keySet().iterator();
        while (it.hasNext()) {
            sb.append("','");
            sb.append( quoteLiteral((String) it.next(), "''"));
        }
        sb.append("'");
        String allCuids = null;
        // With no topic CUIDs, sb holds only the closing quote. "0" keeps the in-list valid while
        // matching no CUID.
        if (sb.length() > 1) {
            allCuids = sb.substring(2);
        }
        else {
            allCuids = "0";
        }
        // to update an analytic, we need the analytic object
        // and its glossary terms etc
        String allQuery = "select " + props +
            " from CI_APPOBJECTS where (SI_CUID in (" + allCuids + ")" +
            " OR PARENTS ('SI_NAME=''AssociationInstance-AssociationEnd-associationEnds Relation''', " 
            + "'CHILDREN (''SI_NAME=''''Topic-AssociationEnd-associationEnds Relation'''''', ''SI_ID=" + 
            id + "'')') OR SI_ID=" + id +
            " OR (SI_PARENT_CUID='" + ENCYCLOPEDIA_FOLDER_CUID + "' AND SI_NAME in ('Usage', 'Purpose'))" +
            " OR CHILDREN('SI_NAME=''Topic-AttributeValue-attributeValues " +
            "Relation''', 'SI_ID=" + id + "')" +
            " OR SI_CUID in ('" + 
            ANALYTIC_GLOSSARYTERM_ASSOCIATION_CUID + "','" +
            ANALYTIC_QUESTION_ASSOCIATION_CUID + "','" +
            QUESTIONS_FOR_ANALYTICS_CUID + "','" +
            ANALYTICS_FOR_QUESTIONS_CUID + "','" +
            TERMS_FOR_ANALYTICS_CUID + "','" +
            ANALYTICS_FOR_TERMS_CUID + "','" +
            STORYLINE_ASSOCIATION_CUID + "','" +
            SOURCE_CUID + "','" +
            TARGET_CUID + "','" +
            STORYLINE_CUID + "'))";
        String orderBy = " ORDER BY SI_ID";
        
        objs = iStore.query(allQuery + orderBy );
        IInfoObjects results = objs;
        while (results.getResultSize() > results.size()) {
                // get the last object in the list and use it to build another query
                IInfoObject lastObj = (IInfoObject) results.get(results.size()-1);
                String query = allQuery + " AND SI_ID > " + lastObj.getID();
                results = iStore.query(query + orderBy );
                    
                objs.merge(results);
        }
    }    
    
    /**
     * State filled by sortObjects and used by setAttributes, setAssociations and setStorylines. It
     * is never reset, one reason commitInternal runs only once.
     */
    IInfoObjects objs = null;
    IInfoObjects newObjs = null;
    IInfoObject analyticTopic = null;
    IInfoObject usageDef = null;
    IInfoObject purposeDef = null;
    IInfoObject analytic_question_assoc_def = null;
    IInfoObject analytic_question_def = null;
    IInfoObject question_analytic_def = null;
    IInfoObject analytic_term_assoc_def = null;
    IInfoObject analytic_term_def = null;
    IInfoObject term_analytic_def = null;
    IInfoObject storyline_assoc_def = null;
    IInfoObject storyline_def = null;
    IInfoObject source_def = null;
    IInfoObject target_def = null;
    IInfoObject usage = null;
    IInfoObject purpose = null;
    Map endToTopicMap = new HashMap();
    Map topicMap = new HashMap();
    List associationInstances = new LinkedList();

    private void sortObjects() throws SDKException {
        /*
         * look through all the resulting objects and find our topic
         * create a map from the id in association end to the topic object that
         * points to it.
         * at the same time, find the usage and purpose values
         */
        for (int i = 0; i < objs.size(); i++) {
            IInfoObject obj = (IInfoObject) objs.get(i);
            String kind = obj.getKind();
            String cuid = obj.getCUID();
            // Kind tests run before the CUID tests, so a definition object is recognised by its
            // CUID only when its kind is none of these four.
            if (kind.equals("Encyclopedia.Topic")) {
                if (obj.getID() == id)
                    analyticTopic = obj;
                int[] endIds = InfoObjectUtils.getPropertyItemIds(obj, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
                for (int j = 0; j < endIds.length; j++) {
                    endToTopicMap.put(new Integer(endIds[j]), obj);
                }
                topicMap.put(obj.getCUID(), obj);
            } else
            if (kind.equals("Encyclopedia.AttributeValue")) {
                // The two attribute values are assigned by query order (SI_ID), not by their
                // definition. setAttributes swaps them if they landed the wrong way round.
                if (usage == null) {
                    usage = obj;
                }
                else {
                    purpose = obj;
                }
            } else
            if (kind.equals("Encyclopedia.AttributeDefinition")) {
                if (obj.getTitle().equals("Usage")) {
                    usageDef = obj;
                }
                else {
                    purposeDef = obj;
                }
                
            } else
            if (kind.equals("Encyclopedia.AssociationInstance")) {
                associationInstances.add(obj);
            }
            else if (cuid.equals(ANALYTIC_GLOSSARYTERM_ASSOCIATION_CUID)) {
                // Association      AaoOWw6EyjJOvhRnLUma94g
                analytic_term_assoc_def = obj;
            }
            else if (cuid.equals(ANALYTIC_QUESTION_ASSOCIATION_CUID)) {
                // Association      AeVpMgmA8fFKgxTotoFyTn8
                analytic_question_assoc_def = obj;
            }
            else if (cuid.equals(QUESTIONS_FOR_ANALYTICS_CUID)) {
                // AssociationEnd definition    AZGtMbWtE_ZJuRwqpoLiD1Y
                // (Question end)
                question_analytic_def = obj;
            }
            else if (cuid.equals(ANALYTICS_FOR_QUESTIONS_CUID)) {
                // AssociationEnd definition    AdhfRdJiZ9xDkkQcB1eb1SQ
                // (Analytic end)
                analytic_question_def = obj;
            }
            else if (cuid.equals(TERMS_FOR_ANALYTICS_CUID)) {
                // AssociationEnd definition    AaXaqUjpHtlDtCaAsc6WKgQ
                // (Term end)
                term_analytic_def = obj;
            }
            else if (cuid.equals(ANALYTICS_FOR_TERMS_CUID)) {
                // AssociationEnd definition    AZXp3ivrcjlMn_TztZvtWX8
                // (analytic end)
                analytic_term_def = obj;
            }
            else if (cuid.equals(STORYLINE_ASSOCIATION_CUID)) {
                // Association      AXJD4cwDIM9JnHRa1QvjTro
                // (storyline association)
                storyline_assoc_def = obj;
            }
            else if (cuid.equals(SOURCE_CUID)) {
                // AssociationEnd definition    AcHUOP8cmJZDuPcGJfagKIA
                // (storyline source end)
                source_def = obj;
            }
            else if (cuid.equals(TARGET_CUID)) {
                // AssociationEnd definition    ARrPGJfV5aZJnvJenGmcLlA
                // (storyline target end)
                target_def = obj;
            }
            else if (cuid.equals(STORYLINE_CUID)) {
                // AssociationEnd definition    AUbbLeTi9wJHsnTQSFuwECE
                // (storyline)
                storyline_def = obj;
            }
        }
        
        /*
         * look at all our associations and determine which ones to keep and which to get rid of
         * We want to keep any analytic-gTerm and analytic-question associations that match our topic id
         * and remove any other ones.
         * Need to compile a list of all the terms and questions used by this analytic
         */
        Iterator it = associationInstances.iterator();
        while (it.hasNext()) {
            IInfoObject assoc = (IInfoObject) it.next();
            // for each association, find the association ends and topics pointed to by them
            // if we have both topics in our table, keep the association, otherwise remove it
            int[] endIds = InfoObjectUtils.getPropertyItemIds(assoc, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE");
            // Two ends means an analytic-term or analytic-question link.
            if (endIds.length == 2) {
                IInfoObject topic1 = (IInfoObject) endToTopicMap.get(new Integer(endIds[0]));
                IInfoObject topic2 = (IInfoObject) endToTopicMap.get(new Integer(endIds[1]));
                // The other topic is in the results only if its CUID was in topicCuids, or if it
                // is the analytic itself. So an association to any topic not passed in is deleted,
                // and so is one whose topic deleteObjects removed.
                if (topic1 == null || topic2 == null) {
                    // don't keep this -- a topic was deleted
                    IInfoObject copy = newObjs.copy(assoc, 0);
                    newObjs.delete(copy);
                } else {
                    // add the topics to our list of topics to look up
                    IInfoObject newTopic = topic1;
                    if (topic1 == analyticTopic) {
                        newTopic = topic2;
                    }
                    // Marks the linked topic with an empty type, so setAssociations creates
                    // nothing for a link that already exists. A "t" or "q" mark added earlier for
                    // the same CUID is overwritten here.
                    topicCuids.put(newTopic.getCUID(), "");
                }
            } else
                if (endIds.length == 3) {
                    // storyline stuff
                    IInfoObject copy = newObjs.copy(assoc, 0);
                    newObjs.delete(copy);
                }
        }
    }
    
    /**
     * Makes sure the analytic has a Usage and a Purpose value, each linked to the analytic and to
     * its definition, then writes the text. Relies on usageDef and purposeDef having been found.
     */
    private void setAttributes() throws SDKException {
        if (usage == null) {
            usage = newObjs.add("Encyclopedia.AttributeValue");
            InfoObjectUtils.addPropertyItemIds(usage, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {id} );
        }
        else {
            usage = newObjs.copy(usage, 0);
        }
        if (purpose == null) {
            purpose = newObjs.add("Encyclopedia.AttributeValue");
            InfoObjectUtils.addPropertyItemIds(purpose, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {id} );
        }
        else {
            purpose = newObjs.copy(purpose, 0);
        }
        int[] usageAttribDef = InfoObjectUtils.getPropertyItemIds(usage, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        int[] purposeAttribDef = InfoObjectUtils.getPropertyItemIds(purpose, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        // Example: only the Purpose value exists. sortObjects put it in usage and a new value
        // became purpose. Usage's definition is not usageDef, so the two swap, and the new object
        // then receives usageDef below.
        if ((usageAttribDef != null && usageAttribDef.length > 0 && usageAttribDef[0] != usageDef.getID())
            || (purposeAttribDef != null && purposeAttribDef.length > 0 && purposeAttribDef[0] != purposeDef.getID())) {
            IInfoObject temp = usage;
            usage = purpose;
            purpose = temp;
        }
        // Read again after the possible swap. A newly added value has no definition yet and gets
        // one here.
        usageAttribDef = InfoObjectUtils.getPropertyItemIds(usage, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        purposeAttribDef = InfoObjectUtils.getPropertyItemIds(purpose, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        if (usageAttribDef.length == 0) {
            InfoObjectUtils.addPropertyItemIds(usage, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {usageDef.getID()} );
        }
        if (purposeAttribDef.length == 0) {
            InfoObjectUtils.addPropertyItemIds(purpose, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE", new int[] {purposeDef.getID()} );
        }
        
        IAttributeValue val = (IAttributeValue) usage;
        val.setValueAsString( usageVal );
        val = (IAttributeValue) purpose;
        val.setValueAsString( purposeVal );
    }
    
    /**
     * Needs all six association and end definitions found by sortObjects.
     */
    private void setAssociations() throws SDKException {
        int[] analytic_question_def_array = new int[] {analytic_question_def.getID()};
        int[] analytic_question_assoc_def_array = new int[] {analytic_question_assoc_def.getID()};
        int[] question_analytic_def_array = new int[] {question_analytic_def.getID()};
        int[] analytic_term_def_array = new int[] {analytic_term_def.getID()};
        int[] analytic_term_assoc_def_array = new int[] {analytic_term_assoc_def.getID()};
        int[] term_analytic_def_array = new int[] {term_analytic_def.getID()};
        // create new analytic associations for remaining topics
        int[] oneId = new int[1];
        int[] twoIds = new int[2];
        Iterator it = topicCuids.keySet().iterator();
        while (it.hasNext()) {
            String cuid = (String) it.next();
            String s = (String) topicCuids.get(cuid);
            // Only entries marked "t" or "q" get a new association. Empty marks come from links
            // that sortObjects kept.
            if (s.length() > 0) {
                IInfoObject analyticEnd = newObjs.add("Encyclopedia.AssociationEnd");
                IInfoObject assoc = newObjs.add("Encyclopedia.AssociationInstance");
                IInfoObject topicEnd = newObjs.add("Encyclopedia.AssociationEnd");
                // The topic must have been returned by queryForAllObjects, which asked for every
                // CUID that was in topicCuids at that point.
                IInfoObject topic = (IInfoObject) topicMap.get(cuid);
                // oneId and twoIds are refilled before every call. The instance lists
                // analyticEnd first and topicEnd second, and each end points at its topic and at
                // the instance.
                oneId[0] = analyticTopic.getID();
                InfoObjectUtils.addPropertyItemIds(analyticEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                oneId[0] = assoc.getID();
                InfoObjectUtils.addPropertyItemIds(analyticEnd, "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                twoIds[0] = analyticEnd.getID();
                twoIds[1] = topicEnd.getID();
                InfoObjectUtils.addPropertyItemIds(assoc, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE", twoIds);
                oneId[0] = topic.getID();
                InfoObjectUtils.addPropertyItemIds(topicEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                oneId[0] = assoc.getID();
                InfoObjectUtils.addPropertyItemIds(topicEnd, "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                // 'q' selects the question definitions. Any other mark, in practice "t", selects
                // the glossary-term ones.
                if (s.charAt(0) == 'q') {
                    // it's a question
                    InfoObjectUtils.addPropertyItemIds(analyticEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", analytic_question_def_array);
                    InfoObjectUtils.addPropertyItemIds(assoc, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE", analytic_question_assoc_def_array);
                    InfoObjectUtils.addPropertyItemIds(topicEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", question_analytic_def_array);
                } else {
                InfoObjectUtils.addPropertyItemIds(analyticEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", analytic_term_def_array);
                InfoObjectUtils.addPropertyItemIds(assoc, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE", analytic_term_assoc_def_array);
                InfoObjectUtils.addPropertyItemIds(topicEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", term_analytic_def_array);
                }
            }

        }
    }
    
    private void setStorylines() throws SDKException {
        /*
         * first, look up all the CUIDs for the storylines and topics
         */
        IInfoStore iStore = ((CrystalEnterpriseDaoSession) session).getStore();
        Set cuidSet = new HashSet();
        Iterator it = storylineEntries.keySet().iterator();
        while (it.hasNext()) {
            StorylineEntry se = (StorylineEntry) it.next();
            cuidSet.add(se.getStorylineCuid());
            // The source and target CUIDs that are set are fetched for the branches further down.
            if (se.getSourceCuid() != null) {
                cuidSet.add(se.getSourceCuid());
            }
            if (se.getTargetCuid() != null) cuidSet.add(se.getTargetCuid());
        }
        it = cuidSet.iterator();
            
        StringBuffer sb = new StringBuffer(1024);
        while (it.hasNext()) {
            sb.append("','");
            sb.append( quoteLiteral((String) it.next(), "''"));
        }
        sb.append("'");
        String seCuids = null;
        if (sb.length() > 1) {
            seCuids = sb.substring(2);
        }
        else {
            // Same empty case as in queryForAllObjects: "0" matches no CUID but keeps the query
            // well formed.
            seCuids = "0";
        }

        String seProps = "SI_ID, SI_CUID";

        String seQuery = "select " + seProps + " from CI_APPOBJECTS where SI_CUID in ("
            + seCuids + ")";
        String orderBy = " ORDER BY SI_ID";
        
        IInfoObjects seObjs = iStore.query(seQuery + orderBy);

        IInfoObjects results = seObjs;
        while (results.getResultSize() > results.size()) {
                // get the last object in the list and use it to build another query
                IInfoObject lastObj = (IInfoObject) results.get(results.size()-1);
                results = iStore.query(seQuery + " AND SI_ID > " + lastObj.getID() + orderBy);
                    
            seObjs.merge(results);
        }

        // map these by cuid
        Map seMap = new HashMap();
        for (int i = 0; i < seObjs.size(); i++) {
            IInfoObject obj = (IInfoObject) seObjs.get(i);
            seMap.put( obj.getCUID(), obj);
        }
        int[] storyline_assoc_def_array = new int[] {storyline_assoc_def.getID()};
        int[] storyline_def_array = new int[] {storyline_def.getID()};
        int[] source_def_array = new int[] {source_def.getID()};
        int[] target_def_array = new int[] {target_def.getID()};

        int[] oneId = new int[1];
        int[] threeIds = new int[3];
        // now make the objects for each storyline entry
        it = storylineEntries.keySet().iterator();
        while (it.hasNext()) {
            StorylineEntry se = (StorylineEntry) it.next();
            // seMap holds only objects the query returned, so every storyline CUID must exist in
            // the repository.
            IInfoObject storyline = (IInfoObject) seMap.get(se.getStorylineCuid());
            IInfoObject assoc = newObjs.add("Encyclopedia.AssociationInstance");
            IInfoObject storyEnd = newObjs.add("Encyclopedia.AssociationEnd");
            IInfoObject sourceEnd = newObjs.add("Encyclopedia.AssociationEnd");
            IInfoObject targetEnd = newObjs.add("Encyclopedia.AssociationEnd");
            // make sure association has 3 ends
            threeIds[0] = storyEnd.getID();
            threeIds[1] = sourceEnd.getID();
            threeIds[2] = targetEnd.getID();
            InfoObjectUtils.addPropertyItemIds(assoc, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE", threeIds);
            // make sure storyline end links to storyline via instance
            oneId[0] = storyline.getID();
            InfoObjectUtils.addPropertyItemIds(storyEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            // add association defs
            InfoObjectUtils.addPropertyItemIds( assoc, "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE", storyline_assoc_def_array);
            InfoObjectUtils.addPropertyItemIds( storyEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", storyline_def_array);
            InfoObjectUtils.addPropertyItemIds( sourceEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", source_def_array);
            InfoObjectUtils.addPropertyItemIds( targetEnd, "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", target_def_array);
            // finally, set up the links in the instance
            oneId[0] = assoc.getID();
            InfoObjectUtils.addPropertyItemIds(storyEnd, "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            InfoObjectUtils.addPropertyItemIds(sourceEnd, "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            InfoObjectUtils.addPropertyItemIds(targetEnd, "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            // No source and no target links both ends to the analytic. Only a source links the
            // source end to that topic and the target end to the analytic. Otherwise the analytic
            // is the source and the given target topic is the target.
            if (se.getTargetCuid() == null && se.getSourceCuid() == null) {
                // point source and target stuff to our topic
                oneId[0] = id;
                InfoObjectUtils.addPropertyItemIds(sourceEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                InfoObjectUtils.addPropertyItemIds(targetEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            }
            else if (se.getTargetCuid() == null) {
                IInfoObject topic = (IInfoObject) seMap.get(se.getSourceCuid());
                oneId[0] = topic.getID();
                InfoObjectUtils.addPropertyItemIds(sourceEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                oneId[0] = id;
                InfoObjectUtils.addPropertyItemIds(targetEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            }
            else {
                IInfoObject topic = (IInfoObject) seMap.get(se.getTargetCuid());
                oneId[0] = id;
                InfoObjectUtils.addPropertyItemIds(sourceEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
                oneId[0] = topic.getID();
                InfoObjectUtils.addPropertyItemIds(targetEnd, "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", oneId);
            }
        }
    }
    
    // Replaces each single quote in a value placed inside a quoted query
    // literal with the given quote sequence for its nesting level.
    private static String quoteLiteral( String s, String quote ) {
        // A null value stays null. Example: quoteLiteral("a'b", "''") gives a''b.
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                out.append(quote);
            }
            else {
                out.append(c);
            }
        }
        return out.toString();
    }
    
    /** 
     * Actually perform the commit operation
     */
    private void commitInternal() throws SDKException {
		// done is set before any work, so a commit that fails part way is not run again by a later
		// call.
		if (done) // only do this once
			return;
    
        done = true;

        IInfoStore iStore = ((CrystalEnterpriseDaoSession) session).getStore();
        
        // Deletions are committed in their own call before anything else is queried. They persist
        // even if a later step fails, and the later query no longer sees the deleted objects.
        deleteObjects();

        // now query for objects to update
        queryForAllObjects();

        // look at the objects to find the ones we need to change
        // create a new infoobjectcollection for the objects
        newObjs = iStore.newInfoObjectCollection();
        
        // Needs objs from queryForAllObjects and the newObjs collection created above. It also
        // adds marks to topicCuids that setAssociations reads, so this order is fixed.
        sortObjects();
        
        setAttributes();
        
        setAssociations();
        
        setStorylines();
        
        // save all of this stuff
        iStore.commit(newObjs);

    }

   
}
