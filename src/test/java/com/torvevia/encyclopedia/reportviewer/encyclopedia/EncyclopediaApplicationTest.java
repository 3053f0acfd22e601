/*
 * Saves a storyline of an edited analytic whose target list holds another analytic. It then
 * creates the application in a web session whose request and session come from mock objects.
 * Within that one request it reloads the edited topic's storylines twice. Each pass must find the
 * storyline under its name with the other analytic still listed by cuid, so a second load in the
 * same request must keep what the first found.
 */
package com.torvevia.encyclopedia.reportviewer.encyclopedia;

import static com.torvevia.encyclopedia.webapputils.WebSessionHandlerTest.mock;
import static org.junit.Assert.assertNotNull;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.encyclopedia.Topic;
import com.torvevia.encyclopedia.encyclopedia.TopicDefinition;
import com.torvevia.encyclopedia.uitoolkit.ApplicationFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.webapputils.WebSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The storylines of an analytic, loaded by the application in one request of a web session logged
 * on by token, through the stand-in's default data file.
 */
public class EncyclopediaApplicationTest
{
	@Test
	public void storylinesReloadedInTheSameRequestKeepTheirAnalytics()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		TopicDefinition analytic = TopicDefinition.find(session, EncyclopediaTopicMap.getAnalyticDefinitionCuid());
		Topic edited = TopicMapHelper.createTopicWithGivenSubject(202, analytic, session);
		Topic other = TopicMapHelper.createTopicWithGivenSubject(202, analytic, session);
		// The random suffix keeps the name unique, since the loaded storylines are looked up by
		// name.
		String name = "Margins story " + UUID.randomUUID();
		AssociatedStoryline story = new AssociatedStoryline(edited.getId(), null, session);
		story.setOwningItem(ComponentFactory.getInstance().createListItem(name));
		story.getTargetAnalytics().addListItem(ComponentFactory.getInstance().createListItem("Margins", other.getCuid()));
		story.save();

		// The session mock gets null as its second argument, while the request mock is given that
		// session.
		HttpSession httpSession = (HttpSession) mock(HttpSession.class, null);
		WebSession webSession = new WebSession(httpSession);
		webSession.setRequest((HttpServletRequest) mock(HttpServletRequest.class, httpSession));
		// Created by class name through the factory and bound to the web session above, so the
		// loads below run within its request.
		EncyclopediaApplication app = (EncyclopediaApplication) ApplicationFactory.getInstance().createApplication(
			Locale.ENGLISH, EncyclopediaApplication.class.getName(), new HashMap(), false, null, webSession);
		// Two passes in the same request: the second reload must give the same result as the
		// first.
		for (int i = 0; i < 2; i++)
		{
			app.updateAssociatedStorylinesMap(edited.getId());
			AssociatedStoryline loaded = (AssociatedStoryline) app.getAssociatedStorylines().get(name);
			assertNotNull(loaded.getTargetAnalytics().getListItem(other.getCuid()));
		}
	}
}
