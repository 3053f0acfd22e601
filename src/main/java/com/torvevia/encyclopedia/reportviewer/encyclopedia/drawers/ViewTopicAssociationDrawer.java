/*
 * Builds a sidebar drawer listing the topics associated with one report, each as a collapsible
 * drawer that lists that topic's associated analytics when opened. Content is built lazily: the
 * outer drawer fills itself through init on its first open, and each inner AssociationDrawer
 * queries its analytics only on its own first open. The outer associationDefinition is shared with
 * every inner drawer and decides, at both levels, whether business questions or glossary terms are
 * fetched.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.clientutils.ViewerHelper;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.TopicMapHelper;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.events.OnDrawerOpenEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.DisclosureDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.DisclosurePanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Image;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;

import java.util.Locale;

/**
 * A class to define the methods to create and populate the view topic sidebar
 *  which displays associated open topics and their associated analytics.
 *
 */
public final class ViewTopicAssociationDrawer implements OnDrawerOpenEventListener
{
	/**
	 * Association definition CUID, compared against known CUIDs to choose between
	 * business-question and glossary-term lookups here and in each AssociationDrawer.
	 */
	private String associationDefinition;
	private Locale locale;
	private SidebarDrawer viewTopicDrawer;
	private ComponentFactory factory;
	private IDaoSession session;
	private int repId;
	
	public String getAssociationDefinition()
	{
		return associationDefinition;
	}
	
	/**
	 * Constructor for the ViewTopicAssociationDrawer
	 * @param assocDefCuid
	 *            String
	 * @param title
	 *            String
	 * @param reportId
	 *            int
	 * @param sess
	 *            DAOSession
	 * @param compFactory
	 *            ComponentFactory
	 * @param loc
	 *            Locale
	 */
	public ViewTopicAssociationDrawer(String assocDefCuid, String title, int reportId, IDaoSession sess, ComponentFactory compFactory, Locale loc)
	{
		factory = compFactory;
		locale = loc;
		viewTopicDrawer = factory.createSidebarDrawer(title);
		// Registering this object as the open listener means no content is fetched until the user
		// first opens the sidebar.
		viewTopicDrawer.attachOnOpenEventListener(this);
		associationDefinition = assocDefCuid;
		repId = reportId;
		session = sess;
	}

	/**
	 * Event handler for drawerOpen
	 */
	public void drawerOpened(Drawer drawer, Application application)
	{
		// Builds only on the first open: init adds the disclosure panel before any query, so later
		// opens see a non-empty drawer and skip the queries, even when no topics were found.
		if (viewTopicDrawer.getComponents().size() == 0)
			init();
	}

	/**
	 * Constructs viewTopicDrawer
	 */
	private void init()
	{
		Resource res = ResourceFactory.getResource("encyclopedia", locale);
		viewTopicDrawer.getComponents().clear();
		
		// From here the shared factory instance replaces the one passed to the constructor, and it
		// is also the factory handed to every AssociationDrawer.
		factory = ComponentFactory.getInstance();
		//initialize disclosure panel
		DisclosurePanel discPan = factory.createDisclosurePanel();
		discPan.setStyleName("topicText");
	    viewTopicDrawer.getComponents().addComponent(discPan);
		ArrayListProxy topics = null;
		//create association drawers for associated topics of current open question
		Configuration config = ConfigurationFactory.createConfiguration("config");
		// When the definition equals the configured analytic business question CUID, the topics
		// are business questions associated with the report; any other value falls back to
		// glossary terms.
		if (associationDefinition.equals(config.getValue("ANALYTIC_BUSINESS_QUESTION_ASSOCIATION_CUID")))
			topics = TopicMapHelper.getAssociatedBusinessQuestions(repId, session, config);
		else
			topics = TopicMapHelper.getAssociatedGlossaryTerms(repId, session, config);
		
		for (int i=0; i<topics.size(); i++)
		{
			Topic topic = (Topic)topics.getAt(i);
			// Each topic gets its own inner drawer holding the topic id, so its analytics can be
			// fetched later when that drawer is opened.
			AssociationDrawer drawer = new AssociationDrawer(topic.getTitle(), topic.getDescription(), topic.getId(), session, factory);
			DisclosureDrawer ddrawer = drawer.getAssociationDrawer();
			
		    // Minus and plus images with localized tooltips serve as the collapse and expand icons
		    // of each drawer header.
		    Image minus = factory.createImage("uitoolkit/images/minus.gif");
		    minus.setTooltip(res.getString("COLLAPSE_TOOLTIP"));
		    ddrawer.getHeader().setCollapseImage (minus);
		    
			Image plus = factory.createImage("uitoolkit/images/plus.gif");
		    plus.setTooltip(res.getString("EXPAND_TOOLTIP"));
		    ddrawer.getHeader().setExpandImage (plus);		    
		
		    discPan.getDrawers().addDisclosureDrawer(ddrawer);
		}
	}

