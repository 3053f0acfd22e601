/*
 * Shows the storylines linked to a topic in a sidebar drawer: a dropdown of storyline names and,
 * for the chosen storyline, its source analytics above the current analytic's title and its target
 * analytics below, joined by arrow images. The drawer registers itself as its own open listener
 * and builds its layout only on an open that finds it empty. init then calls refresh, which
 * reloads storylines through a StorylineHelper, shares that helper and the chosen storyline with
 * the EncyclopediaApplication, and fills the lists. The static fillSourceAndTargetLists addresses
 * rows by fixed index, so the layout built in init and the row constants must match.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.clientutils.ViewerHelper;
import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.core.dao.ObjectNotFoundException;
import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.ISpecification;
import com.torvevia.encyclopedia.dbc.InitialisedObjectSpec;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.StorylineHelper;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners.StorylineViewListSelectedListener;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.BaseCollection;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemComparator;
import com.torvevia.encyclopedia.uitoolkit.events.OnDrawerOpenEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.CustomGridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Image;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;
import com.torvevia.encyclopedia.uitoolkit.ui.UiElement;

import java.util.Iterator;
import java.util.Map;

public final class ViewStorylineDrawer implements OnDrawerOpenEventListener {

	/**
	 * Rows of storylineLayout as built in init: 0 is the dropdown, 1 the source table, 2 the upper
	 * arrow, 3 the title label, 4 the lower arrow and 5 the target table.
	 */
	private static final int TARGET_ROW = 5;
	private static final int SOURCE_ROW = 1;
	private static final int TITLE_ROW = 3;
	private static final int STORYLIST_ROW = 0;
	private ComponentFactory factory = ComponentFactory.getInstance();
	private SidebarDrawer storylineDrawer;
	private GridPanel masterLayout;
	private GridPanel storylineLayout;
	private IDaoSession session;
	private EncyclopediaApplication encyclopediaApplication;
	/**
	 * Helper for the analytic last refreshed; refresh replaces it and also hands it to the
	 * application.
	 */
	private StorylineHelper storyHelper;
	/**
	 * Id passed to init on the first open; -1 makes init build nothing.
	 */
	private int topicId;

	public ViewStorylineDrawer(String title, int tpcId, IDaoSession sess, EncyclopediaApplication app) {
		storylineDrawer = factory.createSidebarDrawer(title);
		// Registering here makes drawerOpened run on every open, and the empty-components check
		// there limits the build to one time.
		storylineDrawer.attachOnOpenEventListener(this);
		encyclopediaApplication = app;
		session = sess;
		topicId = tpcId;
	}

	public void drawerOpened(Drawer drawer, Application app) {

		// build the drawer contents lazily on first open
		if (storylineDrawer.getComponents().size() == 0) {
			Resource res = ResourceFactory.getResource("encyclopedia", encyclopediaApplication.getLocale());
			init(this.topicId, this.session, res);
		}
	}

	private void init(int topicInstanceId, IDaoSession session, Resource res) {
		// Returning early leaves the drawer empty, so the next open tries init again; refresh is
		// never reached in this case.
		if (topicInstanceId == -1) {
			return;
		}
		// masterLayout holds the caption in row 0 and storylineLayout in row 1, and refresh
		// switches its visibility as a whole.
		masterLayout = factory.createGridPanel();
		masterLayout.setStyleName("topicText");
		storylineDrawer.getComponents().addComponent(masterLayout);

		Label storyListCaption = factory.createLabel(res.getString("TXT_STORYLINE_DROPDOWN_CAPTION"));
		Row gprow = factory.createRow();
		masterLayout.getRows().addRow(gprow);
		gprow.getCells().addCell(factory.createCell(storyListCaption));

		// Create storyline layout table
		storylineLayout = factory.createGridPanel();
		// Rows are added to this grid in the order given by the row constants, so inserting a row
		// here shifts every index that refresh and fillSourceAndTargetLists use.
		storylineLayout.setStyleName("bigTable");
		gprow = factory.createRow();
		masterLayout.getRows().addRow(gprow);
		gprow.getCells().addCell(factory.createCell(storylineLayout));

		Row row;
		Cell cell;
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);

		// add storyline dropdown
		List storyList = factory.createDropDownListBox();
		storyList.setStyleName("topicText");
		storyList.attachOnChangeEventListener(new StorylineViewListSelectedListener(session));
		row.getCells().addCell(factory.createCell(storyList));
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);
		Table sourceTab = factory.createTable();
		sourceTab.setStyleName("bigTable");
		cell = factory.createCell(sourceTab);
		row.getCells().addCell(cell);
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);

		// Row 2 is the arrow between the source table and the title; fillSourceAndTargetLists
		// hides it along with the source table when there are no sources.
		Image topDownArrowImage = factory.createImage("images/downarrow.gif");
		topDownArrowImage.setTooltip(res.getString("TOP_DOWN_ARROW_TOOLTIP"));
		cell = factory.createCell(topDownArrowImage);
		cell.setStyleName("storylineViewCell");
		row.getCells().addCell(cell);
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);

		// Row 3 is filled by refresh with the application's current analytic title.
		Label titleLabel = factory.createLabel("");
		cell = factory.createCell(titleLabel);
		cell.setStyleName("storylineAnalyticTitle");
		row.getCells().addCell(cell);
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);

		// Row 4 is hidden together with the target table when there are no targets.
		Image bottomDownArrowImage = factory.createImage("images/downarrow.gif");
		bottomDownArrowImage.setTooltip(res.getString("BOTTOM_DOWN_ARROW_TOOLTIP"));
		cell = factory.createCell(bottomDownArrowImage);
		cell.setStyleName("storylineViewCell");
		row.getCells().addCell(cell);
		row = factory.createRow();
		storylineLayout.getRows().addRow(row);

		Table targetTab = factory.createTable();
		targetTab.setStyleName("bigTable");
		cell = factory.createCell(targetTab);
		row.getCells().addCell(cell);
		// Filling happens here rather than in the constructor, so the storyline queries run only
		// once the drawer is opened.
		refresh(topicInstanceId, session);
	}

	/**
	 * Base for the contract checks in refresh: it holds the object under test, and each subclass
	 * decides isSatisfied from that object's runtime type.
	 */
	private abstract class ComponentIsTypeOfSpecification implements ISpecification {
		protected Object testable;
		public ComponentIsTypeOfSpecification(Object toTest) {
			testable = toTest;			
		}
		public abstract boolean isSatisfied();
    }

    private class ComponentIsList extends ComponentIsTypeOfSpecification
    {
		public ComponentIsList(Object toTest)
        {
			super(toTest);
		}
		/**
		 * True only for a non-null List.
		 */
		public boolean isSatisfied() { return (super.testable != null && super.testable instanceof List);} 
    }
    private class ComponentIsLabel extends ComponentIsTypeOfSpecification 
    {
		public ComponentIsLabel(Object toTest)
		{
			super(toTest);
		}
		public boolean isSatisfied() { return (super.testable != null && super.testable instanceof Label);}
	}
    
	/**
	 * Rebuilds the dropdown, the title and both analytic tables for the given analytic. init must
	 * already have run, because both layouts are checked with Contract.require and then walked by
	 * row index. A fresh StorylineHelper is created on every call.
	 */
	public void refresh(int analyticId, IDaoSession session)
	{
		String title = encyclopediaApplication.getCurrentAnalyticTitle();

		storyHelper = new StorylineHelper(session, analyticId);
		encyclopediaApplication.setStorylineHelper(storyHelper);
		// get all associated storylines for the given analytic id
		Map assocStorylines = storyHelper.getAssociatedStorylines();

		Contract.require(new InitialisedObjectSpec(storylineLayout), "storylineLayout is not defined"); 
		// refresh Storyline drawer
		Component c = storylineLayout.getRows().getRow(STORYLIST_ROW).getCells().getCell(0).getComponents().getComponent(0);
		Contract.require(new ComponentIsList(c), "expected List object");
		List storyList = (List) c;
		// Clearing before adding keeps storylines from earlier calls out of the list.
		storyList.getListItems().clear();
		
		c = storylineLayout.getRows().getRow(TITLE_ROW).getCells().getCell(0).getComponents().getComponent(0);
		Contract.require(new ComponentIsLabel(c));
        Label titleLabel = (Label)c;
        
        titleLabel.setText(title);
		// Adds one dropdown item per key of the associated storylines map; the map values are not
		// read here.
		Iterator it = assocStorylines.keySet().iterator();
		for (; it.hasNext();) {
			String key = (String) it.next();
			ListItem item = factory.createListItem(key);
			storyList.getListItems().addListItem(item);
		}
		// sort the storylines
		storyList.getListItems().sort(new ListItemComparator());
		// select first list item by default
		String currStory = null;
		// Example: with items "A" and "B" after sorting and "B" as the application's current
		// storyline, A is marked first, currStory then becomes B, and B is marked and filled; if
		// the current storyline is not in the list, A stays the choice.
		if (storyList.getListItems().size() > 0) {
			storyList.getListItems().getListItem(0).setIsSelected(true);
			currStory = storyList.getListItems().getListItem(0).getText();
		}

		// select current storyline if present
		String currStoryLine = encyclopediaApplication.getCurrentStoryline();
		if (currStoryLine != null  &&  storyList.getListItems().getListItem(currStoryLine) != null) {
			currStory = currStoryLine;
		}
		
		// fill source and target analytic lists
		if (null != currStory && storyList.getListItems().getListItem(currStory) != null) {
			// Reached only when a storyline was chosen: it is marked, its tables are filled and it
			// is saved as the application's current storyline. With an empty list none of this
			// runs, so the tables keep their earlier contents while the layout is hidden below.
			ListItem currentStory = storyList.getListItems().getListItem(currStory);
			currentStory.setIsSelected(true);
		fillSourceAndTargetLists(currStory, storyHelper, session, storylineLayout, ResourceFactory.getResource("encyclopedia", encyclopediaApplication.getLocale()));
			encyclopediaApplication.setCurrentStoryline(currStory);
		}

		// hide/view storyline as per availability
		Contract.require(new InitialisedObjectSpec(masterLayout), "master layout is not defined");
		// Hides both the caption and the storylines when the analytic has none.
		masterLayout.setVisible(storyList.getListItems().size() > 0);
	}

	/**
	 * Fills the source and target tables of a grid laid out like storylineLayout for the named
	 * storyline; the helper returns an array whose element 0 holds sources and element 1 targets.
	 * An empty side has its table cleared and both its table cell and adjoining arrow cell styled
	 * "hidden". A non-empty side gets its styles restored, so a later refresh can show it again.
	 */
	public static void fillSourceAndTargetLists(String storyName, StorylineHelper storyHelper, IDaoSession session, GridPanel storyLayoutGrid, Resource res) {
		// Source
		Table sourceAnalytics = (Table) storyLayoutGrid.getRows().getRow(SOURCE_ROW).getCells().getCell(0).getComponents().getComponent(0);
		GenericEntityCollection[] objs = storyHelper.getSubjectsForStoryline(storyName);
		GenericEntityCollection srcs = objs[0];
		GenericEntityCollection targets = objs[1];
		if (srcs.size() == 0) {
			storyLayoutGrid.getRows().getRow(SOURCE_ROW).getCells().getCell(0).setStyleName("hidden");
			storyLayoutGrid.getRows().getRow(2).getCells().getCell(0).setStyleName("hidden");
			sourceAnalytics.getRows().clear();
		} else {
			storyLayoutGrid.getRows().getRow(SOURCE_ROW).getCells().getCell(0).setStyleName("");
			storyLayoutGrid.getRows().getRow(2).getCells().getCell(0).setStyleName("storylineViewCell");
			fillAnalyticListTable(sourceAnalytics, srcs, session, res);
		}
		// Target
		Table targetAnalytics = (Table) storyLayoutGrid.getRows().getRow(TARGET_ROW).getCells().getCell(0).getComponents().getComponent(
				0);
		if (targets.size() == 0) {
			storyLayoutGrid.getRows().getRow(TARGET_ROW).getCells().getCell(0).setStyleName("hidden");
			storyLayoutGrid.getRows().getRow(4).getCells().getCell(0).setStyleName("hidden");
			targetAnalytics.getRows().clear();
		} else {
			storyLayoutGrid.getRows().getRow(TARGET_ROW).getCells().getCell(0).setStyleName("");
			storyLayoutGrid.getRows().getRow(4).getCells().getCell(0).setStyleName("storylineViewCell");
			fillAnalyticListTable(targetAnalytics, targets, session, res);
		}
	}
	
	/**
	 * Clears the table, then adds one row per non-null analytic, each holding a link or label with
	 * the analytic's description as its tooltip.
	 */
	private static void fillAnalyticListTable(Table tab, GenericEntityCollection analytics, IDaoSession session, Resource res) {
		ComponentFactory factory = ComponentFactory.getInstance();
		tab.getRows().clear();
		for (int i = 0; i < analytics.size(); i++) {
			GenericEntity subject = analytics.getItemAt(i);
			if (subject != null) {
				try
                {
                    Component analyticButton = createLink(res, factory, subject);
                    analyticButton.setTooltip(subject.getDescription());
                    Row row = factory.createRow();
                    Cell cell = factory.createCell(analyticButton);
                    cell.setStyleName("storylineViewCell");
                    row.getCells().addCell(cell);
                    tab.getRows().addRow(row);
                }
                catch (ObjectNotFoundException e)
                {
                    // analytics that can no longer be found are skipped
                }
            }
		}
	}

	/**
	 * Returns a hyperlink when ViewerHelper gives a viewer path, and otherwise a plain label with
	 * the title. Example: path V, id 42 and loading text T build
	 * javascript:refreshGenericObject("V",42,"T"); as the link target.
	 */
	private static Component createLink(Resource res, ComponentFactory factory, GenericEntity subject) {
		Component result = null;
		String viewerPath = ViewerHelper.getViewerPath(subject);
		if (viewerPath != null) {
			StringBuffer url = new StringBuffer();
			url.append("javascript:refreshGenericObject(").append("\"").append(viewerPath).append("\",").append(subject.getId()).append(",").append("\"").append(res.getString("LOADING_DOCUMENT")).append("\");");
			result = factory.createHyperlink(subject.getTitle(), url.toString());
		} else {
			result = factory.createLabel(subject.getTitle());
		}

		return result;
	}

	public SidebarDrawer getStorylineDrawer() {
		return storylineDrawer;
	}
}
