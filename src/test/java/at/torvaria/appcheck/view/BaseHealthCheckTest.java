package at.torvaria.appcheck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.torvaria.TestWebApp;
import at.torvaria.datasource.DataSourceWrapper;

import java.lang.management.ManagementFactory;

import net.sourceforge.stripes.mock.MockRoundtrip;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;

public class BaseHealthCheckTest {

	private static final String URL = "/at/torvaria/appcheck/view/BaseHealthCheck.action";

	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void healthCheckPageHasMemoryAndDatabaseRows() throws Exception {
		MockRoundtrip trip = new MockRoundtrip(TestWebApp.context(), URL);
		trip.execute();
		String html = trip.getOutputString();

		assertTrue(html, html.contains("<h1>Success</h1>"));
		assertEquals(ManagementFactory.getMemoryPoolMXBeans().size(), count(html, "Memory Test"));
		for (String datasource : new String[] { "torvaria_a", "torvaria_b" }) {
			assertEquals(html, 6, count(html, "<td class=success>Success</td><td>DB Check - DataSource: " + datasource));
		}
	}

	@Test
	public void wrongDatabasePasswordGivesErrorRow() throws Exception {
		DataSourceWrapper wrapper = TestWebApp.bean(DataSourceWrapper.class);
		BasicDataSource wrong = new BasicDataSource();
		wrong.setUrl(wrapper.getDataSources().get("torvaria_a").getUrl());
		wrong.setUsername("torvaria");
		wrong.setPassword("wrong");
		wrapper.getDataSources().put("wrong", wrong);
		try {
			MockRoundtrip trip = new MockRoundtrip(TestWebApp.context(), URL);
			trip.execute();
			String html = trip.getOutputString();

			assertTrue(html, html.contains("<h1>Error</h1>"));
			assertTrue(html, html.contains("<td class=error>Error</td><td>DB Check - DataSource: wrong</td><td>DB Connection Test</td>"));
		} finally {
			wrapper.getDataSources().remove("wrong");
		}
	}
}
