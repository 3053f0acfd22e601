package com.torvevia.encyclopedia.uitoolkit.ui;

import com.torvevia.encyclopedia.uitoolkit.Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One per web session: writes an application's page as one HTML form, giving every component
 * rendered an id of its own, and hands a posted form back to the components last rendered.
 */
public final class Renderer
	{
	private static final String SCRIPT = "function fireEvent(id){var f=document.forms[0];f.event.value=id;f.submit();}"
		+ "function refreshGenericObject(path,id,loadingText){document.body.textContent=loadingText;"
		+ "top.location.href=path+(path.indexOf('?')<0?'?':'&')+'id='+id;}";

	private StringBuffer html;
	private Map components = new HashMap();
	private Map owners = new HashMap();
	private Application owner;
	private int lastId;

	/**
	 * @return the page of the application as an HTML document
	 */
	public String render(Application application)
		{
		this.html = new StringBuffer("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"style.css\"><script>");
		this.components.clear();
		this.owners.clear();
		raw(SCRIPT).raw("</script></head><body><form method=\"post\"><input type=\"hidden\" name=\"event\" value=\"\">");
		application.render(this);
		return raw("</form></body></html>").html.toString();
		}

	/**
	 * Makes the application the owner of the components rendered from now on.
	 * @return the owner until now, to be entered again afterwards
	 */
	public Application enter(Application application)
		{
		Application outer = this.owner;
		this.owner = application;
		return outer;
		}

	/**
	 * Binds the posted values (parameter name: component id, values as in a servlet's parameter
	 * map) to the components last rendered, then fires the event of the component whose id is
	 * the "event" parameter, for the application owning it.
	 */
	public void post(Map parameters)
		{
		for (Iterator it = this.components.keySet().iterator(); it.hasNext(); )
			{
			String id = (String) it.next();
			String[] value = (String[]) parameters.get(id);
			if (value != null)
				{
				((Component) this.components.get(id)).take(value[0]);
				}
			}
		String[] event = (String[]) parameters.get("event");
		Component source = event == null ? null : (Component) this.components.get(event[0]);
		if (source != null)
			{
			Application application = (Application) this.owners.get(event[0]);
			application.prepareToFireEvents();
			source.fire(application);
			}
		}

	public String id(Component c)
		{
		if (c.id == null)
			{
			c.id = "c" + (++this.lastId);
			}
		return c.id;
		}

	/**
	 * Writes the start of c's element up to its attributes (id, style class, tooltip), and
	 * records c as rendered for the current owner; the caller closes the tag.
	 */
	public Renderer start(String tag, Component c)
		{
		String id = id(c);
		this.components.put(id, c);
		this.owners.put(id, this.owner);
		raw("<" + tag + " id=\"" + id + "\"");
		if (c.styleName.length() > 0)
			{
			raw(" class=\"").text(c.styleName).raw("\"");
			}
		return c.tooltip == null ? this : raw(" title=\"").text(c.tooltip).raw("\"");
		}

	public Renderer raw(String s)
		{
		this.html.append(s);
		return this;
		}

	/**
	 * Writes s escaped for HTML text and attribute values.
	 */
	public Renderer text(String s)
		{
		for (int i = 0; s != null && i < s.length(); i++)
			{
			char ch = s.charAt(i);
			this.html.append(ch == '&' ? "&amp;" : ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : ch == '"' ? "&quot;" : ch == '\'' ? "&#39;" : String.valueOf(ch));
			}
		return this;
		}

	/**
	 * Renders each component the iterator gives.
	 */
	public Renderer all(Iterator it)
		{
		while (it.hasNext())
			{
			((Component) it.next()).render(this);
			}
		return this;
		}
	}
