/*
 * Builds, for one topic, an in-memory view of the storylines it takes part in, and lets callers
 * fetch the subjects linked to it through a named storyline. The constructor does all the setup.
 * It finds association instances where the topic holds a source or target end, and loads the
 * topics at every end of those instances. It sorts each end as target, source or storyline, and
 * keeps one StorylineEntry per instance whose three ends all resolved. It also maps the titles of
 * fetched topics whose definition is titled Storyline to their ids. getSubjectsForStoryline reads
 * that state and runs one more query.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StorylineHelper {
        private IDaoSession session;
        private int topicId;
        private Map associatedStorylines;
        /**
         * Filled only by the constructor and read only by getSubjectsForStoryline.
         */
        private List storylineEntries;
        
        /**
         * One association instance reduced to the topic ids at its storyline, source and target
         * ends; the values are fixed at construction and have only getters.
         */
        public class StorylineEntry {
            private int storylineId;
            private int sourceId;
            private int targetId;

            protected StorylineEntry(int storylineId, int sourceId, int targetId) {
                this.storylineId = storylineId;
                this.sourceId = sourceId;
                this.targetId = targetId;
            }

            public int getStorylineId() {
                return storylineId;
            }

            public int getSourceId() {
                return sourceId;
            }

            public int getTargetId() {
                return targetId;
            }
        }
        
        public StorylineHelper(IDaoSession session, int topicId) {
            this.session = session;
            this.topicId = topicId;
            associatedStorylines = new HashMap(); // from storyline name to topic id
            storylineEntries = new ArrayList(); // list of StorylineEntry

            // Retrieve storyline-subject (target and source) association objects
            String assocProps = "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE, SI_CUID, SI_ID";
            // Selects association instances that have an end attached to topicId whose end
            // definition carries the source or target role CUID; apostrophes are doubled at each
            // quoting level so the nested PARENTS and CHILDREN clauses parse.
            String assocQuery = new StringBuffer()
                  .append("SELECT ")
                  .append(assocProps)
                  .append(" FROM CI_APPOBJECTS WHERE ")
                  .append("PARENTS('SI_NAME=''AssociationInstance-AssociationEnd-associationEnds Relation''', ")
                  .append("'CHILDREN(''SI_NAME=''''Topic-AssociationEnd-associationEnds Relation'''''', ''SI_ID=")
                  .append(topicId)
                  .append("'') AND CHILDREN(''SI_NAME=''''AssociationEndDefinition-AssociationEnd-")
                  .append("associationEnds Relation'''''', ''SI_CUID in (''''")
                  .append(EncyclopediaTopicMap.getSourceRoleCuid())
                  .append("'''', ")
                  .append("''''")
                  .append(EncyclopediaTopicMap.getTargetRoleCuid())
                  .append("'''')'')')").toString();
            GenericEntityCollection assocs = GenericEntity.query(session, assocQuery);

            StringBuffer sb = new StringBuffer(); // list of Association Instance Ids

            // With no matching instance the constructor returns here, so both collections stay
            // empty and getSubjectsForStoryline returns null for every name.
            if (assocs.size() == 0)
                return;//not a subject
            else if (assocs.size() != 1) {                    
                    for (int i=0; i < assocs.size(); i++) {
                        sb.append(assocs.getItemAt(i).getId());
                        sb.append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1); 
            }
            else
                    sb.append(assocs.getItemAt(0).getId());

            //get the topic+association end information
            String topicProps = ""
                    + "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, "
                    + "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, "
                    + "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION, "
                    + "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC, "
                    + "SI_CUID, SI_ID, SI_TITLE";
            // Fetches the topics holding an end of any collected instance, plus the objects with
            // the five listed CUIDs; the loop below keeps only entities with the topic prog id.
            String topicQuery = new StringBuffer()
                    .append("SELECT ")
                    .append(topicProps)
                    .append(" FROM CI_APPOBJECTS WHERE ")
                    .append("PARENTS('SI_NAME=''Topic-AssociationEnd-associationEnds Relation''',")
                    .append("'CHILDREN(''SI_NAME=''''AssociationInstance-AssociationEnd-associationEnds ")
                    .append("Relation'''''',''SI_ID in (")
                    .append(sb.toString())
                    .append(")'') ') ")
                    .append("OR SI_CUID IN")
                    .append("('").append(EncyclopediaTopicMap.getStorylineDefinitionCuid())  
                    .append("','").append(EncyclopediaTopicMap.getAnalyticDefinitionCuid())   
                    .append("','").append(EncyclopediaTopicMap.getStorylineRoleCuid())   
                    .append("', ")
                    .append("'").append(EncyclopediaTopicMap.getTargetRoleCuid())   
                    .append("', '").append(EncyclopediaTopicMap.getSourceRoleCuid())   
                    .append("')")
                    .toString();
            
            GenericEntityCollection topics = GenericEntity.query(session, topicQuery);
                    
            Map assocEndTypesMap = new HashMap(); // keys are Integer(SI_ID),
            // values are target, source or storyline in Integer
            Map assocEndTopicsMap = new HashMap(); // keys are Integer(SI_ID),
            // values are Topic

            //assoc end def cuids
            int[] targetIds = null;
            int[] sourceIds = null;
            int[] storyIds = null;
            // Each fixed CUID lookup yields a list of association end ids: the first fills
            // storyIds, the second sourceIds, the third targetIds.
            GenericEntity assocEndDef = GenericEntity.find(session, "AUbbLeTi9wJHsnTQSFuwECE");
            storyIds = InfoObjectUtils.getPropertyItemIds(assocEndDef, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
            assocEndDef = GenericEntity.find(session, "AcHUOP8cmJZDuPcGJfagKIA");
            sourceIds = InfoObjectUtils.getPropertyItemIds(assocEndDef, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
            assocEndDef = GenericEntity.find(session, "ARrPGJfV5aZJnvJenGmcLlA");
            targetIds = InfoObjectUtils.getPropertyItemIds(assocEndDef, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
            
            Integer ASSOCEND_TARGET = new Integer(0);
            Integer ASSOCEND_SOURCE = new Integer(1);
            Integer ASSOCEND_STORYLINE = new Integer(2); // storyline

            // An id found in several arrays keeps the type of the last loop that put it, so
            // storyline wins over source and source over target.
            for (int i = 0; i < targetIds.length; i++) 
                assocEndTypesMap.put(new Integer(targetIds[i]), ASSOCEND_TARGET);
            for (int i = 0; i < sourceIds.length; i++) 
                assocEndTypesMap.put(new Integer(sourceIds[i]), ASSOCEND_SOURCE);
            for (int i = 0; i < storyIds.length; i++) 
                assocEndTypesMap.put(new Integer(storyIds[i]), ASSOCEND_STORYLINE);

            for (int i = 0; i < topics.size(); i++) 
            {
                GenericEntity topic = topics.getItemAt(i);
                // Entities of any other prog id, such as those pulled in by the CUID list of the
                // query, are skipped.
                if ( topic.getProgId().equals("CrystalEnterprise.Encyclopedia.Topic") )
                {
                    int[] assocEndIds = InfoObjectUtils.getPropertyItemIds(topic, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
                    for (int j = 0; j < assocEndIds.length; j++) {
                        Integer intId = new Integer(assocEndIds[j]);
                        // Only ends of a known type are recorded; if two topics hold the same end
                        // id, the later topic in the collection replaces the earlier one.
                        if (assocEndTypesMap.containsKey(intId))
                            assocEndTopicsMap.put(intId, topic);
                    }                
                    
                    //remember topics whose definition is a storyline
                    Topic t = Topic.find(session, topic.getId());
                    // Needs a separate Topic lookup per topic to read its definition title; two
                    // storylines with the same title leave only the later id in the map.
                    if ( t.getDefinition().getTitle().equals("Storyline"))
                        this.associatedStorylines.put(topic.getTitle(), new Integer(topic.getId()));
                }                 
            }

            //set-up storylineEntries
            for (int i = 0; i < assocs.size(); i++) 
            {
                GenericEntity assoc = assocs.getItemAt(i);
                int[] assocEndIds = InfoObjectUtils.getPropertyItemIds(assoc, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE");
                
                GenericEntity src = null;
                GenericEntity target = null;
                GenericEntity storyline = null;
                for (int j = 0; j < assocEndIds.length; j++) 
                {
                    // Every end that is neither target nor source is treated as the storyline end.
                    Integer assocEndId = new Integer(assocEndIds[j]);
                    // endTopic is null when no fetched topic holds this end.
                    GenericEntity endTopic = (GenericEntity)assocEndTopicsMap.get(assocEndId);
                    Integer type = (Integer)assocEndTypesMap.get(assocEndId);
                    if (type.equals(ASSOCEND_TARGET)) 
                        target = endTopic;
                    else if (type.equals(ASSOCEND_SOURCE))
                        src = endTopic;
                    else 
                        storyline = endTopic;
                }
                
                // An instance is kept only when all three ends resolved to a fetched topic;
                // otherwise it is dropped without an entry.
                if ((storyline != null) && (src != null) && (target != null)) 
                    storylineEntries.add(new StorylineEntry(storyline.getId(), src.getId(), target.getId()));
            }
        }

        // Returns Map(String(storyline name), Integer(storyline topic id))
        public Map getAssociatedStorylines() {
            // Returns the field itself, so changes made by the caller alter what
            // getSubjectsForStoryline can look up.
            return associatedStorylines;
        }
        // Returns an array of size 2, element 0 is a GenericEntityCollection of source subjects,
        //  element 1 is a GenericEntityCollection of target subjects
        public GenericEntityCollection[] getSubjectsForStoryline(String storylineName) {
            // An unknown name gives null, while a known storyline with no usable entries gives two
            // empty collections.
            Integer intId = (Integer)associatedStorylines.get(storylineName);

            if (intId == null)    
                return null;
            int storyId = intId.intValue();
            
            StringBuffer sb = new StringBuffer();
            GenericEntityCollection[] ret = new GenericEntityCollection[2];
            GenericEntityCollection sources = new GenericEntityCollection();
            GenericEntityCollection targets = new GenericEntityCollection();
            ret[0] = sources;
            ret[1] = targets;
            Iterator iter = storylineEntries.iterator();
            StorylineEntry se;
            // First pass gathers the id of the other party of each matching entry. With topicId
            // 10, entries (storyline 3, source 10, target 20) and (3, 30, 10) give "20,30," before
            // the trailing comma is trimmed.
            while (iter.hasNext()) {
                se = (StorylineEntry) iter.next();
                if (se.getStorylineId() == storyId) {
                    if (se.getSourceId() == topicId)
                        sb.append(se.getTargetId());
                    else 
                        sb.append(se.getSourceId());
                    sb.append(',');
                }
            }
            
            // No matching entry means no query; the two empty collections are returned.
            if (sb.length() == 0)
                return ret;
            sb.deleteCharAt(sb.length() - 1);
            String props =      "SI_NAME, SI_DESCRIPTION, SI_CUID, SI_PROGID, "
                        + "SI_ID, SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY";
            // Selects the subjects that are parents, through the subject-topic relation, of any
            // listed topic id.
            String query = new StringBuffer()
                            .append("SELECT ")
                            .append(props)
                            .append(" FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE ")
                            .append("PARENTS('SI_NAME=''GenericEntity-Topic-topic Relation''',")
                            .append("'SI_ID in (")
                            .append(sb.toString())
                            .append(")')")
                            .toString();
            GenericEntityCollection gec = GenericEntity.query(session, query);
            Map m = new HashMap();
            for (int i=0; i < gec.size(); i++) {
                GenericEntity ge = gec.getItemAt(i);
                int[] topicIds = InfoObjectUtils.getPropertyItemIds(ge, "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY");
                // Keys each subject by every topic id it is linked to, so an entry finds its
                // subject whichever of those topics it names.
                for (int j = 0; j < topicIds.length; j++)
                    m.put(new Integer(topicIds[j]), ge);
            }

            // Second pass sorts the subjects by the topic's role. Where topicId is the source, the
            // target's subject goes to targets; where it is the target, the source's subject goes
            // to sources; an entry naming topicId on both ends adds to both.
            iter = storylineEntries.iterator();
            while (iter.hasNext()) {
                se = (StorylineEntry) iter.next();
                if (se.getStorylineId() == storyId) {
                    if (se.getSourceId() == topicId)
                        targets.add((GenericEntity) m.get(new Integer(se.getTargetId())));
                    if (se.getTargetId() == topicId)
                        sources.add((GenericEntity) m.get(new Integer(se.getSourceId())));
                }
            }
            // In the example above, the subject of topic 20 lands in targets (index 1) and the
            // subject of topic 30 in sources (index 0).
            return ret;
        }
}
