/*
 * Builds a storyline owned by a list item, lists another analytic topic among its sources, and
 * after each save counts that topic's association ends. The count must track whether the item is
 * listed, across repeated saves and a remove followed by a re-add.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.ListItem;

import org.junit.Test;

/**
 * A new storyline of one analytic, saved again and again while another analytic is listed,
 * unlisted and listed again, through the stand-in's default data file.
 */
public class AssociatedStorylineTest
{
	@Test
	public void eachSaveLeavesOneAssociationPerListedAnalytic()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		TopicDefinition analytic = TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid());
		Topic other = TopicMapHelper.createTopicWithGivenSubject(202, analytic, session);
		ComponentFactory factory = ComponentFactory.getInstance();
		AssociatedStoryline story = new AssociatedStoryline(300, null, session);
		story.setOwningItem(factory.createListItem("Sales story"));
		// The item's value is the other topic's cuid; its text is only a caption.
		ListItem item = factory.createListItem("Regional Margins", other.getCuid());

		story.getSourceAnalytics().addListItem(item);
		story.save();
		// Saving twice checks that a repeat save does not add a second association for the same
		// item.
		story.save();
		assertNotNull(story.getStorylineTopicCuid());
		// The topic is fetched again by id after the saves before its ends are counted.
		assertEquals(1, Topic.find(session, other.getId()).getAssociationEnds().size());

		story.getSourceAnalytics().removeListItem(item);
		story.save();
		assertEquals(0, Topic.find(session, other.getId()).getAssociationEnds().size());

		story.getSourceAnalytics().addListItem(item);
		story.save();
		assertEquals(1, Topic.find(session, other.getId()).getAssociationEnds().size());
	}
}
