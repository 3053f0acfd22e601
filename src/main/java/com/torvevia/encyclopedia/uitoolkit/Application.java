package com.torvevia.encyclopedia.uitoolkit;

import com.torvevia.encyclopedia.uitoolkit.ui.Page;
import com.torvevia.encyclopedia.uitoolkit.ui.Renderer;

import java.util.Locale;
import java.util.Map;

/**
 * An application shown in the web front end: its name as title, then its page.
 */
public abstract class Application
	{
	private Locale locale;
	private Map parameters;
	private Session session;
	private Object context;
	private String name = "";
	private Page page;

	final void setUp(Locale locale, Object context)
		{
		this.locale = locale;
		this.context = context;
		}

	public final Locale getLocale()
		{
		return this.locale;
		}

	/**
	 * @return the request parameters, each value a String or a String[]
	 */
	public final Map getParameters()
		{
		return this.parameters;
		}

	public final void setParameters(Map parameters)
		{
		this.parameters = parameters;
		}

	public final Session getSession()
		{
		return this.session;
		}

	public final void setSession(Session session)
		{
		this.session = session;
		}

	public final Object getContext()
		{
		return this.context;
		}

	public final void setName(String name)
		{
		this.name = name;
		}

	public final void setMainPage(Page page)
		{
		this.page = page;
		}

	/**
	 * Builds the application's page; called once, when the application is made.
	 */
	public abstract void init();

	/**
	 * Called before the events of a request are run.
	 */
	public abstract void prepareToFireEvents();

	/**
	 * Called on a new request that carries no event, after its parameters and session are set;
	 * the page is then rendered again as it is. Applications that rebuild their page for new
	 * parameters override this.
	 */
	public void refresh()
		{
		}

	public void render(Renderer r)
		{
		Application outer = r.enter(this);
		r.raw("<div class=\"application\">");
		if (this.name.length() > 0)
			{
			r.raw("<div class=\"applicationTitle\">").text(this.name).raw("</div>");
			}
		renderContent(r);
		r.enter(outer);
		r.raw("</div>");
		}

	protected void renderContent(Renderer r)
		{
		if (this.page != null)
			{
			this.page.render(r);
			}
		}
	}
