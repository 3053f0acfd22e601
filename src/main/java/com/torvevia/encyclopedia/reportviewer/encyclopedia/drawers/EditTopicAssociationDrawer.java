/*
 * Builds a sidebar drawer for editing the topics of one topic definition that take part in an
 * association, letting the user create topics, rename them and mark them for deletion. The
 * constructor looks the topic up by id and, only if it is found, init lays out a grid holding an
 * association component, a name and description edit table, and Update, Delete and New buttons. It
 * then calls refresh to fill the selected list from the collection passed in. The object listens
 * to its own buttons and to the available list: picking an item copies its title and description
 * into the edit boxes, which Update and New then read. Delete only records the cuid in a list that
 * callers read through getMarkedTopics, and the inner search leaves those cuids out.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.AssociationDefinition;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.TopicMapHelper;
import com.torvevia.encyclopedia.uicomponents.AssociationComponent;
import com.torvevia.encyclopedia.uicomponents.SearchListener;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.collection.BaseCollection;
import com.torvevia.encyclopedia.uitoolkit.collection.ListItemCollection;
import com.torvevia.encyclopedia.uitoolkit.events.OnButtonClickEventListener;
import com.torvevia.encyclopedia.uitoolkit.events.OnListChangeEventListener;
import com.torvevia.encyclopedia.uitoolkit.ui.Button;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.CustomGridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Drawer;
import com.torvevia.encyclopedia.uitoolkit.ui.GridPanel;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.List;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;
import com.torvevia.encyclopedia.uitoolkit.ui.Memo;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.TextBox;
import com.torvevia.encyclopedia.uitoolkit.ui.UiElement;

import java.util.Locale;

/**
 * Acts as its own click and list-change listener, so buttonClicked tells buttons apart by identity
 * against stored fields; any button that is neither New nor Update falls through to the Delete
 * branch.
 */
public final class EditTopicAssociationDrawer implements OnButtonClickEventListener, OnListChangeEventListener
{
	private TopicDefinition topicDefinition;
	private AssociationDefinition associationDefinition;
	private AssociationComponent assocComp;
	/**
	 * Id of the topic the drawer was opened for; refresh replaces it.
	 */
	private int analyticId;
	private TextBox newItemTextBox;
	private Label lblError;
	/**
	 * Stays null unless the association matches the configured one, and every use checks for null
	 * before touching it.
	 */
	private Memo newItemDescTextBox;
	private Button newBut;
	private Button btnUpdate;
	private IDaoSession daoSession;
	private SidebarDrawer editTopicAssociationDrawer;
	private ComponentFactory factory;
	private Locale locale;
	/**
	 * Cuids the user deleted in this drawer; this class only ever adds to it.
	 */
	private ArrayListProxy deletedTopicCuids;
	/**
	 * Supplied by the caller and read again on every refresh to rebuild the selected list.
	 */
	private GenericEntityCollection associationTopics;

	/**
	 * Fields are assigned before init runs because init and the methods it calls read the locale,
	 * factory, definitions and topic collection. If no topic has topicId, init returns early and
	 * the UI fields stay unset.
	 */
	public EditTopicAssociationDrawer(String title, TopicDefinition def, AssociationDefinition assocDef, int topicId, IDaoSession session, ComponentFactory compFactory, Locale loc, GenericEntityCollection topics)
	{
		locale = loc;
		factory = compFactory;
		editTopicAssociationDrawer = factory.createSidebarDrawer(title);
		topicDefinition = def;
		associationDefinition = assocDef;
		analyticId = topicId;
		newItemDescTextBox = null;
		daoSession = session;
		associationTopics = topics;

		Topic topic = Topic.find(session, topicId);

		init(topic, session);
	}

	public SidebarDrawer getEditTopicAssociationDrawer()
	{
		return editTopicAssociationDrawer;
	}

	public AssociationDefinition getAssociationDefinition()
	{
		return associationDefinition;
	}

	public TopicDefinition getTopicDefinition()
	{
		return topicDefinition;
	}

	public void setTopicDefinition(TopicDefinition topicDef)
	{
		topicDefinition = topicDef;
	}

