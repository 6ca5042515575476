/*
 * Checks the health-check page and the helpers of BaseHealthCheck. A full request through the mock
 * web app must report success, with one memory row per JVM memory pool and six passing database
 * rows per data source. An added data source with a wrong password must turn the page to Error.
 * SMTP credentials are checked against a local GreenMail server, and the file-system checks run in
 * a temporary folder. The page tests share the static context of TestWebApp, so the test that adds
 * a data source removes it in finally.
 */
package at.torvaria.appcheck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.torvaria.TestWebApp;
import at.torvaria.appcheck.utils.TestCase;
import at.torvaria.datasource.DataSourceWrapper;
import at.torvaria.mail.pojo.EmailConfiguration;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.stripes.mock.MockRoundtrip;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseHealthCheckTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String URL = "/at/torvaria/appcheck/view/BaseHealthCheck.action";

	/**
	 * Counts by splitting, and limit -1 keeps trailing empty parts. For example, "aXbX" split on
	 * "X" gives 3 parts, so the count is 2. part is a regex, so it must not hold special
	 * characters.
	 */
	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void healthCheckPageHasMemoryAndDatabaseRows() throws Exception {
		MockRoundtrip trip = new MockRoundtrip(TestWebApp.context(), URL);
		trip.execute();
		String html = trip.getOutputString();

		assertTrue(html, html.contains("<h1>Success</h1>"));
		// One Memory Test row is expected for each memory pool that the running JVM reports, so
		// the expected count depends on the JVM and its collector.
		assertEquals(ManagementFactory.getMemoryPoolMXBeans().size(), count(html, "Memory Test"));
		for (String datasource : new String[] { "torvaria_a", "torvaria_b" }) {
			// Each of the two configured data sources must give exactly six successful DB Check
			// rows.
			assertEquals(html, 6, count(html, "<td class=success>Success</td><td>DB Check - DataSource: " + datasource));
		}
		// No row may show a used value that starts with a minus sign.
		assertFalse(html, html.contains("USED: -"));
		try (Connection connection = TestWebApp.bean(DataSourceWrapper.class).getConnection()) {
			// A query on a table that does not exist must make isDbConnected return false.
			assertFalse(BaseHealthCheck.isDbConnected(connection, "SELECT * FROM no_such_table"));
		}
	}

	@Test
	public void wrongDatabasePasswordGivesErrorRow() throws Exception {
		DataSourceWrapper wrapper = TestWebApp.bean(DataSourceWrapper.class);
		BasicDataSource wrong = new BasicDataSource();
		// Uses the same URL as torvaria_a but a wrong password, so only the connection test of
		// this entry fails.
		wrong.setUrl(wrapper.getDataSources().get("torvaria_a").getUrl());
		wrong.setUsername("torvaria");
		wrong.setPassword("wrong");
		// The map belongs to the shared wrapper bean, so the entry shows up on the next page
		// request and is removed in finally.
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

	@Test
	public void smtpCredentialsAreCheckedPerCall() {
		// Binds SMTP port 25 on localhost, so the test fails if that port is taken or cannot be
		// bound.
		GreenMail greenMail = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("mailer", "secret");
		greenMail.start();
		try {
			EmailConfiguration config = new EmailConfiguration();
			config.setHost("localhost");
			// The config already holds the correct password, so the failing call below shows that
			// the password argument is what gets checked.
			config.setPassword("secret");
			BaseHealthCheck check = new BaseHealthCheck() {
			};

			assertTrue(check.validateCredentials(config, "mailer", "secret"));
			assertFalse(check.validateCredentials(config, "mailer", "nope"));
			// Repeating the good credentials after a failure shows that the failed check leaves
			// nothing behind that breaks the next call.
			assertTrue(check.validateCredentials(config, "mailer", "secret"));
		} finally {
			greenMail.stop();
		}
	}

	private static List<String> states(List<TestCase> testcases) {
		List<String> states = new ArrayList<String>();
		for (TestCase testCase : testcases) {
			states.add(testCase.getState());
		}
		return states;
	}

	@Test
	public void fileSystemTestsSaveReadAndDeleteAFile() throws Exception {
		BaseHealthCheck check = new BaseHealthCheck() {
		};
		String path = folder.getRoot().getAbsolutePath();
		check.doFileSystemTests("check.txt", path);

		// doFileSystemTests adds four test cases. The first is the disc-space check, which may end
		// in a warning. The other three must all succeed and must leave no check.txt behind.
		assertEquals(4, check.getTestcases().size());
		assertEquals("Discspace > 1 GB on " + path, check.getTestcases().get(0).getName());
		assertTrue(check.getTestcases().get(0).getState().matches("Success|Warning"));
		assertEquals(Arrays.asList("Success", "Success", "Success"), states(check.getTestcases()).subList(1, 4));
		assertFalse(new File(path, "check.txt").exists());

		BaseHealthCheck missing = new BaseHealthCheck() {
		};
		// In a directory that does not exist, the disc-space check only warns, while the three
		// file steps give errors.
		missing.doFileSystemTests("check.txt", path + "/missing");
		assertEquals(Arrays.asList("Warning", "Error", "Error", "Error"), states(missing.getTestcases()));
	}
}