	/**
	 * Getter method for viewTopicDrawer
	 * @return SidebarDrawer
	 */
	public SidebarDrawer getViewTopicDrawer()
	{
		return viewTopicDrawer;
	}
	
	/**
	 * 
	 * A class to define the methods to create and populate the associated topic sidebar
	 *  which displays associated open topics and their associated analytics.
	 *
	 */
	private class AssociationDrawer implements OnDrawerOpenEventListener
	{
		private DisclosureDrawer associationDrawer;
		private ComponentFactory factory;
		private int topicId;
		private IDaoSession session;
		/**
		 * Each inner drawer reads its own configuration instance when it is created.
		 */
		private Configuration config = ConfigurationFactory.createConfiguration("config");
		
		public AssociationDrawer(String assocTitle, String assocDescription, int assocId, IDaoSession sess, ComponentFactory componentFactory)
		{
			topicId = assocId;
			session = sess;
			factory = componentFactory;
			associationDrawer = factory.createDisclosureDrawer(factory.createDrawerHeader(assocTitle));
			associationDrawer.attachOnOpenEventListener(this);
			
			// The description becomes a tooltip on the header's first component only when it is
			// non-null and non-empty.
			if ( null != assocDescription && assocDescription.length() > 0)
				associationDrawer.getHeader().getComponents().getComponent(0).setTooltip(assocDescription);
		}
		
		public DisclosureDrawer getAssociationDrawer()
		{
			return associationDrawer;
		}

		public void drawerOpened(Drawer drawer, Application application)
		{	
			// A populated drawer has already been queried, so reopening it does nothing.
			if (associationDrawer.getComponents().size() != 0)
			{
				return;
			}
			GridPanel reportLinks = factory.createGridPanel();
			//create hyperlinks for associated analytics
			ArrayListProxy instances = null;
			// The question-versus-glossary choice here uses the CUID from EncyclopediaTopicMap
			// rather than the configuration value compared in init.
			if (associationDefinition.equals(EncyclopediaTopicMap.getAnalyticQuestionAssociationCuid()))
				instances = TopicMapHelper.getAnalyticAssociatedWithBusinessQuestion(topicId, session, config);
			else
				instances = TopicMapHelper.getAnalyticAssociatedWithGlossaryTerm(topicId, session, config);
			for (int j=0; j<instances.size(); j++)
			{
				GenericEntity subject = (GenericEntity)instances.getAt(j);
				Resource res = ResourceFactory.getResource("encyclopedia", application.getLocale());
				int subjectId = subject.getId();
				String path = ViewerHelper.getViewerPath(subject);
				Component titleComponent = null;
				// Analytics with no viewer path are shown as plain labels; the others become
				// hyperlinks that call the page's refreshGenericObject script with the path, the
				// numeric id and a localized loading message, so path "p" and id 42 give
				// javascript:refreshGenericObject("p",42,"...").
				if (path == null)
				{
					titleComponent = factory.createLabel(subject.getTitle());
					titleComponent.setStyleName("labelNormal");
				}
				else
				{
					titleComponent = factory.createHyperlink(
						subject.getTitle(), "javascript:refreshGenericObject(\"" + 
						path + "\"," + subjectId + ",\"" + 
						res.getString("LOADING_DOCUMENT") + "\");");
				}
				
				titleComponent.setTooltip(subject.getDescription());
				// Each row has an empty first cell followed by the cell holding the title.
				Row row = factory.createRow();
				row.getCells().addCell(factory.createCell());
				row.getCells().addCell(factory.createCell(titleComponent));
				reportLinks.getRows().addRow(row);
			}				
			// The grid is attached only when at least one analytic was found; with none the drawer
			// stays empty, so the check at the top lets the query run again on the next open.
			if (instances.size() > 0)
				associationDrawer.getComponents().addComponent(reportLinks);
		}
	}
}