	private void init(Topic topicInstance, IDaoSession session)
	{
		if (null == topicInstance)
		{
			return;
		}
		Resource res = ResourceFactory.getResource("encyclopedia", locale);
		Configuration config = ConfigurationFactory.createConfiguration("config");
		// The result decides whether createNewRowTable builds the description memo.
		boolean showDescription = config.getValue("ANALYTIC_GLOSSARY_TERM_ASSOCIATION_CUID").equals(associationDefinition.getCuid());
		GridPanel tab;
		tab = factory.createGridPanel();
		tab.setStyleName("bigTable");
		editTopicAssociationDrawer.getComponents().addComponent(tab);
		Row row = factory.createRow();
		tab.getRows().addRow(row);
		// Attaching this object as the change listener means picking an available item fills the
		// edit boxes through listChanged.
		assocComp = new AssociationComponent(locale);
		assocComp.enableSearch(new TopicSearch());
		assocComp.getAvailableList().attachOnChangeEventListener(this);
		Cell cell = factory.createCell(assocComp);
		cell.setStyleName("assocCompCell");
		row.getCells().addCell(cell);
		row = factory.createRow();
		tab.getRows().addRow(row);
		cell = factory.createCell(createNewRowTable(showDescription));
		cell.setStyleName("topicText");
		row.getCells().addCell(cell);
		row = factory.createRow();
		tab.getRows().addRow(row);
		cell = factory.createCell();
		row.getCells().addCell(cell);
		btnUpdate = factory.createButton(res.getString("UPDATE"));
		btnUpdate.attachOnClickEventListener(this);
		cell.getComponents().addComponent(btnUpdate);
		Button delBut = factory.createButton(res.getString("DELETE"));
		delBut.attachOnClickEventListener(this);
		cell.getComponents().addComponent(delBut);
		newBut = factory.createButton(res.getString("NEW"));
		newBut.attachOnClickEventListener(this);
		cell.getComponents().addComponent(newBut);
		deletedTopicCuids = new ArrayListProxy(true);
		refresh(analyticId, session);
	}
	
	/**
	 * Clears first so repeated refreshes do not pile up duplicate entries; each item shows the
	 * title and keeps the cuid as its value.
	 */
	private void fillSelectedListBox(List list, Topic topic)
	{
		Configuration config = ConfigurationFactory.createConfiguration("config");
		// Clear the contents of the list
		list.getListItems().clear();
		for (int i = 0; i < associationTopics.size(); i++)
		{
			GenericEntity currTopic = associationTopics.getItemAt(i);
			list.getListItems().addListItem(factory.createListItem(currTopic.getTitle(), currTopic.getCuid()));
		}
	}

	/**
	 * Points the drawer at reportId and refills the selected list, then marks the first available
	 * item as selected when the list is not empty.
	 */
	public void refresh(int reportId, IDaoSession session)
	{
		analyticId = reportId;
		Topic topicInstance = Topic.find(session, reportId);
		// fill the selected list box
		fillSelectedListBox(assocComp.getSelectedList(), topicInstance);
		// select the 1st item in the available list
		if ( assocComp.getAvailableList().getListItems().size() > 0)
		{
			assocComp.getAvailableList().getListItems().getListItem(0).setIsSelected(true);
		}
	}

