/*
 * Builds a mock servlet context from the project's web.xml, so that tests can run Stripes requests
 * and fetch Spring beans. context() parses the file on its first call. It copies the context
 * parameters and registers the listener, the filter with its init parameters, and the servlet,
 * each taken from the first element with the matching tag. The context is then cached in a static
 * field that all tests share. bean() reaches the Spring web application context through context(),
 * so calling it also triggers the one-time setup.
 */
package at.torvaria;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sourceforge.stripes.mock.MockServletContext;

import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web application as web.xml joins it (context parameters, listener, Stripes filter and
 * servlet), started once in Stripes' mock servlet container.
 */
public final class TestWebApp {

	private static MockServletContext context;

	private TestWebApp() {
	}

	/**
	 * Holding the lock around the null check keeps tests on parallel threads from building two
	 * contexts. The path is relative, so tests must run with the project root as their working
	 * directory.
	 */
	public static synchronized MockServletContext context() throws Exception {
		if (context == null) {
			Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File("src/main/webapp/WEB-INF/web.xml"));
			MockServletContext servletContext = new MockServletContext("torvaria");
			servletContext.addAllInitParameters(params(webXml.getDocumentElement(), "context-param"));
			// type() and text() use only the first match of a tag in the document, so a single
			// listener, filter and servlet are registered.
			servletContext.addListener(type(webXml, "listener-class", ServletContextListener.class).newInstance());
			Element filter = (Element) webXml.getElementsByTagName("filter").item(0);
			servletContext.addFilter(type(webXml, "filter-class", Filter.class), text(filter, "filter-name"),
					params(filter, "init-param"));
			servletContext.setServlet(type(webXml, "servlet-class", HttpServlet.class),
					text(webXml.getDocumentElement(), "servlet-name"), null);
			context = servletContext;
		}
		return context;
	}

	public static <T> T bean(Class<T> type) throws Exception {
		// getRequiredWebApplicationContext throws IllegalStateException when no Spring root
		// context is registered in the servlet context.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(context()).getBean(type);
	}

	private static <T> Class<? extends T> type(Document webXml, String tag, Class<T> base) throws Exception {
		// asSubclass throws ClassCastException when the class named in web.xml does not extend
		// base.
		return Class.forName(text(webXml.getDocumentElement(), tag)).asSubclass(base);
	}

	private static String text(Element parent, String tag) {
		// item(0) is null when the tag is missing, which ends in a NullPointerException. trim
		// drops the whitespace around the text in the XML.
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static Map<String, String> params(Element parent, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			// A repeated param-name keeps its last value.
			params.put(text((Element) nodes.item(i), "param-name"), text((Element) nodes.item(i), "param-value"));
		}
		return params;
	}
}
