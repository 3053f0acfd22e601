/*
 * Builds a sidebar drawer that shows one topic's title, description and its Purpose and Usage
 * attribute texts, and refills those components on demand. The constructor creates the drawer and
 * calls init, which lays out a single one-column table of caption and value rows, records which
 * memo belongs to which attribute, and then calls refresh. refresh runs one repository query for
 * the topic and sorts the returned entities into the owning subject, the two attribute definitions
 * and the attribute values. It then writes their text into the table by fixed row positions, so
 * the row layout built in init and the row constants read in refresh must stay in step.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia.drawers;

import com.torvevia.encyclopedia.clientutils.InfoObjectUtils;
import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.GenericEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.AttributeValue;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaTopicMap;
import com.torvevia.encyclopedia.uitoolkit.ui.Cell;
import com.torvevia.encyclopedia.uitoolkit.ui.Component;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentContainer;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Label;
import com.torvevia.encyclopedia.uitoolkit.ui.Memo;
import com.torvevia.encyclopedia.uitoolkit.ui.Row;
import com.torvevia.encyclopedia.uitoolkit.ui.SidebarDrawer;
import com.torvevia.encyclopedia.uitoolkit.ui.Table;

import java.util.HashMap;
import java.util.Locale;

/**
 * <p>
 * Description: This class builds the Edit topic drawer. Contains Label-Memo series.
 * </p>
 * 
 */
public final class EditTopicInstanceDrawer
{

    /**
     * Id of the topic the drawer currently shows; set by the constructor, overwritten by each
     * refresh call, and spliced into the query as a number.
     */
    private int                  analyticId;
    /**
     * Row of the first attribute memo: rows 0 to 3 hold the title caption, title value,
     * description caption and description value, and row 4 is the first attribute caption, so the
     * memos sit at rows 5 and 7.
     */
    private static final int     ATTR_START_ROW            = 5;
    /**
     * Row of the description value label within the table built by init.
     */
    private static final int     DESC_ROW                  = 3;
    private ComponentFactory     factory;
    private SidebarDrawer        editTopicInstanceDrawer;
    private Locale               locale;
    /**
     * Maps each attribute memo component to its attribute name, "Purpose" or "Usage"; refresh
     * looks memos up here to decide which value goes into which memo, and
     * getComponentAttributeName exposes the same lookup.
     */
    private HashMap              componentAttributeNameMap = new HashMap();

	private static final String TOPIC_TITLE_STYLE = "topicTitle";
	private static final String TOPIC_TEXT_STYLE = "topicText";
	private static final String EMPTY_STRING = "";

    private Label                mapDescriptionValue;
    private Label                mapTitleValue;

    /**
     * Constructor for EditTopicInstanceDrawer
     * 
     * @param title Drawer Title
     * @param topicId Topic id
     * @param resources String resources
     * @param session DAO session
     * @param compFactory Component factory
     * @param loc Locale object
     */
    public EditTopicInstanceDrawer(String title, int topicId, Resource resources, IDaoSession session, ComponentFactory compFactory, Locale loc)
    {
        factory = compFactory;
        this.locale = loc;

        editTopicInstanceDrawer = factory.createSidebarDrawer(title);

        this.analyticId = topicId;
        // analyticId must be set before init runs, because init ends by calling refresh with it.
        init(Topic.find(session, topicId),resources, session);
    }

