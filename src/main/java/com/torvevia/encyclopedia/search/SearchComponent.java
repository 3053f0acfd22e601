package com.torvevia.encyclopedia.search;

import com.torvevia.encyclopedia.clientutils.EncyclopediaSearch;
import com.torvevia.encyclopedia.clientutils.ViewerHelper;
import com.torvevia.encyclopedia.clientutils.WebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicCollection;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.languageabstractions.StringFormatter;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.Session;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.HeadingCell;
import com.torvevia.encyclopedia.uitoolkit.ui.HeadingRow;
import com.torvevia.encyclopedia.uitoolkit.ui.Hyperlink;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;
import com.torvevia.encyclopedia.webapputils.WebSession;
import com.torvevia.encyclopedia.webapputils.WebSessionHandler;

import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

public class SearchComponent extends ComponentContainer implements OnButtonClickEventListener
{
	private static final String EMPTY_STRING = "";


	private TextBox searchText;
	private Button searchBtn;
	
	private Cell resultsCell;
	
	private String ANALYTIC_DEFINITION_CUID;
	private String QUESTION_DEFINITION_CUID;
	private String GLOSSARY_DEFINITION_CUID;

	private String ANALYTICS_FOR_QUESTION_ROLE_CUID;
	private String QUESTIONS_FOR_ANALYTIC_ROLE_CUID;

	private String ANALYTICS_FOR_GLOSSARY_ROLE_CUID;
	private String GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID;
	
	private String STORYLINE_DEFINITION_CUID;
	
	private String MSG_NO_MATCHES;
	private String MSG_NOTHING_TO_DISPLAY;
	private String TXT_SEARCH_BUTTON;
	
	private Resource res;

	private EncyclopediaSearch searchResults;	
	
	/**
	 * Reads the "config" CUIDs and the "search" resources, then builds the UI. Throws
	 * IllegalStateException if a required CUID is empty.
	 */
	public SearchComponent(String componentName, Locale locale, Session sess)
	{
		super(componentName);
		
		init(locale);
	}
	
	private void init(Locale locale)
	{
		// Get information about  the TopicDefinition CUIDS from the configuration file.
		Configuration config = ConfigurationFactory.createConfiguration("config");
		ANALYTIC_DEFINITION_CUID = config.getValue("ANALYTIC_DEFINITION_CUID");
		QUESTION_DEFINITION_CUID = config.getValue("QUESTION_DEFINITION_CUID");
		GLOSSARY_DEFINITION_CUID = config.getValue("GLOSSARY_DEFINITION_CUID");
		
		// Get information about the TopicDefinitionRole CUIDS from the configuration file.
		ANALYTICS_FOR_QUESTION_ROLE_CUID = config.getValue("ANALYTICS_FOR_QUESTION_ROLE_CUID");
		QUESTIONS_FOR_ANALYTIC_ROLE_CUID = config.getValue("QUESTIONS_FOR_ANALYTIC_ROLE_CUID");
		ANALYTICS_FOR_GLOSSARY_ROLE_CUID = config.getValue("ANALYTICS_FOR_GLOSSARY_ROLE_CUID");
		GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID = config.getValue("GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID");
		
		// Get information about the StoryLine TopicDefinition CUIDS;
		STORYLINE_DEFINITION_CUID = config.getValue("STORYLINE_DEFINITION_CUID"); 
		
		// Check that the required TopicDefinition CUIDS have been found in the Configuration file.
		require(!GLOSSARY_DEFINITION_CUID.equals(""),"GLOSSARY_DEFINITION_CUID not specified");
		// Only these six CUIDs are required. An empty value stops construction with
		// IllegalStateException before any resource or UI work is done.
		require(!ANALYTICS_FOR_GLOSSARY_ROLE_CUID.equals(""), "ANALYTICS_FOR_GLOSSARY_ROLE_CUID not specified");
		require(!GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID.equals(""), "GLOSSARY_TERMS_FOR_ANALYTIC_ROLE_CUID not specified");
		require(!ANALYTICS_FOR_QUESTION_ROLE_CUID.equals(""),"ANALYTICS_FOR_QUESTION_ROLE_CUID not specified");
		require(!ANALYTIC_DEFINITION_CUID.equals(""),"ANALYTIC_DEFINITION_CUID not specified");
		require(!QUESTIONS_FOR_ANALYTIC_ROLE_CUID.equals(""),"QUESTIONS_FOR_ANALYTIC_ROLE_CUID not specified");
		
		// Load resources.
		res = ResourceFactory.getResource("search", locale);
		
		MSG_NO_MATCHES = res.getString("MSG_NO_MATCHES");
		MSG_NOTHING_TO_DISPLAY = res.getString("MSG_NOTHING_TO_DISPLAY");
		TXT_SEARCH_BUTTON = res.getString("TXT_SEARCH_BUTTON");
		
		// Must come after the resource strings are loaded, because the layout uses
		// MSG_NOTHING_TO_DISPLAY and TXT_SEARCH_BUTTON.
		initUi();
	}
	