	public void buttonClicked(Button button, Application application)
	{
		boolean isDuplicateName;
		if (button == newBut)
		{
			String newName = newItemTextBox.getText();
			// An empty name does nothing, leaving the error label as it was.
			if (newName.equals(""))
			{
				return;
			}
			// If the name is taken, nothing is created, the typed text stays in the box, and the
			// final setVisible shows the error; otherwise that call hides it.
			isDuplicateName = TopicMapHelper.isTopicNameInUse(daoSession, newName);
			if(!isDuplicateName)
			{
				Topic newTopic = TopicMapHelper.createTopicInstance(topicDefinition, daoSession, newItemTextBox.getText());
				if (null != newItemDescTextBox)
				{
					newTopic.setDescription(newItemDescTextBox.getText());
					newItemDescTextBox.setText("");
				}					
				newTopic.save();
				// Add the item to the Available List
				assocComp.getAvailableList().getListItems().addListItem(factory.createListItem(newItemTextBox.getText(), newTopic.getCuid()));
				newItemTextBox.setText("");
			}
			lblError.setVisible(isDuplicateName);
		}
		else if (button == btnUpdate)
		{
			// Works on the available list's selection; with nothing selected the click is ignored.
			ListItem itm = assocComp.getAvailableList().getSelectedItem();
			if (null != itm)
			{
				String newName = newItemTextBox.getText();
				// A null description means there is no description box, so only a title change can
				// lead to a save.
				String newDescription = null;
				if (null != newItemDescTextBox)
				{
					newDescription = newItemDescTextBox.getText();
				}
				// Checked after both boxes are read, so an empty name aborts before any topic
				// lookup.
				if (newName.equals(""))
				{
					return;
				}
				Topic theTopic = null;
				String cuid = itm.getValue();
				theTopic = Topic.find(daoSession, cuid);
				isDuplicateName = false;
				// Saves only when the title or, where the drawer shows it, the description differs. The
				// name check runs only when the title changes, so keeping a topic's own name is not
				// flagged as a duplicate.
				if (!theTopic.getTitle().equals(newName) || (null != newDescription && !newDescription.equals(theTopic.getDescription())))
				{
					if(!theTopic.getTitle().equals(newName))
					{
						isDuplicateName = TopicMapHelper.isTopicNameInUse(daoSession, newItemTextBox.getText());
					}
					
					if(!isDuplicateName)
					{
						theTopic.setTitle(newName);
						if (null != newItemDescTextBox)
						{
							theTopic.setDescription(newItemDescTextBox.getText());
						}
						// Example: renaming the selected item from Revenue to Sales, when Sales is
						// unused, saves the new title and updates the list text. If Sales is in
						// use, nothing is saved and the error shows.
						theTopic.save();
						// Update the selected item in the available list
						itm.setText(newName);
					}
				}
				lblError.setVisible(isDuplicateName);
			}
		}
		else
		{
			// Nothing is deleted from storage here. The cuid is recorded and the item is removed
			// from the available list, so later searches also leave it out.
			ListItem itm = assocComp.getAvailableList().getSelectedItem();
			if (null != itm)
			{
				deletedTopicCuids.add(itm.getValue());
				assocComp.getAvailableList().getListItems().removeListItem(itm);
			}
		}
	}

	/**
	 * Only the available list drives the edit boxes; selection changes in other lists are ignored.
	 */
	public void listChanged(List listChanged, Application application)
	{
		if (listChanged == assocComp.getAvailableList())
		{
			ListItem itm = listChanged.getSelectedItem();
			populateEditBoxes(itm);
		}
	}

	/**
	 * With an item, the name box gets the list text and the description box, if present, is loaded
	 * from the stored topic by cuid; with no selection both boxes are cleared.
	 */
	private void populateEditBoxes(ListItem item)
	{
		if (item != null)
		{
			newItemTextBox.setText(item.getText());
			if (null != newItemDescTextBox)
			{
				String itemValue = item.getValue();
				Topic theTopic = Topic.find(daoSession, itemValue);
				newItemDescTextBox.setText(theTopic.getDescription());
			}
		}
		else
		{
			newItemTextBox.setText("");
			if (null != newItemDescTextBox)
			{
				newItemDescTextBox.setText("");
			}
		}
	}

	public AssociationComponent getAssociationComponent()
	{
		return assocComp;
	}