    /**
     * Initializes Drawer Components.
     */
    private void init(Topic topicInstance, Resource strings, IDaoSession session)
    {
        // Clearing first keeps the table as the drawer's only component, which refresh relies on
        // when it fetches component 0 as the table.
        this.editTopicInstanceDrawer.getComponents().clear();

        Table attribTable = this.factory.createTable();
        attribTable.setStyleName("topicAttributeTable");

        Row row = this.factory.createRow();
        Label mapTitle = this.factory.createLabel(strings.getString("TITLE"));
        mapTitle.setStyleName(TOPIC_TITLE_STYLE);
        row.getCells().addCell(this.factory.createCell(mapTitle));
        attribTable.getRows().addRow(row);

        row = this.factory.createRow();

        // Empty placeholder that refresh fills with the subject's title; getTopicTitleComponent
        // also returns it.
        this.mapTitleValue = this.factory.createLabel(EMPTY_STRING);
		mapTitleValue.setStyleName(TOPIC_TEXT_STYLE);
        row.getCells().addCell(this.factory.createCell(this.mapTitleValue));
        attribTable.getRows().addRow(row);

        row = this.factory.createRow();
        Label mapDescription = this.factory.createLabel(strings.getString("DESCRIPTION"));
		mapDescription.setStyleName(TOPIC_TITLE_STYLE);
        row.getCells().addCell(this.factory.createCell(mapDescription));
        attribTable.getRows().addRow(row);

        // Cleared before new memos are added, so a repeated init leaves no entries for memos from
        // an earlier table.
        componentAttributeNameMap.clear();

        row = this.factory.createRow();

        mapDescriptionValue = this.factory.createLabel(EMPTY_STRING);
		mapDescriptionValue.setStyleName(TOPIC_TEXT_STYLE);
        row.getCells().addCell(this.factory.createCell(mapDescriptionValue));

        attribTable.getRows().addRow(row);


        // The order here fixes the row order: the Purpose caption and memo land at rows 4 and 5,
        // and Usage at rows 6 and 7.
        String[] attribs =
	        {
        	"Purpose", "Usage"	,
		};

        for (int i = 0; i < attribs.length; i++)
        {
            String attrib = attribs[i];
            row = this.factory.createRow();
            // Caption text comes from the resource key made by upper-casing the attribute name, so
            // "Purpose" reads the key "PURPOSE".
            Label attribTitle = this.factory.createLabel(strings.getString(attrib.toUpperCase()));
    		attribTitle.setStyleName(TOPIC_TITLE_STYLE);
            row.getCells().addCell(this.factory.createCell(attribTitle));
            attribTable.getRows().addRow(row);

            row = this.factory.createRow();

            // When the factory returns null, the cell stays empty and the memo is neither
            // associated with the caption nor mapped; otherwise the caption is linked to the memo
            // and the memo is registered under its attribute name.
            Component attribValue = this.factory.createMemo(EMPTY_STRING);
            Cell cell = this.factory.createCell();
            if (null != attribValue)
            {
                attribTitle.setAssociatedComponent(attribValue);

                attribValue.setStyleName(TOPIC_TEXT_STYLE);
                cell = this.factory.createCell(attribValue);

                this.componentAttributeNameMap.put(attribValue, attrib);
            }
            row.getCells().addCell(cell);
            attribTable.getRows().addRow(row);
        }

        this.editTopicInstanceDrawer.getComponents().addComponent(attribTable);
        // Fills the new components straight away with the current topic's data.
        this.refresh(this.analyticId, session);
    }