	private void require(boolean requireThis, String msg)
	{
		if (!requireThis)
		{
			throw new IllegalStateException(msg);
		}
	}

	private void ensure(boolean ensureThis, String msg)
	{
		if (!ensureThis)
		{
			throw new IllegalStateException(msg);
		}
	}
	
	
	private void initUi()
	{
		ComponentFactory factory = ComponentFactory.getInstance();
	
		// Create the grid.
		GridPanel grid = factory.createGridPanel();
		
		// Create the layout.
		layoutUi(factory, grid);
			
		// Add the grid panel to self.
		this.getComponents().addComponent(grid);
	}
	
	private void layoutUi(ComponentFactory factory, GridPanel grid)
	{
		// Create and add the 2 rows.
		Row topRow = factory.createRow();
		Row resultsRow = factory.createRow();
		
		grid.getRows().addRow(topRow);
		grid.getRows().addRow(resultsRow);
		
		// Create the cells (1 for the button row, 1 for the results area)
		Cell btnCell = factory.createCell();
		// Kept as a field because every search clears this cell and refills it with result tables
		// or a message.
		resultsCell = factory.createCell();
		
		topRow.getCells().addCell(btnCell);
		resultsRow.getCells().addCell(resultsCell);

		// Initially the results cell will display a message that nothing is currently selected.
		resultsCell.getComponents().addComponent(factory.createLabel(MSG_NOTHING_TO_DISPLAY));

		// Create the text box and search button.
		searchText = factory.createTextBox(EMPTY_STRING);
		searchBtn = factory.createButton(TXT_SEARCH_BUTTON);
		// Clicks on the button are routed to buttonClicked on this component.
		searchBtn.attachOnClickEventListener(this);
		
		// Add components to the button cell.
		btnCell.getComponents().addComponent(searchText);
		btnCell.getComponents().addComponent(searchBtn);
	}
	
