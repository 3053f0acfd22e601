/*
 * Builds a sidebar drawer showing one topic's title, description and its Purpose and Usage
 * attribute values. The constructor creates the drawer and calls init, which lays out a fixed
 * one-column table of alternating heading and value labels and then calls refresh. refresh queries
 * the repository and writes the results into the value labels by row position. It can be called
 * again with another topic id to reuse the same table, and it depends on init having placed that
 * table as the drawer's first component.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;

import java.util.HashMap;
import java.util.Locale;

/**
 * A class to define the methods to create and populate the view topic sidebar
 *  which displays the current open topic and its attributes.
 *
 */
public final class ViewTopicInstanceDrawer
{
	private SidebarDrawer viewTopicInstanceDrawer;
	private ComponentFactory factory;
	private Locale locale;
	private Resource strings;
	/**
	 * Maps each attribute value label to its attribute name, "Purpose" or "Usage", so refresh can
	 * tell which value a row shows.
	 */
	private HashMap componentAttributeMap = new HashMap();
	private int analyticId;
	
	/**
	 * Row index of the description value label; the title value sits in row 1.
	 */
	private static final int DESC_ROW = 3;
	/**
	 * First attribute value row; stepping by 2 from here visits only value labels and skips the
	 * heading rows between them.
	 */
	private static final int ATTR_START_ROW = 5;
	
	/**
	 * Constructor for the ViewTopicInstanceDrawer
	 * @param title
	 *            String
	 * @param topicId
	 *            int
	 * @param session
	 *            DAOSession
	 * @param compFactory
	 *            ComponentFactory
	 * @param loc
	 *            Locale
	 */
	public ViewTopicInstanceDrawer(String title, int topicId, IDaoSession session, ComponentFactory compFactory, Locale loc)
	{
		factory = compFactory;
		viewTopicInstanceDrawer = factory.createSidebarDrawer(title);
		locale = loc;
		analyticId = topicId;
		strings = ResourceFactory.getResource("encyclopedia", locale);
		
		init(session);
	}

	/**
	 * Construct Topic Drawer
	 * @param session DaoSession
	 */
	private void init(IDaoSession session)
	{
		viewTopicInstanceDrawer.getComponents().clear();
		
		Table attribTable = factory.createTable();
		attribTable.setStyleName("topicAttributeTable");
		Row row = factory.createRow();
		Label mapTitle = factory.createLabel(strings.getString("TITLE"));
		mapTitle.setStyleName("topicTitle");
		row.getCells().addCell(factory.createCell(mapTitle));
		attribTable.getRows().addRow(row);
		row = factory.createRow();
		Label mapTitleValue = factory.createLabel("");
		mapTitleValue.setStyleName("topicText");
		row.getCells().addCell(factory.createCell(mapTitleValue));
		attribTable.getRows().addRow(row);
		row = factory.createRow();
		Label mapDescription = factory.createLabel(strings.getString("DESCRIPTION"));
		mapDescription.setStyleName("topicTitle");
		row.getCells().addCell(factory.createCell(mapDescription));
		attribTable.getRows().addRow(row);
		row = factory.createRow();
		Label mapDescriptionValue = factory.createLabel("");
		mapDescriptionValue.setStyleName("topicText");
		row.getCells().addCell(factory.createCell(mapDescriptionValue));
		attribTable.getRows().addRow(row);
		
		componentAttributeMap.clear();
		// This order fixes the row layout: the Purpose heading and value go in rows 4 and 5, and
		// the Usage heading and value in rows 6 and 7. Heading text comes from the resource keys
		// "PURPOSE" and "USAGE".
		String[] attribs = new String[] {"Purpose","Usage"};
		for (int i=0; i<attribs.length; i++)
		{
			String attrib = attribs[i];
			row = factory.createRow();
			Label attribTitle = factory.createLabel(strings.getString(attrib.toUpperCase()));
			attribTitle.setStyleName("topicTitle");
			row.getCells().addCell(factory.createCell(attribTitle));
			attribTable.getRows().addRow(row);
			row = factory.createRow();
			Label attribValue = factory.createLabel("");
			attribValue.setStyleName("topicText");
			row.getCells().addCell(factory.createCell(attribValue));
			attribTable.getRows().addRow(row);
			// Keyed by the label object itself, which refresh reads back out of the table.
			componentAttributeMap.put(attribValue, attrib);
		}
		viewTopicInstanceDrawer.getComponents().addComponent(attribTable);		

		refresh(analyticId, session);
	}