	/**
	 * Reloads the title, description and attribute texts for the given topic into the existing
	 * table, so init must already have built that table. Each call replaces the stored id and runs
	 * one query.
	 */
	public void refresh(int currentAnalyticId, IDaoSession session) {

		this.analyticId = currentAnalyticId;
		// SI_PROGID is read to tell the entity types apart, and the attribute definition property
		// is read later to link each attribute value to its definition.
		String props =  "SI_ID" + ", " + 
						"SI_NAME" + ", " + 
						"SI_CUID" + ", " + 
						"SI_PROGID" + ", " + 
						"SI_DESCRIPTION" + ", " + 
						"SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE" + ", " + 
						"SI_VALUEASSTRING";
		// attribute definitions, the topic's attribute values and the subject owning the topic
		String query = new StringBuffer().append("SELECT ").append(props).append(" from CI_INFOOBJECTS, CI_APPOBJECTS where ")
                                                                  .append("(SI_PARENT_CUID='").append(EncyclopediaTopicMap.getEncyclopediaFolderCuid()).append(
                                                                          "' AND SI_NAME in ('Usage', ").append("'Purpose')) OR CHILDREN('SI_NAME=''Topic-AttributeValue-attributeValues ").append(
                                                                          "Relation''', 'SI_ID=").append(this.analyticId).append("') OR PARENTS('SI_NAME=''GenericEntity").append(
                                                                          "-Topic-topic Relation''','SI_ID=").append(this.analyticId).append("')").toString();

        GenericEntityCollection gec = GenericEntity.query(session, query);

        GenericEntity subject = null;

        GenericEntity usageDef = null;
        GenericEntity purposeDef = null;

        AttributeValue usage = null;
        AttributeValue purpose = null;

        // First pass: records both definitions and the subject before any value is matched, since
        // values are matched against usageDef's id and the query gives no ordering. If several
        // entities are neither definitions nor values, the last one becomes the subject.
        for(int i=0; i<gec.size(); i++)
        {
        	GenericEntity entity = gec.getItemAt(i);

        	if(entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeDefinition"))
        	{
        		// Any definition not titled Usage is treated as the Purpose definition.
        		if( entity.getTitle().equals("Usage") )
        		{
        			usageDef = entity;
        		}
        		else
        		{
        			purposeDef = entity;
        		}
        	}
        	else if(!entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeValue"))
        	{
        		subject = entity;
        	}
        }

        // Second pass: each attribute value whose first definition id equals the Usage
        // definition's id is loaded as usage, and every other value is loaded as purpose.
        for(int i=0; i<gec.size(); i++)
        {
        	GenericEntity entity = gec.getItemAt(i);

        	if(entity.getProgId().equals("CrystalEnterprise.Encyclopedia.AttributeValue"))
        	{
	        	int[] defIds = InfoObjectUtils.getPropertyItemIds(entity, "SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");

	        	if( defIds[0] == usageDef.getId() )
	        	{
	        		usage = AttributeValue.find(session, entity.getId());
	        	}
	        	else
	        	{
	        		purpose = AttributeValue.find(session, entity.getId());
	        	}

        	}
        }

        // The table is the drawer's first component, as init placed it there.
        Table mainTable = (Table)editTopicInstanceDrawer.getComponents().getComponent(0);

        // Without a subject, the title and description labels keep whatever text they already
        // held.
        if(null != subject)
        {
	        // Row 1 holds the title value label.
	        Label title = (Label)mainTable.getRows().getRow(1).getCells().getCell(0).getComponents().getComponent(0);
			title.setText(subject.getTitle());

        	Label desc = (Label)mainTable.getRows().getRow(DESC_ROW).getCells().getCell(0).getComponents().getComponent(0);
        	desc.setText(subject.getDescription());
        }

        // Steps by two to visit only the memo rows: with two attributes the table has 8 rows, so i
        // takes 5 and then 7, and stops at 9.
        for (int i = ATTR_START_ROW; i < mainTable.getRows().size(); i = i + 2)
        {
            Component cmp = mainTable.getRows().getRow(i).getCells().getCell(0).getComponents().getComponent(0);
            String attribName = (String) this.componentAttributeNameMap.get(cmp);

            // The Purpose memo gets purpose and any other name gets usage; a missing value clears
            // the memo rather than leaving old text in it.
            AttributeValue val = attribName.toUpperCase().equals("PURPOSE") ? purpose : usage;

            if(null != val)
            {
                ((Memo)cmp).setText(val.getValueAsString());
            }
            else
            {
                ((Memo)cmp).setText(EMPTY_STRING);
            }

        }
    }

    /**
     * Returns the drawer component
     * 
     * @return Drawer component
     */
    public SidebarDrawer getEditTopicInstanceDrawer()
    {
        return this.editTopicInstanceDrawer;
    }

    /**
     * @param c Memo component
     * @return Attribute name
     */
    public String getComponentAttributeName(Component c)
    {
        // Returns null for any component that is not a registered attribute memo.
        return (String) this.componentAttributeNameMap.get(c);
    }

    /**
     * @return TopicTitle Component.
     */
    public Component getTopicTitleComponent()
    {
        return this.mapTitleValue;
    }

    /**
     * @return TopicDescription Component.
     */
    public Component getTopicDescriptionComponent()
    {
        return this.mapDescriptionValue;
    }

}
