package com.torvevia.encyclopedia.search;

import com.torvevia.encyclopedia.clientutils.WebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Page;
import com.torvevia.encyclopedia.webapputils.WebSession;
import com.torvevia.encyclopedia.webapputils.WebSessionHandler;

/**
 * Application whose single main page holds one SearchComponent; the page title is the localized
 * "SEARCH" resource string.
 */
public final class SearchApplication extends Application
{
	public void prepareToFireEvents()
	{
        // Set up the web session handler with the enterprise identity factory for this session.
        // The session must be a WebSession, otherwise the cast throws ClassCastException. The
        // returned handler is not kept; the call is made for its effect on this session.
        WebSessionHandler.getWebSessionHandler(WebSessEnterpriseIdentityFactory.getInstance(), (WebSession) getSession());
	}
	
	public void init()
	{
		Resource res = ResourceFactory.getResource("search", this.getLocale());
		ComponentFactory factory = ComponentFactory.getInstance();
		
		// Add the SearchComponent to the pge.
		SearchComponent searchComponent = new SearchComponent("encyclopediasearch", this.getLocale(), this.getSession());
		
		Page mainPage = factory.createPage("main");
		mainPage.getComponents().addComponent(searchComponent);
		this.setMainPage(mainPage);
										  
		// Set the title.
		setName(res.getString("SEARCH"));
	}
}