	/**
	 * Refresh the Topic Drawer
	 * @param currentAnalyticId int
	 * @param session DaoSession
	 */
	public void refresh(int currentAnalyticId, IDaoSession session)
	{
		analyticId = currentAnalyticId;
		String props = "SI_ID, SI_NAME, SI_CUID, SI_PROGID, SI_DESCRIPTION, SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE, SI_VALUEASSTRING";
		// The query unions three sets: the Usage and Purpose attribute definitions in the
		// encyclopedia folder, the attribute values attached to this topic, and the entities the
		// topic is attached to through the GenericEntity-Topic relation. Doubled single quotes
		// embed the relation name inside the quoted condition, giving for id 42
		// CHILDREN('SI_NAME=''Topic-AttributeValue-attributeValues Relation''', 'SI_ID=42').
		String query = "SELECT " + props + " from CI_INFOOBJECTS, CI_APPOBJECTS"
			+ " where " 
			+ "(SI_PARENT_CUID='"+EncyclopediaTopicMap.getEncyclopediaFolderCuid()+"'"
			+" AND SI_NAME in ('Usage', 'Purpose'))" 
			+ " OR CHILDREN('SI_NAME"
			+"=''"
			+"Topic-AttributeValue-attributeValues Relation"
			+"''', 'SI_ID=" + analyticId + "')" 
			+" OR PARENTS('SI_NAME"
			+"=''"
			+"GenericEntity-Topic-topic Relation"
			+"''','SI_ID="+analyticId + "')";
			
		GenericEntityCollection entities = GenericEntity.query(session, query);
		
		GenericEntity subject = null;
		GenericEntity usageDef = null;
		GenericEntity purposeDef = null;
		// The first pass sorts the definitions by title, treating any definition not titled Usage
		// as Purpose. Any entity that is neither a definition nor a value is taken as the subject,
		// with the last one winning if several appear.
		for (int i=0; i<entities.size(); i++)
		{
			GenericEntity entity = entities.getItemAt(i);
			if (entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeDefinition"))
			{
				if (entity.getTitle().equals("Usage"))
				{
					usageDef = entity;
				}
				else
				{
					purposeDef = entity;
				}
			}
			else if (!entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeValue"))
			{
				subject = entity;
			}
		}

		AttributeValue usage = null;
		AttributeValue purpose = null;
		// The second pass needs the Usage definition from the first pass whenever any value is
		// returned. A value whose first definition id matches it becomes usage, and every other
		// value becomes purpose. Each value is reloaded as an AttributeValue so its string form
		// can be read.
		for (int i=0; i<entities.size(); i++)
		{
			GenericEntity entity = entities.getItemAt(i);
			if (entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeValue"))
			{
				int[] defIds = InfoObjectUtils.getPropertyItemIds(entity, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
				if (defIds[0] == usageDef.getId())
				{
					usage = AttributeValue.find(session, entity.getId());
				}
				else
				{
					purpose = AttributeValue.find(session, entity.getId());
				}
			}
		}
		
		Table mainTable = (Table)viewTopicInstanceDrawer.getComponents().getComponent(0);
		
		// When no subject is found, the title and description labels keep whatever text they
		// showed before.
		if ( null != subject )
		{
			Label title = (Label)mainTable.getRows().getRow(1).getCells().getCell(0).getComponents().getComponent(0);
			title.setText(subject.getTitle());
			Label desc = (Label)mainTable.getRows().getRow(DESC_ROW).getCells().getCell(0).getComponents().getComponent(0);
			desc.setText(subject.getDescription());
		}
		
		for (int i=ATTR_START_ROW; i<mainTable.getRows().size(); i+=2)
		{
			Label label = (Label)mainTable.getRows().getRow(i).getCells().getCell(0).getComponents().getComponent(0);
			String attribName = (String)componentAttributeMap.get(label);
			// A value that was not found writes an empty string, clearing text left over from a
			// previously shown topic.
			AttributeValue val = (attribName.toUpperCase().equals("PURPOSE")? purpose : usage);
			String value = "";
			if (null != val)
			{
				value = val.getValueAsString();
			}
			label.setText(value);
		}
	}

	/**
	 * Getter for viewTopicInstanceDrawer
	 * @return SidebarDrawer
	 */
	public SidebarDrawer getViewTopicInstanceDrawer()
	{
		return viewTopicInstanceDrawer;
	}
}
