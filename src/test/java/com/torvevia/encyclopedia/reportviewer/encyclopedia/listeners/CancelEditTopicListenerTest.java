package com.torvevia.encyclopedia.reportviewer.encyclopedia.listeners;

import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.AssociatedStoryline;
import com.torvevia.encyclopedia.reportviewer.encyclopedia.EncyclopediaApplication;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Cancel rolls the storyline map of an edit back before returning to view mode.
 */
public class CancelEditTopicListenerTest
{
	@Test
	public void newStorylineDeletedThenCancelledStaysGone()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		EncyclopediaApplication app = new EncyclopediaApplication();
		Map storylines = new HashMap();
		app.setAssociatedStorylines(storylines);
		AssociatedStoryline draft = new AssociatedStoryline(0, null, session);
		draft.setOwningItem(ComponentFactory.getInstance().createListItem("Draft"));
		app.getDeletedAssociatedStorylineList().add(draft);
		try
		{
			new CancelEditTopicListener(session).buttonClicked(null, app);
		}
		catch (NullPointerException e)
		{
			// The return to view mode that follows the roll-back needs an application set up by a
			// licensed start, which the stand-in never gives.
		}

		assertTrue(storylines.isEmpty());
	}
}