	/**
	 * Lays out rows for a heading label, the name box, the hidden duplicate-name error and, only
	 * when showDescription is true, a description label and memo. It assigns newItemTextBox,
	 * lblError and newItemDescTextBox, which the button and list handlers rely on.
	 */
	private GridPanel createNewRowTable(boolean showDescription)
	{
		Resource res = ResourceFactory.getResource("encyclopedia", locale);
		GridPanel tab = factory.createGridPanel();
		tab.setStyleName("topicText");
		Row row = factory.createRow();
		tab.getRows().addRow(row);
		String titlestring = null;
		// The heading reads business questions for the question definition and glossary terms for
		// any other definition.
		if (topicDefinition.getCuid().equals(EncyclopediaTopicMap.getQuestionDefinitionCuid()))
		{
			titlestring = res.getString("BUSINESS_QUESTIONS"); 
		}
		else
		{
			titlestring = res.getString("GLOSSARY_TERMS");
		}
		Label lblName = factory.createLabel(titlestring);
		row.getCells().addCell(factory.createCell(lblName));

		row = factory.createRow();
		tab.getRows().addRow(row);

		newItemTextBox = factory.createTextBox("");
		lblName.setAssociatedComponent(newItemTextBox);
		newItemTextBox.setStyleName("topicText");
		Cell cell = factory.createCell(newItemTextBox);
		cell.setStyleName("topicText");
		row.getCells().addCell(cell);
		
		row = factory.createRow();
		tab.getRows().addRow(row);
		
		lblError = factory.createLabel(res.getString("DUPLICATE_TOPIC_NAME_ERROR"));
		lblError.setStyleName("labelError");
		// Stays hidden until a New or Update check finds the name already in use.
		lblError.setVisible(false);
		cell = factory.createCell(lblError);
		cell.setStyleName("topicText");
		row.getCells().addCell(cell);
		
		if (showDescription)
		{
			row = factory.createRow();
			tab.getRows().addRow(row);
			Label lblDesc = factory.createLabel(res.getString("DESCRIPTION"));
			row.getCells().addCell(factory.createCell(lblDesc));
			row = factory.createRow();
			tab.getRows().addRow(row);
			newItemDescTextBox = factory.createMemo("");
			lblDesc.setAssociatedComponent(newItemDescTextBox);
			newItemDescTextBox.setStyleName("topicText");
			cell = factory.createCell(newItemDescTextBox);
			cell.setStyleName("topicText");
			row.getCells().addCell(cell);
			row.getCells().addCell(factory.createCell());
		}
		return tab;
	}

	/**
	 * Returns the field itself, so Delete clicks made after this call still show up in the list
	 * the caller holds.
	 */
	public ArrayListProxy getMarkedTopics()
	{
		return deletedTopicCuids;
	}

	/**
	 * Search callback for the association component; it builds the candidate items for the
	 * available list.
	 */
	private class TopicSearch implements SearchListener
	{
		public ListItemCollection search(String criteria)
		{
			GenericEntityCollection entities;

			ListItemCollection items = new ListItemCollection();
			String property = "SI_NAME, SI_ID, SI_CUID, SI_PROGID, SI_KIND, SI_DESCRIPTION, SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC, SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC";
			// Selects topics that are children of the current definition through the instances
			// relation. getTopicDefinition is read on every search, so setTopicDefinition changes
			// later results.
			String queryString = "select " + property + " from CI_APPOBJECTS where children('SI_NAME=''TopicDefinition-Topic-instances Relation''', 'SI_CUID=''" + getTopicDefinition().getCuid() + "''')";
			entities = GenericEntity.query(daoSession, queryString);
			String topicTitle;
			for (int x = 0; x < entities.size(); x++)
			{
				GenericEntity ge = entities.getItemAt(x);
				// Each result is loaded again as a Topic to read its title and cuid.
				Topic topicEntity = Topic.find(daoSession, ge.getCuid());
				topicTitle = topicEntity.getTitle().toLowerCase();
				// make sure that if a criteria is passed in the title contains the criteria and the row is not in the deleted array
				if ((criteria.equals("") || (topicTitle.indexOf(criteria.toLowerCase()) >= 0))
					&& !(deletedTopicCuids.contains(topicEntity.getCuid())))
				{
					// Example: the criteria REV matches the title Net Revenue because both sides
					// are lower-cased, while an empty criteria lists every topic not marked
					// deleted.
					items.addListItem(factory.createListItem(topicEntity.getTitle(), topicEntity.getCuid()));
				}
			}
			return items;
		}
	}
}
