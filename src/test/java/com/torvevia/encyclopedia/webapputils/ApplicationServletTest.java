/*
 * Starts one embedded Jetty server for the class on a loopback port picked by the OS, serving
 * src/main/webapp under /encyclopedia. Before each test a new empty CookieManager becomes the
 * JVM's default cookie handler, so the cookie from the previous test is dropped and every test
 * opens a new HTTP session. Each test GETs the panel and may then drive the search form. It does
 * so by reading the generated ids of the text box and button from the HTML just returned and
 * POSTing them back. Assertions compare against texts from the resource bundles, so they follow
 * the bundles' wording rather than fixed strings.
 */
package com.torvevia.encyclopedia.webapputils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application served by Jetty from src/main/webapp, its panel requested over HTTP in one
 * HTTP session per test, logged on with a token, for report 201 of the stand-in's default data file.
 */
public class ApplicationServletTest
{
	private static final String PANEL = "/encyclopedia/panel?token=administrator&repID=201";
	private static Server server;
	/**
	 * Both bundles are loaded once from the class path; the assertions read their texts so a
	 * change of wording does not break the tests.
	 */
	private static ResourceBundle encyclopedia = ResourceBundle.getBundle("encyclopedia");
	private static ResourceBundle search = ResourceBundle.getBundle("search");

	@BeforeClass
	public static void start() throws Exception
	{
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/encyclopedia");
		// Parent loader priority makes the web app look up classes and resources through the
		// test's class loader first, so it reads the same bundles the assertions read.
		webapp.setParentLoaderPriority(true);
		// Port 0 lets the OS choose a free port; request reads the real port back from the
		// connector after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(webapp);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Before
	public void newHttpSession()
	{
		// setDefault is JVM-wide, and HttpURLConnection consults it on every request, so the new
		// empty manager forgets the previous test's session cookie.
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void panelHostsTheUnlicensedEncyclopediaAndSearch() throws Exception
	{
		// The null form makes this a GET, the first request of the new session, which carries the
		// token in PANEL's query string.
		String html = request(null);
		assertTrue(html.contains("title=\"" + ResourceBundle.getBundle("wrapper").getString("HIDE_INFO_PANE") + "\""));
		assertTrue(html.contains("<div class=\"applicationTitle\">" + encyclopedia.getString("ENCYCLOPEDIA") + "</div>"));
		assertTrue(html.contains(encyclopedia.getString("INVALID_KEYCODE") + "</span></button><div class=\"drawerBody\">"));
		assertTrue(html.contains(encyclopedia.getString("NO_KEYCODE")));
		assertFalse(html.contains("toolbar"));
		assertTrue(html.contains("<div class=\"applicationTitle\">" + search.getString("SEARCH") + "</div>"));
		assertTrue(html.contains(search.getString("MSG_NOTHING_TO_DISPLAY")));
	}

	@Test
	public void searchShowsTheHitsWithTheirReportLinks() throws Exception
	{
		String html = search(request(null), "sales region");
		assertTrue(html.contains(">Glossary Term</span></th>"));
		assertTrue(html.contains(">Net Sales</span>"));
		assertTrue(html.contains(">Which regions grew this quarter?</span>"));
		assertTrue(html.contains("href=\"javascript:refreshGenericObject(&quot;/viewer/report&quot;,201,&quot;"
			+ search.getString("LOADING_DOCUMENT") + "&quot;);\">Quarterly Sales</a>"));
	}

	@Test
	public void aSearchWithoutHitsReplacesTheHitsByTheNoMatchMessage() throws Exception
	{
		// Searching for sales first shows that a later search without hits replaces the earlier
		// hits; the message's {0} is filled in by hand and its double quotes escaped as the page
		// escapes them.
		String html = search(search(request(null), "sales"), "zebra");
		assertTrue(html.contains(search.getString("MSG_NO_MATCHES").replace("{0}", "zebra").replace("\"", "&quot;")));
		assertFalse(html.contains("Net Sales"));
	}

	@Test
	public void anEmptySearchShowsNothingToDisplay() throws Exception
	{
		// A query made only of a space, a comma and a semicolon is expected to count as empty,
		// again after a search that had hits.
		String html = search(search(request(null), "sales"), " ,;");
		assertTrue(html.contains(search.getString("MSG_NOTHING_TO_DISPLAY")));
		assertFalse(html.contains("Net Sales"));
	}

	/** Types the words into the search box of the page and clicks its button. */
	private static String search(String page, String words) throws Exception
	{
		// The ids have the form c plus digits and are not hard-coded, so they are read from the
		// page just fetched; group 1 of each pattern captures the id.
		String box = find(page, "<input id=\"(c\\d+)\" type=\"text\"");
		String button = find(page, "<button id=\"(c\\d+)\" type=\"button\" onclick=\"fireEvent\\(this.id\\)\">" + search.getString("TXT_SEARCH_BUTTON"));
		// The button's id goes under event and the box's id is the field name; URL-encoding as
		// UTF-8 turns the space in "sales region" into a plus.
		return request("event=" + button + "&" + box + "=" + URLEncoder.encode(words, "UTF-8"));
	}

	private static String find(String html, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(html);
		// The pattern is the failure message, so a failed lookup names the element that was not
		// found.
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** GETs the panel, or POSTs the form to it. */
	private static String request(String form) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + PANEL).openConnection();
		// A null form keeps the default GET; requesting output below makes HttpURLConnection send
		// a POST with the form as its body.
		if (form != null)
		{
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an HTTP error status, so an error page fails the test instead
		// of being searched for texts.
		try (InputStream in = c.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
