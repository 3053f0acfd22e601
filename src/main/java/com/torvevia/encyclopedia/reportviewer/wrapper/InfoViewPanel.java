/*
 * Builds a page holding a sidebar of applications named in configuration, and keeps those
 * applications in step with this panel's parameters and session. init first prepares the web
 * session handler, creating one when a "token" parameter is present. It then reads
 * "SidebarApplications", splits it on "/" and creates each named application with this panel's
 * locale, parameters, context and session. refresh pushes the current parameters and session to
 * every sidebar application and refreshes each one. The sidebar field is set by init, so refresh
 * and getSidebar must run after it.
 */
package com.torvevia.encyclopedia.reportviewer.wrapper;

import com.torvevia.encyclopedia.clientutils.WebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.languageabstractions.Configuration;
import com.torvevia.encyclopedia.languageabstractions.ConfigurationFactory;
import com.torvevia.encyclopedia.uitoolkit.Application;
import com.torvevia.encyclopedia.uitoolkit.ApplicationFactory;
import com.torvevia.encyclopedia.uitoolkit.ApplicationWithSidebar;
import com.torvevia.encyclopedia.uitoolkit.SidebarApplication;
import com.torvevia.encyclopedia.uitoolkit.ui.ComponentFactory;
import com.torvevia.encyclopedia.uitoolkit.ui.Page;
import com.torvevia.encyclopedia.uitoolkit.ui.Sidebar;
import com.torvevia.encyclopedia.webapputils.WebSession;
import com.torvevia.encyclopedia.webapputils.WebSessionHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class InfoViewPanel extends ApplicationWithSidebar
{
	/**
	 * Only looks up the web session handler for the current session; the returned handler is not
	 * kept.
	 */
	public void prepareToFireEvents ()
	{
		WebSessionHandler.getWebSessionHandler ( WebSessEnterpriseIdentityFactory.getInstance(), (WebSession)getSession() );
	}

	public final void init()
	{
		Object token = null;
		Map params = this.getParameters();
		if (null != params)
		{
			token = params.get("token");
		}

		// A handler is created only when a token arrives, while the lookup below runs in every
		// case.
		if (null != token)
		{
			String strToken = null;
			if (token instanceof Object[])
				strToken = ((String[])token)[0];
			else if (token instanceof String)
				strToken = (String)token;

			WebSessionHandler.createWebSessionHandler ( WebSessEnterpriseIdentityFactory.getInstance(), (WebSession)getSession() );
		}

		WebSessionHandler.getWebSessionHandler ( WebSessEnterpriseIdentityFactory.getInstance(), (WebSession)getSession() );

		Configuration config = ConfigurationFactory.createConfiguration("applicationsconfig"); 

		ComponentFactory cFactory = ComponentFactory.getInstance(); 

		Page page = cFactory.createPage("Info view panel"); 

		sidebar = cFactory.createSidebar(getLocale()); 

		// Set tooltip for the side-bar
		com.torvevia.encyclopedia.languageabstractions.Resource res = com.torvevia.encyclopedia.languageabstractions.ResourceFactory.getResource("wrapper", this.getLocale());
		sidebar.setTooltip(res.getString("HIDE_INFO_PANE"));

		// Example: a value of "Search / Index" yields the two application names "Search" and
		// "Index" after trimming.
		String sidebarApps = config.getValue("SidebarApplications"); 
		if (null != sidebarApps)
		{ 
			StringTokenizer strTok = new StringTokenizer(sidebarApps, "/", false); 
			String appName; 
			while (strTok.hasMoreTokens()) 
			{ 
				appName = strTok.nextToken().trim(); 

				Application app = ApplicationFactory.getInstance().createApplication(getLocale(), appName, this.getParameters(), false, this.getContext(), getSession());

				// Only applications implementing SidebarApplication get a reference to the sidebar
				// that hosts them.
				if (app instanceof SidebarApplication)
					((SidebarApplication)app).setSidebar(sidebar);

				sidebar.getApplications().addApplication(app); 
			}
			// When the setting is absent, the sidebar is still created but never added to the
			// page.
			page.getComponents().addComponent(sidebar);
		}
		setCurrentPage(page); 
	}

	public final void refresh() 
	{ 
		Iterator sidebarAppIterator = sidebar.getApplications().iterator(); 
		Application application; 
		while (sidebarAppIterator.hasNext()) 
		{ 
			application = (Application)sidebarAppIterator.next(); 
			// Parameters and session are set before refresh so each application's refresh sees
			// this panel's current values.
			application.setParameters(this.getParameters()); 
			application.setSession(getSession()); 
			application.refresh(); 
		} 
	}

	public final Sidebar getSidebar()
	{
		return sidebar;
	}

	private Sidebar sidebar;
}