	private void initResultsTable(Table resultsTable, ComponentFactory factory, String name)
	{
		resultsTable.setExclusive(true);
		
		// Create the heading row.
		HeadingRow headerRow = factory.createHeadingRow();
		Label headerLabel = factory.createLabel(name);
		headerLabel.setStyleName("headerCell");
		HeadingCell headerCell = factory.createHeadingCell(headerLabel);
		headerCell.setStyleName("headerCell");
		headerRow.getHeadings().addHeadingCell(headerCell);
		
		// Set the heading on the table.
		resultsTable.setHeadingsRow(headerRow);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	//
	//  Event Handlers
	//
	/////////////////////////////////////////////////////////////////////////////////////
		
	public void buttonClicked(Button buttonClicked, Application application)
	{
		// Clear previous results.
		clearPreviousResults();
		
		// Create the component factory.
		ComponentFactory factory = ComponentFactory.getInstance();
		
		// Clearing first keeps results from one click from piling up under the next.
		logger.logDebug("Search text: " + searchText.getText());

		// Check whether an empty string was inputted. If it was no search is performed.
		String searchStr = searchText.getText();
		
		String[] keywords = null;
		
		if ( searchStr != null && !searchStr.equals(EMPTY_STRING))
		{
			// Input made only of separators, such as " ,;", yields zero keywords. It then shows
			// the nothing-to-display message instead of running a search.
			keywords = splitStringIntoKeywords(searchStr);
		}
		
		// Search for a matches if we have keywords (i.e. user has entered something to search for).
		if ( keywords != null && keywords.length > 0)
		{
			// The DAO session is looked up from the application session on every click, not
			// cached.
			searchAllTopicDefinitions(factory, keywords, searchStr, getSession(application.getSession()));
		}
		else
		{
			// Show the empty message.
			displayNothingToDisplay(factory);
		}
	}
			
	/**
	 * Runs one keyword search and adds a table only for each definition with at least one hit. The
	 * no-match message appears only when the hits of all definitions sum to zero.
	 */
	private void searchAllTopicDefinitions(ComponentFactory factory, String[] keywords, String aSearchText, IDaoSession session)
	{
		int totalMatches = 0;
		
		// Get all the topic definitions of interest - i.e. Glossary, Questions and Analytics.
		String[] defCuids = new String[3];
		
		defCuids[0] = GLOSSARY_DEFINITION_CUID;
		defCuids[1] = QUESTION_DEFINITION_CUID;
		defCuids[2] = ANALYTIC_DEFINITION_CUID;
		
		TopicDefinition[] defs = TopicDefinition.find(session, defCuids);
		
		// Stored in a field and executed before any display call, because the display methods read
		// related topics and subjects from it.
		searchResults = new EncyclopediaSearch(session, keywords);
		searchResults.execute();
		
		// For each TopicDefinition search for matching Topics.
		for ( int i = 0; i < defs.length; i++)
		{
			// Get the current topic definition.
			TopicDefinition thisTopicDefinition = defs[i];
				
			// Search the Topics in the Definition.
			TopicCollection hits = searchResults.getResultTopics(thisTopicDefinition.getCuid());
			
			totalMatches += hits.size();
				
			// Check if we have found matches.
			if ( hits.size() > 0 )
			{
				// Add the table that will hold the results.
				Table resultsTable = addResultsTableForTopicDefinition(factory, thisTopicDefinition);
					
				// Display the results.
				displayResultsForTopicDefinition(factory,thisTopicDefinition, resultsTable, hits);
			}	
		}
			
		// Display message if no matches were found.
		if ( totalMatches == 0 )
		{
			displayNoMatches(factory, aSearchText);
		}	
	}
	
	private void displayNoMatches(ComponentFactory factory, String aSearchText)
	{
		// The original, unsplit search text is passed as the first format argument, not the
		// keywords.
		Label l = factory.createLabel(StringFormatter.format(MSG_NO_MATCHES, new Object[] {aSearchText}));
		resultsCell.getComponents().addComponent(l);
	}
	
	private void displayNothingToDisplay(ComponentFactory factory)
	{
		Label l = factory.createLabel(MSG_NOTHING_TO_DISPLAY);
		resultsCell.getComponents().addComponent(l);
	}
	
	private Table addResultsTableForTopicDefinition(ComponentFactory factory, TopicDefinition def)
	{
		// Create the table and add heading etc.
		Table resultsTable = factory.createTable();
		initResultsTable(resultsTable, factory, def.getTitle());
		
		// Add the table to the results cell.
		resultsCell.getComponents().addComponent(resultsTable);
		
		return resultsTable;
	}
	
	private void displayResultsForTopicDefinition(ComponentFactory factory, TopicDefinition topicDefinition, Table resultsTable, TopicCollection result)
	{
		// Dispatches on the definition CUID. Any definition other than these three gets plain
		// title and description rows.
		if ( topicDefinition.getCuid().equals(ANALYTIC_DEFINITION_CUID))
		{
			displayAnalyticResults(factory, resultsTable, result);
		}
		else if ( topicDefinition.getCuid().equals(QUESTION_DEFINITION_CUID))
		{
			displayQuestionResults(factory, resultsTable, result);
		}
		else if ( topicDefinition.getCuid().equals(GLOSSARY_DEFINITION_CUID))
		{
			displayGlossaryResults(factory, resultsTable, result);
		}
		else
		{
			displayGenericResults(factory, resultsTable, result);
		}	
	}

	private void displayGenericResults(ComponentFactory factory, Table resultsTable, TopicCollection result)
	{
		// For each topic in the search result.
		for ( int r = 0; r < result.size(); r++)
		{
			// Add the topic and description of the subject to the table.
			Topic topic = result.getItemAt(r);

			// Add the topic title.
			this.addTopicTitleRow(factory, resultsTable, topic.getTitle());
						
			// Add the topic description if set.
			if ( !topic.getDescription().equals(EMPTY_STRING) )
			{
				this.addTopicTextRow(factory, resultsTable, topic.getDescription());
			}		
		}	
	}
	
	/**
	 * Shows the owning subjects, not the matched topics. Subjects are sorted by
	 * BaseEntityComparator before display, and null entries are skipped by addSubjectLink.
	 */
	private void displayAnalyticResults(ComponentFactory factory, Table resultsTable, TopicCollection result)
	{
		// For each topic in the search result, display the Subject that 'owns' the Topic.
		GenericEntity[] subjects = new GenericEntity[result.size()];
		
		for ( int r = 0; r < result.size(); r++ )
		{
			// Look up the subject that owns the topic.
			Topic topic = result.getItemAt(r);
			subjects[r] = searchResults.getSubjectForAnalyticTopic(topic);
		 }
		 
		 // Sort the subjects.
		 java.util.Arrays.sort(subjects, BaseEntityComparator.getInstance());
		 
		 // Add to the UI.
		 for ( int i = 0; i < subjects.length; i++)
		 {
		 	// Add a hyperlink to the subject.
			this.addSubjectLink(subjects[i], resultsTable, factory);	
		 }
	}
	
	private String createRefreshReportUrl(int reportId, String path)
	{
		// Example: reportId 42 and path "/v" give
		// javascript:refreshGenericObject("/v",42,"<LOADING_DOCUMENT text>");
		return "javascript:refreshGenericObject(\"" + path + "\"," + reportId + ",\"" + res.getString("LOADING_DOCUMENT") +"\");";
	}
	
	private void displayQuestionResults(ComponentFactory factory, Table resultsTable, TopicCollection result)
	{
		// Sorting happens before rows are added, so question titles appear in comparator order.
		result.sort(BaseEntityComparator.getInstance());
		
		// For each question in the search result find any BIAnalytics linked to the topic.
		for ( int r = 0; r < result.size(); r++)
		{
			Topic questionTopic = result.getItemAt(r);
			
			// Add a row containing the question topic title.
			this.addTopicTitleRow(factory, resultsTable, questionTopic.getTitle());
			
			// Display any analytics that match the question.
			displayAnalyticsLinkedToQuestion(factory, resultsTable, questionTopic);	
		} 
	}
	
	/**
	 * Each linked analytic contributes its subject, sorted, under the question's title row.
	 */
	private void displayAnalyticsLinkedToQuestion(ComponentFactory factory, Table resultsTable, Topic questionTopic)
	{
		// Get the BI Analytic Topics associated with the question.
		Topic[] analyticTopicsLinkedToQuestion = searchResults.getRelatedAnalyticTopics(questionTopic);
		
		// For each analytic topic display the subject that matches the topic.
		GenericEntity[] subjects = new GenericEntity[analyticTopicsLinkedToQuestion.length];
			 
		for ( int i = 0; i < analyticTopicsLinkedToQuestion.length; i++ )
		{
			// Look up the subject that owns the BI Analytic topic.
			subjects[i] = searchResults.getSubjectForAnalyticTopic(analyticTopicsLinkedToQuestion[i]);
		}	
		 
		 // Sort the subjects.
		 java.util.Arrays.sort(subjects, BaseEntityComparator.getInstance());
		 
		 // Add to the UI.
		 for ( int i = 0; i < subjects.length; i++)
		 {
		 	// Add a row with an anchor to the BIAnalytic subject.
			this.addSubjectLink(subjects[i], resultsTable, factory);	
		 }
	}
	
	private void addSubjectLink(GenericEntity subject, Table resultsTable, ComponentFactory factory)
	{
		// Null subjects add no row.
		if ( subject != null )
		{
			String viewerPath = ViewerHelper.getViewerPath(subject);
			
			Component link = null;
			
			// Without a viewer path the subject title is shown as plain text instead of a link.
			if ( viewerPath != null )
			{
				link = factory.createHyperlink(subject.getTitle(), this.createRefreshReportUrl(subject.getId(), viewerPath));
			}
			else
			{
				link = factory.createLabel(subject.getTitle());
			}
			
			this.addComponentRow(factory, link, resultsTable);	
			
			// Add the topic description if set.
			if ( !subject.getDescription().equals(EMPTY_STRING))
			{
				this.addTopicTextRow(factory, resultsTable, subject.getDescription());
			}		
		}
	}
		
	private void displayGlossaryResults(ComponentFactory factory, Table resultsTable, TopicCollection result)
	{
		// Sorted before display, so glossary terms appear in comparator order.
		result.sort(BaseEntityComparator.getInstance());
		
		// For each glossary term in the search result find any BIAnalytics linked to the topic.
		for ( int r = 0; r < result.size(); r++)
		{
			Topic glossaryTopic = result.getItemAt(r);
			
			// Add a row containing the glossary topic title.
			this.addTopicTitleRow(factory, resultsTable, glossaryTopic.getTitle());
			
			// Add a row containing the glossary topic description.
			if(!glossaryTopic.getDescription().equals(EMPTY_STRING))	
			{
				this.addTopicTextRow(factory, resultsTable, glossaryTopic.getDescription());
			}
			
			// Display any analytics linked to the glossary term.
			displayAnalyticsLinkedToGlossary(factory, resultsTable, glossaryTopic);	
		} 
	}
	
	/**
	 * Mirrors displayAnalyticsLinkedToQuestion: the subjects of the linked analytics, sorted,
	 * listed under the glossary term.
	 */
	private void displayAnalyticsLinkedToGlossary(ComponentFactory factory, Table resultsTable, Topic glossaryTopic)
	{
		// Get the BI Analytic Topics associated with the glossary term.
		Topic[] analyticTopicsLinkedToGlossary = searchResults.getRelatedAnalyticTopics(glossaryTopic);
		
		// For each analytic topic display the subject that matches the topic.
		GenericEntity[] subjects = new GenericEntity[analyticTopicsLinkedToGlossary.length];
			 
		for ( int i = 0; i < analyticTopicsLinkedToGlossary.length; i++ )
		{
			// Look up the subject that owns the BI Analytic topic.
			subjects[i] = searchResults.getSubjectForAnalyticTopic(analyticTopicsLinkedToGlossary[i]);
		}	
		 
		 // Sort the subjects.
		 java.util.Arrays.sort(subjects, BaseEntityComparator.getInstance());
		 
		 // Add to the UI.
		 for ( int i = 0; i < subjects.length; i++)
		 {
		 	// Add a row with an anchor to the BIAnalytic subject.
			this.addSubjectLink(subjects[i], resultsTable, factory);	
		 }
	}
	
	private void addTopicTitleRow(ComponentFactory factory, Table resultsTable, String text)
	{
		// Title rows and description rows differ only in style name: "label" versus "topicText".
		addLabelAsRow(factory, resultsTable, text, "label");
	}
	
	private void addTopicTextRow(ComponentFactory factory, Table resultsTable, String text)
	{
		addLabelAsRow(factory, resultsTable, text, "topicText");
	}
	
	/**
	 * Each label gets its own one-cell row, so titles and descriptions stack vertically in the
	 * table.
	 */
	private void addLabelAsRow(ComponentFactory factory, Table resultsTable, String text, String styleName)
	{
		Row newRow = factory.createRow();
		Cell newCell = factory.createCell();
		Label l = factory.createLabel(text);
		l.setStyleName(styleName);
		newCell.getComponents().addComponent(l);
		newRow.getCells().addCell(newCell);
		resultsTable.getRows().addRow(newRow);
	}
	
	private void addHyperLinkRow(ComponentFactory factory, Table resultsTable, String text, String url)
	{
		Hyperlink l = factory.createHyperlink(text, url);
		addComponentRow(factory, l, resultsTable);
	}
	
	private void addComponentRow(ComponentFactory factory, Component c, Table resultsTable)
	{
		Row newRow = factory.createRow();
		Cell newCell = factory.createCell();
		newCell.getComponents().addComponent(c);
		newRow.getCells().addCell(newCell);
		resultsTable.getRows().addRow(newRow);
	}
	
	/**
	 * Splits on space, comma and semicolon only; tabs and other whitespace stay inside a keyword.
	 * Runs of separators give no empty tokens, e.g. "sales, region;;north" becomes ["sales",
	 * "region", "north"].
	 */
	private String[] splitStringIntoKeywords(String toSplit)
	{
		// Split on spaces, commas and semicolons.
		StringTokenizer strTok = new StringTokenizer(toSplit, " ,;");
		// countTokens uses the same delimiters as the loop, so the array is filled exactly with no
		// null slots.
		String[] tokens = new String[strTok.countTokens()];
		
		int count = 0;	
		while (strTok.hasMoreTokens())
		{
			tokens[count++] = strTok.nextToken(); 
		}
		
		return tokens;
	}
	
	private void clearPreviousResults()
	{
		// Clear the contents of the results cell.
		resultsCell.getComponents().clear();
	}
	
	private IDaoSession getSession(Session session)
    {
            // The UI session must be a WebSession, otherwise the cast throws ClassCastException.
            WebSessionHandler webSessHandler = WebSessionHandler.getWebSessionHandler( WebSessEnterpriseIdentityFactory.getInstance(), (WebSession) session);
            return webSessHandler.getSession();
    }
	
    private static LoggingProxy logger = new LoggingProxy(SearchComponent.class.getName());
}
