/*
 * Builds the encyclopedia sidebar shown beside a viewed report. init walks from the report up to
 * its top non-instance entity, finds the topic linked to it or gets one from TopicMapHelper, and
 * fills the sidebar with view drawers and an Edit button. getEditDrawers and getEditButtons
 * rebuild the sidebar for editing, with question and term topics gathered first by
 * getQuestionsAndTerms. Storyline data is loaded on first use into a map keyed by storyline title:
 * one query finds the storyline topics, then two passes add the analytic's source and target
 * associations. The session and currentAnalyticId fields are set by init and read by nearly every
 * other method, so init has to run first.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.clientutils.WebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.EntityRightsMgr;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.ObjectNotFoundException;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationEnd;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndCollection;
import com.torvevia.encyclopedia.encyclopedia.AssociationEndDefinition;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstance;
import com.torvevia.encyclopedia.encyclopedia.AssociationInstanceCollection;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditStorylineDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditTopicAssociationDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.EditTopicInstanceDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.ViewStorylineDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.ViewTopicAssociationDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers.ViewTopicInstanceDrawer;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.CancelEditTopicListener;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.EditTopicListener;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.OKEditTopicListener;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplication;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplicationType;
import com.torvevia.encyclopedia.uitoolkit.collection.BaseCollection;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.UiElement;
import com.torvevia.encyclopedia.webapputils.WebSession;
import com.torvevia.encyclopedia.webapputils.WebSessionHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public final class EncyclopediaApplication extends SidebarApplication
{
   /**
    * Shared by every instance; messages are logged under the AssociatedStoryline class name, not
    * this class's name.
    */
   private static LoggingProxy logger = new LoggingProxy(AssociatedStoryline.class.getName());

   /**
    * Maps a storyline topic title to its AssociatedStoryline. Null means not loaded:
    * getAssociatedStorylines fills it on first use, and getEditDrawers sets it back to null so it
    * is rebuilt.
    */
   private Map associatedStorylines = null;
   private String currentStorylineName = null;
   /**
    * Set by init only when a lastRepId parameter is present; otherwise it keeps its earlier value,
    * which starts at 0.
    */
   private int lastReportId;
   /**
    * Created on first use by getDeletedAssociatedStorylineList; nothing in this class empties it.
    */
   private ArrayListProxy deletedAssociatedStorylines = null;
   /**
    * Id of the topic that stands for the analytic. It is set near the end of init and is the
    * analytic used by getAssociatedStorylines and getQuestionsAndTerms.
    */
   private int currentAnalyticId;
   /**
    * CUID of the folder whose edit rights decide whether the Edit button is enabled in
    * getViewButtons.
    */
   private String encycSecFolderCuid = "AUmEZJ9HRTNFv7oA8G9E6H0";
   /**
    * Taken from the web session handler in init. Most methods use this field, not the IDaoSession
    * argument they are given.
    */
   private IDaoSession session;

   /**
    * Holds the result of cacheTopicMapObjects only while init runs; init sets it back to null at
    * the end.
    */
   private GenericEntityCollection cachedObjs;

   /**
    * Kept so that code holding this application can reach the edit drawers through the getters
    * below.
    */
   private EditTopicAssociationDrawer bqsDrawer, gtDrawer;
   private EditStorylineDrawer storylineDrawer;
   private EditTopicInstanceDrawer overviewDrawer;
   /**
    * Set from outside through setStorylineHelper; getEditDrawers sets it back to null.
    */
   private StorylineHelper storylineHelper;
   /**
    * Title of the top entity found in init, returned by getCurrentAnalyticTitle.
    */
   private String analyticTitle;

   /**
    * Looks up the session handler for the current web session; the handler it returns is not used
    * here.
    */
   public void prepareToFireEvents()
   {
      WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), (WebSession) getSession());
   }

   /**
    * Rebuilds the whole sidebar for the report named by the repID parameter. It returns early,
    * leaving only the name or an error drawer, when the encyclopedia is disabled, repID is missing
    * or 0, or the analytic definition cannot be found.
    */
   public void init()
   {
      ComponentFactory factory = ComponentFactory.getInstance();
      Resource res = ResourceFactory.getResource("encyclopedia", this.getLocale());

      // Clearing drawers and toolbar first lets refresh call init again without stacking a second
      // set of drawers and buttons.
      getDrawers().clear();
      clearToolbar();

      WebSessionHandler handler = WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), (WebSession) getSession());
      session = handler.getSession();

      setName(res.getString("ENCYCLOPEDIA"));

      // When the encyclopedia is disabled, the only drawer is a message drawer. The session field
      // is already set at this point.
      if (!session.isEncyclopediaEnabled())
      {
         SidebarDrawer invalidDrawer = factory.createSidebarDrawer(res.getString("INVALID_KEYCODE"));
         invalidDrawer.getComponents().addComponent(factory.createLabel(res.getString("NO_KEYCODE")));
         getDrawers().addSidebarDrawer(invalidDrawer);
         return;
      }

      // check to see if there is a viewed report
      Object rptId = this.getParameters().get("repID");
      // Without repID the sidebar keeps only its name, and no drawers or buttons are added.
      if (null == rptId)
         return;
      int repId;

      // the parameter may arrive either as a String array or as a single String
      if (rptId instanceof java.lang.Object[])
         repId = Integer.parseInt(((String[]) rptId)[0]);
      else
         repId = Integer.parseInt((String) rptId);

      // A repID of 0 stops here, like a missing repID.
      if (repId == 0)
         return;

      // find last report viewed
      Object lastReport = this.getParameters().get("lastRepId");
      // Only the first array element is used. When the parameter is absent, lastReportId keeps its
      // previous value.
      if (lastReport instanceof java.lang.Object[])
         lastReportId = Integer.parseInt(((String[]) lastReport)[0]);
      else if (lastReport != null)
         lastReportId = Integer.parseInt((String) lastReport);

      // load data for topic map
      cachedObjs = EncyclopediaTopicMap.cacheTopicMapObjects(session, repId);

      // Get analytic id for viewed report
      // find the last parent object, which is the analytic
      GenericEntity ge;
      // Follows parent ids while the entity is an instance, so ge ends on the first ancestor that
      // is not one. Example: report 500 is an instance whose parent 400 is not, so ge becomes
      // entity 400.
      for (ge = GenericEntity.find(session, repId); ge.isInstance(); ge = GenericEntity.find(session, ge.getParentId()))
         ;

      // From here on repId holds the top entity's id, which is the subject passed to topic
      // creation below.
      repId = ge.getId();
      analyticTitle = ge.getTitle();
      int linkedTopicId = -1;

      // See if it's already associated with a topic
      int[] ids = InfoObjectUtils.getPropertyItemIds(ge, "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY");
      // A null or empty id array leaves linkedTopicId at -1, so the else branch below obtains a
      // topic.
      if (ids != null && ids.length > 0)
      {
         // an init parameter selects whether the last associated topic is used instead of the first
         boolean useLastTopic = false;
         // Any failure while reading the init parameter is swallowed, and useLastTopic stays
         // false. new Boolean(s) is true only for "true", ignoring case.
         try
         {
            String s = ((WebSession) getSession()).getRequest().getSession().getServletContext().getInitParameter("ADAPT00645185");
            if (s != null && s.length() > 0)
            {
               Boolean b = new Boolean(s);
               useLastTopic = b.booleanValue();
            }
         }
         catch (Exception e)
         {
         }

         if (useLastTopic)
            linkedTopicId = ids[ids.length - 1];
         else
            linkedTopicId = ids[0];
      }

      Topic analyticTopic = null;
      // An already-linked topic is used directly, so the analytic definition lookup is skipped.
      if (linkedTopicId != -1)
         currentAnalyticId = linkedTopicId;
      else
      {
         // Retrieve analytic definition so we can find the topic that represents the analytic for
         // the viewed report (create a new one if one doesn't exist).
         TopicDefinition analyticDefinition = null;
         try
         {
            analyticDefinition = TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid());
         }
         catch (ObjectNotFoundException ex)
         {
            // The missing-definition case ends init with a single explanatory drawer and no
            // toolbar buttons.
            logger.logError(ex);
            SidebarDrawer invalidDrawer = factory.createSidebarDrawer(res.getString("ENCYCLOPEDIA_NOT_CONFIGURED"));
            invalidDrawer.getComponents().addComponent(factory.createLabel(res.getString("WRONG_ENCYCLOPEDIA_CUID")));
            getDrawers().addSidebarDrawer(invalidDrawer);
            return;
         }

         // The subject passed here is the top entity's id from the parent walk, not the report id
         // the request named.
         analyticTopic = TopicMapHelper.createTopicWithGivenSubject(repId, analyticDefinition, session);
         currentAnalyticId = analyticTopic.getId();
      } // if linkedTopicId

      // View drawers are built for the analytic topic, then the toolbar is cleared again before
      // the view buttons are added, so only the Edit button remains.
      setSidebarApplicationType(SidebarApplicationType.VERTICAL);
      getViewDrawers(session, currentAnalyticId, factory, getLocale());
      clearToolbar();
      getViewButtons(this, session);

      cachedObjs = null;
   }

   /**
    * Switches the sidebar to edit mode for topicId. The storyline map and helper are set back to
    * null so they are built again for this edit session.
    */
   public void getEditDrawers(int topicId, IDaoSession daoSession, ComponentFactory factory, Locale locale)
   {
      getDrawers().clear();
      associatedStorylines = null;
      storylineHelper = null;

      Resource res = ResourceFactory.getResource("encyclopedia", this.getLocale());
      Configuration config = ConfigurationFactory.createConfiguration("config");

      //fetch everything we need into one giant query
      final String props =
         "SI_NAME, " +
         "SI_ID, " +
         "SI_CUID, " +
         "SI_PROGID, " +
         "SI_KIND, " +
         "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +
         "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC, " +
         "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC, " +
         "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC, " +
         "SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION, " +
         "SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION, " +
         "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION, " +
         "SI_ROLENAME";
      // Loads the question and glossary-term definitions, the two analytic associations, the role
      // end definitions and the edited topic itself in one query. The result is not kept; the
      // finds below look the same objects up by CUID or id.
      final String query = "Select " + props + " from CI_APPOBJECTS where " +
         "SI_CUID in (" +
         "'" + EncyclopediaTopicMap.getQuestionDefinitionCuid() + "'," +
         "'" + EncyclopediaTopicMap.getGlossaryTermDefinitionCuid() + "'," +
         "'" + EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid() + "'," +
         "'" + EncyclopediaTopicMap.getAnalyticGlossaryTermAssociationCuid() + "'," +
         "'" + EncyclopediaTopicMap.getStorylineRoleCuid() + "'," +
         "'" + EncyclopediaTopicMap.getTargetRoleCuid() + "'," +
         "'" + EncyclopediaTopicMap.getSourceRoleCuid() + "'," +
         "'" + EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid() + "'," +
         "'" + EncyclopediaTopicMap.getAnalyticsForGlossaryTermRoleCuid() + "'" +
         ") OR SI_ID=" + topicId;
      GenericEntity.query(daoSession, query);

      TopicDefinition bqdef = TopicDefinition.find(session, EncyclopediaTopicMap.getQuestionDefinitionCuid());
      TopicDefinition gtdef = TopicDefinition.find(session, EncyclopediaTopicMap.getGlossaryTermDefinitionCuid());

      // These association definitions are found through keys of the "config" configuration, while
      // the prefetch query above used the CUIDs from EncyclopediaTopicMap.
      AssociationDefinition anbqassoc = AssociationDefinition.find(session, config.getValue("ANALYTIC_BUSINESS_QUESTION_ASSOCIATION_CUID"));
      AssociationDefinition angtassoc = AssociationDefinition.find(session, config.getValue("ANALYTIC_GLOSSARY_TERM_ASSOCIATION_CUID"));

      overviewDrawer = new EditTopicInstanceDrawer(res.getString("OVERVIEW"), topicId, res, session, factory, locale);
      this.getDrawers().addSidebarDrawer(overviewDrawer.getEditTopicInstanceDrawer());

      // Fills the questions and terms fields, which the two association drawers below receive.
      // They are set back to null after the drawers are built, so the next call queries them
      // again.
      getQuestionsAndTerms();
      
      bqsDrawer = new EditTopicAssociationDrawer(res.getString("BUSINESS_QUESTIONS"), bqdef, anbqassoc, topicId, session, factory, locale, questions);
      this.getDrawers().addSidebarDrawer(bqsDrawer.getEditTopicAssociationDrawer());

      gtDrawer = new EditTopicAssociationDrawer(res.getString("GLOSSARY_TERMS"), gtdef, angtassoc, topicId, session, factory, locale, terms);
      this.getDrawers().addSidebarDrawer(gtDrawer.getEditTopicAssociationDrawer());

      // The storyline drawer gets this application, so it can reach the storyline map and current
      // analytic through the methods here.
      storylineDrawer = new EditStorylineDrawer(res.getString("GUIDED_ANALYSIS"), topicId, res, session, this, factory, locale);
      this.getDrawers().addSidebarDrawer(storylineDrawer.getEditStorylineDrawer());
      
      questions = null;
      terms = null;
   }

   /**
    * Returns the drawer built by the latest getEditDrawers call; it is null before the first call.
    */
   public EditTopicAssociationDrawer getBusinessQuestionsDrawer()
   {
      return bqsDrawer;
   }

   public EditStorylineDrawer getEditStorylineDrawer()
   {
      return storylineDrawer;
   }

   public EditTopicAssociationDrawer getGlossaryTermDrawer()
   {
      return gtDrawer;
   }

   public EditTopicInstanceDrawer getOverviewDrawer()
   {
      return overviewDrawer;
   }

   /**
    * Adds OK and Cancel to the given application's toolbar. Both listeners get the session field,
    * and OK also gets the localized business-questions title.
    */
   public void getEditButtons(SidebarApplication app, IDaoSession daoSession)
   {
      ComponentFactory factory = ComponentFactory.getInstance();
      Resource res = ResourceFactory.getResource("encyclopedia", this.getLocale());

      Button okButton = factory.createButton(res.getString("OK"));
      okButton.setStyleName("toolbarMenuButton");
      okButton.attachOnClickEventListener(new OKEditTopicListener(session, res.getString("BUSINESS_QUESTIONS")));
      app.addToolbarButton(okButton);

      Button cancelButton = factory.createButton(res.getString("CANCEL"));
      cancelButton.setStyleName("toolbarMenuButton");
      cancelButton.attachOnClickEventListener(new CancelEditTopicListener(session));
      app.addToolbarButton(cancelButton);
   }

   /**
    * Replaces all drawers with read-only ones for topicId. Drawers are added as overview, business
    * questions, glossary terms, then storyline, even though the storyline drawer is constructed
    * earlier.
    */
   public void getViewDrawers(IDaoSession daoSession, int topicId, ComponentFactory factory, Locale locale)
   {
      getDrawers().clear();

      Resource res = ResourceFactory.getResource("encyclopedia", this.getLocale());
      String analyticBq = EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid();
      String analyticGt = EncyclopediaTopicMap.getAnalyticGlossaryTermAssociationCuid();

      ViewTopicInstanceDrawer overview = new ViewTopicInstanceDrawer(res.getString("OVERVIEW"), topicId, session, factory, locale);
      this.getDrawers().addSidebarDrawer(overview.getViewTopicInstanceDrawer());

      ViewStorylineDrawer storyline = new ViewStorylineDrawer(res.getString("GUIDED_ANALYSIS"), topicId, session, this);
      ViewTopicAssociationDrawer businessQuestions = new ViewTopicAssociationDrawer(analyticBq, res.getString("BUSINESS_QUESTIONS"), topicId, session, factory, locale);
      ViewTopicAssociationDrawer glossaryTerms = new ViewTopicAssociationDrawer(analyticGt, res.getString("GLOSSARY_TERMS"), topicId, session, factory, locale);

      this.getDrawers().addSidebarDrawer(businessQuestions.getViewTopicDrawer());
      this.getDrawers().addSidebarDrawer(glossaryTerms.getViewTopicDrawer());
      this.getDrawers().addSidebarDrawer(storyline.getStorylineDrawer());
   }

   public void getViewButtons(SidebarApplication app, IDaoSession daoSession)
   {
      ComponentFactory factory = ComponentFactory.getInstance();
      Resource res = ResourceFactory.getResource("encyclopedia", this.getLocale());

      Button editButton = factory.createButton(res.getString("EDIT"));
      editButton.setStyleName("toolbarMenuButton");

      // The session is cast to CrystalEnterpriseDaoSession, so any other IDaoSession
      // implementation throws ClassCastException. The folder is queried only when the cache lacks
      // its CUID, so later calls skip the query.
      if (!(((CrystalEnterpriseDaoSession) daoSession).cacheContains(encycSecFolderCuid)))
         GenericEntity.query(daoSession, "select SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_PARENTID from CI_APPOBJECTS where SI_CUID='" + encycSecFolderCuid + "'");

      GenericEntity folder = GenericEntity.find(daoSession, encycSecFolderCuid);
      EntityRightsMgr rightsMgr = new EntityRightsMgr(folder);
      // Users without edit rights on the folder get a disabled button with no listener.
      if (rightsMgr.currentUserHasEditRights())
         editButton.attachOnClickEventListener(new EditTopicListener(session));
      else
         editButton.setDisabled(true);

      app.addToolbarButton(editButton);
   }

   /**
    * Builds the map on first use for currentAnalyticId; later calls return the same map until it
    * is replaced or set back to null.
    */
   public Map getAssociatedStorylines()
   {
      if (associatedStorylines == null)
         this.updateAssociatedStorylinesMap(currentAnalyticId);

      return associatedStorylines;
   }

   public void setAssociatedStorylines(Map storylineMap)
   {
      associatedStorylines = storylineMap;
   }

   public void updateAssociatedStorylinesMap(int analyticId)
   {
      // buildStorylineMap replaces this empty map with its own through setAssociatedStorylines. It
      // must run before the two getAnalyticTopics passes, because those add entries to whatever
      // map the field holds.
      associatedStorylines = new HashMap();

      // load storyline data
      logger.logDebug("--> Loading storylines for analytic with topicId " + analyticId);
      buildStorylineMap(analyticId);
      getAnalyticTopics(analyticId, true);
      getAnalyticTopics(analyticId, false);
      logger.logDebug("<-- Finished loading storylines for analytic with topicId " + analyticId);
   }

   /**
    * Creates one AssociatedStoryline per topic that is a child of the fixed topic definition CUID
    * through the instances relation. Each entry carries the analytic id and the storyline topic's
    * CUID. Topics with equal titles share one key, so the later one replaces the earlier.
    */
   private void buildStorylineMap(int analyticId)
   {
      final String props =
         "SI_NAME, " +
         "SI_ID, " +
         "SI_CUID, " +
         "SI_PROGID, " +
         "SI_KIND, " +
         "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +
         "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC";

      GenericEntityCollection storylist = GenericEntity.query(session,
         "SELECT " + props + " FROM CI_APPOBJECTS WHERE CHILDREN(\"SI_NAME='TopicDefinition-Topic-instances Relation'\", \"SI_CUID='AYkCT0SkG0ZEnTYNMyedpTY'\")");

      Map storyMap = new HashMap();
      for (int i = 0; i < storylist.size(); i++)
      {
         GenericEntity ge = storylist.getItemAt(i);
         Topic t = Topic.find(session, ge.getCuid());
         String storyName = t.getTitle();
         storyMap.put(storyName, new AssociatedStoryline(analyticId, t.getCuid(), session));
      }

      setAssociatedStorylines(storyMap);
   }

   /**
    * Finds the association instances that have an end on the analytic topic whose end definition
    * is roleCuid. It collects their CUIDs and builds the collection from them; no match gives an
    * empty collection.
    */
   private AssociationInstanceCollection getInstancesForAnalyticInRole(int analyticId, String roleCuid)
   {

      final String props =
         //GenericEntity properties
         "SI_NAME, " +
         "SI_ID, " +
         "SI_CUID, " +
         "SI_PROGID, " +
         "SI_KIND, " +

         //Topic properties    
         "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND, " +

         //AssociationInstance properties
         "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE, " +
         "SI_ASSOCIATIONDEFINITION_DEFINITION_FOR_INSTANCES_ASSOCIATIONINSTANCE";
      // Each nesting level of the query language needs its quotes doubled, so role names and CUIDs
      // inside the inner CHILDREN clauses appear as two single quotes.
      final String constraint = "SELECT " + props + " FROM CI_APPOBJECTS WHERE PARENTS(" +
         "'SI_NAME=''AssociationInstance-AssociationEnd-associationEnds Relation''', " +

         "\"CHILDREN(" +
         "'SI_NAME=''Topic-AssociationEnd-associationEnds Relation''', " +
         "'SI_ID=" + analyticId + "') AND CHILDREN(" +

         "'SI_NAME=''AssociationEndDefinition-AssociationEnd-associationEnds Relation''', " +
         "'SI_CUID=''" + roleCuid + "''')\"" +
         ")";

      GenericEntityCollection gec = GenericEntity.query(session, constraint);
      String[] cuids = new String[gec.size()];

      for (int i = 0; i < gec.size(); i++)
      {
         cuids[i] = gec.getItemAt(i).getCuid();
      }
      return new AssociationInstanceCollection(session, cuids);
   }

   /**
    * Returns the first topic holding roleCuid on the given instance, or null when none matches.
    * The inner clauses double the quotes again, to four, because they sit one level deeper.
    */
   private Topic getTopicInRoleForInstance(String roleCuid, AssociationInstance instance)
   {
      final String constraint = "WHERE PARENTS('SI_NAME=''Topic-AssociationEnd-associationEnds Relation''', 'CHILDREN(''SI_NAME=''''AssociationInstance-AssociationEnd-associationEnds Relation'''''', ''SI_ID=" + instance.getId() + "'')" +
         " AND CHILDREN(''SI_NAME=''''AssociationEndDefinition-AssociationEnd-associationEnds Relation'''''', ''SI_CUID=''''" + roleCuid + "'''''')')";
      Topic result = null;
      TopicCollection topics = Topic.query(session, constraint, true);
      if (topics.size() > 0)
         result = topics.getItemAt(0);

      return result;
   }

   /**
    * A title missing from the map gets a new AssociatedStoryline with a null topic CUID, which is
    * stored so later instances with the same title reuse it.
    */
   private AssociatedStoryline getStoryline(String storylineName, int analyticId)
   {
      // find or create associatedStoryline
      AssociatedStoryline assocStoryline = (AssociatedStoryline) associatedStorylines.get(storylineName);

      if (null == assocStoryline)
      {
         assocStoryline = new AssociatedStoryline(analyticId, null, session);
         associatedStorylines.put(storylineName, assocStoryline);
      }

      return assocStoryline;
   }

   /**
    * isSource only picks which list of the storyline receives the pair; the topic is passed as
    * given.
    */
   private void addToStoryline(AssociatedStoryline assocStoryline, AssociationInstance assoc, Topic topic, boolean isSource)
   {
      if (isSource)
         assocStoryline.addSourceAnalytic(assoc, topic);
      else
         assocStoryline.addTargetAnalytic(assoc, topic);
   }
   
   /**
    * Adds the analytic's associations to the storyline map for one direction. With source false,
    * instances where the analytic holds the target role are read and each source topic goes to
    * addTargetAnalytic. With source true the roles swap, and each target topic goes to
    * addSourceAnalytic.
    */
   private void getAnalyticTopics(int analyticId, boolean source)
   {
      String roleCuid = EncyclopediaTopicMap.getTargetRoleCuid();
      String otherRoleCuid = EncyclopediaTopicMap.getSourceRoleCuid();
      if (source)
      {
         String temp = roleCuid;
         roleCuid = otherRoleCuid;
         otherRoleCuid = temp;
      }
      
      // No instance in this role means nothing to add and no further queries.
      AssociationInstanceCollection assocInstances = getInstancesForAnalyticInRole(analyticId, roleCuid);
      if (assocInstances.size() == 0)
         return;

      //fetch the association end objects associated with each instance
      StringBuffer ids = new StringBuffer(256);
      // Builds a comma-led list of end ids that are not yet in the session cache. Example:
      // uncached ends 12 and 15 give ",12,15".
      for (int i = 0; i < assocInstances.size(); i++)
      {
         AssociationInstance instance = assocInstances.getItemAt(i);
         
         int[] idArray = InfoObjectUtils.getPropertyItemIds(instance,
            "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_INSTANCE_ASSOCIATIONINSTANCE");
         if (idArray != null && idArray.length > 0)
            for (int j = 0; j < idArray.length; j++)
               if (!(((CrystalEnterpriseDaoSession) session).cacheContains(new Integer(idArray[j]))))
               {
                  ids.append(',');
                  ids.append(idArray[j]);
               }
      }

      String idString = null;
      // Also entered when every end is already in the session cache, so that the instances are
      // still added to their storylines below. The leading 0 keeps the id list valid, so ",12,15"
      // becomes "0,12,15", and an empty buffer becomes "0".
      if (assocInstances.size() > 0)
      {
         idString = "0" + ids;
         String props =
            // AssociationEnd 1 properties
            "SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND, " +

            // GenericEntity properties
            "SI_NAME, " +
            "SI_ID, " +
            "SI_CUID, " +
            "SI_PROGID, " +
            "SI_KIND, " +

            // AssociationEnd 2 properties    
            "SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND, " +

            // topic properties
            "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND";
         String q = "SELECT " + props + " from CI_INFOOBJECTS,CI_APPOBJECTS where SI_ID in (" + idString + ")";
         GenericEntityCollection gec = GenericEntity.query(session, q);

         // build up list of topics & wrapper objs to fetch
         ids.setLength(0);
         // ids collects topic ids not yet in the cache; wrapperObjs collects topics whose subject
         // entity is not in the cache. An uncached topic goes into both, because its subject is
         // unknown until it is loaded.
         StringBuffer wrapperObjs = new StringBuffer(256);
         for (int i = 0; i < assocInstances.size(); i++)
         {
            AssociationInstance instance = assocInstances.getItemAt(i);
            AssociationEndCollection ends = instance.getAssociationEnds();

            for (int j = 0; j < ends.size(); j++)
            {
               AssociationEnd end = ends.getItemAt(j);
               AssociationEndDefinition def = end.getDefinition();
               String role = def.getRoleName();
               
               // Only the two analytic roles are checked here; storyline ends are read in the
               // processing loop below.
               if (role.equals("sourceAnalytic") || role.equals("targetAnalytic"))
               {
                  // Only the first topic id on the end is used.
                  int id = InfoObjectUtils.getPropertyItemIds(end,
                     "SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND")[0];
                  if (((CrystalEnterpriseDaoSession) session).cacheContains(new Integer(id)))
                  {
                     Topic t = Topic.find(session, id);
                     int wrappedObjId = InfoObjectUtils.getPropertyItemIds(t,
                        "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC")[0];
                     if (!(((CrystalEnterpriseDaoSession) session).cacheContains(new Integer(wrappedObjId))))
                     {
                        wrapperObjs.append(',');
                        wrapperObjs.append(id);
                     }
                  }
                  else
                  {
                     ids.append(',');
                     ids.append(id);
                     wrapperObjs.append(',');
                     wrapperObjs.append(id);
                  }
               }
            }
         }

         // fetch topics
         if (ids.length() > 0 || wrapperObjs.length() > 0)
         {
            idString = ids.length() > 0 ? ids.substring(1) : "";
            props =
               //GenericEntity properties
               "SI_NAME, " +
               "SI_ID, " +
               "SI_CUID, " +
               "SI_PROGID, " +
               "SI_KIND, " +

               // topic associations
               "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +

               //Topic properties    
               "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC," +

               //topic attribs
               "SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC," +

               // wrapped object
               "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC," +

               //GenericEntity for Rel
               "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY";
            // The leading 0 keeps both lists valid even when one of them is empty. Example: ids
            // ",7" and wrapperObjs ",7,9" give "SI_ID in ( 0 ,7)" and "SI_ID in ( 0 ,7,9)". The
            // PARENTS clause fetches the subject entities of the listed topics.
            q = "SELECT " + props + " from CI_INFOOBJECTS,CI_APPOBJECTS where SI_ID in ( 0 " + ids.toString() + ") OR " +
               "PARENTS(\"SI_NAME='GenericEntity-Topic-topic Relation'\", \"SI_ID in ( 0 " + wrapperObjs.toString() + ")\")";
            gec = GenericEntity.query(session, q);
         }

         //done queries, so process the results that we fetched above
         for (int i = 0; i < assocInstances.size(); i++)
         {
            AssociationInstance instance = assocInstances.getItemAt(i);
            AssociationEndCollection ends = instance.getAssociationEnds();
            Topic story = null;
            Topic src = null;
            Topic target = null;

            // loop through ends to find story, src, and target topics
            for (int j = 0; j < ends.size(); j++)
            {
               AssociationEnd end = ends.getItemAt(j);
               AssociationEndDefinition def = end.getDefinition();
               String role = def.getRoleName();
               
               if (role.equals("storyline"))
                  story = end.getTopic();
               else if (role.equals("sourceAnalytic"))
                  src = end.getTopic();
               else if (role.equals("targetAnalytic"))
                  target = end.getTopic();
            }

            // add to storyline
            AssociatedStoryline storyline = getStoryline(story.getTitle(), analyticId);
            
            // The topic added is the one at the far end from the analytic: target when the
            // analytic is the source, source otherwise.
            if (source)
               addToStoryline(storyline, instance, target, true);
            else
               addToStoryline(storyline, instance, src, false);
         }
      } // if assocInstances.size
   } // method

   public String getCurrentStoryline()
   {
      return currentStorylineName;
   }

   public void setCurrentStoryline(String storylineName)
   {
      currentStorylineName = storylineName;
   }

   public int getLastReportId()
   {
      return lastReportId;
   }

   /**
    * Created on first use with ArrayListProxy(true), then the same list is returned each time.
    */
   public ArrayListProxy getDeletedAssociatedStorylineList()
   {
      if (null == deletedAssociatedStorylines)
         deletedAssociatedStorylines = new ArrayListProxy(true);

      return deletedAssociatedStorylines;
   }

   public int getCurrentAnalyticId()
   {
      return currentAnalyticId;
   }
   
   public String getCurrentAnalyticTitle()
   {
      return analyticTitle;
   }

   public void setStorylineHelper(StorylineHelper helper)
   {
      storylineHelper = helper;
   }

   public StorylineHelper getStorylineHelper()
   {
      return storylineHelper;
   }
   
   /**
    * Runs init again, which clears the drawers and toolbar and rebuilds them from the current
    * request parameters.
    */
   public void refresh()
   {
      this.init();
   }
   
   /**
    * Filled by getQuestionsAndTerms and read by getEditDrawers, which sets both back to null after
    * building its drawers.
    */
   GenericEntityCollection questions = null, terms = null;
   /**
    * Returns at once while questions is non-null. Otherwise it intersects the analytic topic's
    * association ends with the ends of the two analytic role definitions. It then queries the
    * topics on the other ends of those same instances and splits them by topic definition.
    */
   public void getQuestionsAndTerms()
   {
      // grab all topics in the analytic's network. this is cached already
      // but further things, relationships, etc. of cached stuff are not cached yet

      if (questions != null)
         return;
      
      AssociationEndDefinition abqEndDef = AssociationEndDefinition.find(session, EncyclopediaTopicMap.getAnalyticsForQuestionRoleCuid());
      AssociationEndDefinition agtEndDef = AssociationEndDefinition.find(session, EncyclopediaTopicMap.getAnalyticsForGlossaryTermRoleCuid());
      TopicDefinition bqDef = TopicDefinition.find(session, EncyclopediaTopicMap.getQuestionDefinitionCuid());

      Topic analyticTopic = Topic.find(session, currentAnalyticId);
      int[] analyticTopicEnds = InfoObjectUtils.getPropertyItemIds(analyticTopic, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
      int[] abqEnds = InfoObjectUtils.getPropertyItemIds(abqEndDef, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
      int[] agtEnds = InfoObjectUtils.getPropertyItemIds(agtEndDef, "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");

      // Set of the endpoints from the analytic.
      HashSet s = new HashSet();
      // With no ends on the analytic topic, questions and terms are left empty below.
      if (analyticTopicEnds == null)
         analyticTopicEnds = new int[0];
      
      for (int i = 0; i < analyticTopicEnds.length; i++)
         s.add(new Integer(analyticTopicEnds[i]));

      // Keep the endpoints in question-analytic and term-analytic relationships that are in s, then query
      // the topics on the other ends. For each topic end, find the other end objects related with CHILDREN. For each result we have:
      //    associationInstance
      //    associationEnd for analytic (which we already have and excluded in the query)
      //    associationEnd for the other topic
      // We can thus find the matching topic from the specified associationInstance.
      StringBuffer ids = new StringBuffer(4096);
      // The null check sits in the loop condition, so a definition with no ends adds nothing.
      // Example: analytic ends {10,11,12}, question-role ends {11,40} and term-role ends {12,50}
      // give ",11,12".
      for (int i = 0; abqEnds != null && i < abqEnds.length; i++)
      {
         Integer id = new Integer(abqEnds[i]);
         if (s.contains(id))
         {
            ids.append(',');
            ids.append(abqEnds[i]);
         }
      }
      for (int i = 0; agtEnds != null && i < agtEnds.length; i++)
      {
         Integer id = new Integer(agtEnds[i]);
         if (s.contains(id))
         {
            ids.append(',');
            ids.append(agtEnds[i]);
         }
      }

      // Both collections are created before the empty check, so with no matching ends the method
      // leaves empty, non-null collections and later calls return early.
      questions = new GenericEntityCollection();
      terms = new GenericEntityCollection();

      if (ids.length() == 0)
         return;

      // Drops the leading comma, so ",11,12" becomes "11,12".
      String idString = ids.substring(1);
      String props =
         "SI_ID, SI_CUID, " +
         "SI_NAME, SI_PROGID, SI_KIND, SI_DESCRIPTION, " +
         "SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, " +
         "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC";
      // Quotes double at each level of nesting, to two, four and then eight. Excluding the
      // analytic's own end ids keeps the analytic topic out of the results and leaves only the
      // topics on the far ends.
      String query = "SELECT " + props + " FROM CI_APPOBJECTS WHERE " +
         "PARENTS('SI_NAME=''Topic-AssociationEnd-associationEnds Relation''', " +
         "'CHILDREN(''SI_NAME=''''AssociationInstance-AssociationEnd-associationEnds Relation'''''', ''PARENTS(''''SI_NAME=" +
         "''''''''AssociationInstance-AssociationEnd-associationEnds Relation'''''''''''', ''''SI_ID in (" + idString + ")'''')'') "+
         "AND SI_ID not in (" + idString + ")')";

      GenericEntityCollection gec = GenericEntity.query(session, query);
      for (int i = 0; i < gec.size(); i++)
      {
         GenericEntity ge = gec.getItemAt(i);
         // Only the question definition is tested, so any topic with another definition is counted
         // as a glossary term.
         int topicDefId = InfoObjectUtils.getPropertyItemIds(ge, "SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC")[0];
         if (topicDefId == bqDef.getId())
            questions.add(ge);
         else
            terms.add(ge);
      }
   }
}
