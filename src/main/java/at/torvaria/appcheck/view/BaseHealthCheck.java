/*
 * Stripes action bean that runs configurable health checks and returns the results as an HTML
 * page. Its default handler calls toCheck, which resets the overall state to Success and,
 * depending on HealthCheckSettings, appends memory-pool and per-datasource database TestCases to
 * the shared testcases list. The handler then renders each case as a table row, sets the overall
 * state to Error if any case reports error, and fills both into the HealthCheckTemplate.html
 * classpath resource. doFileSystemTests also appends to testcases, while the SMTP helpers return
 * their results to the caller.
 */
package at.torvaria.appcheck.view;

import at.torvaria.appcheck.utils.HealthCheckSettings;
import at.torvaria.appcheck.utils.TestCase;
import at.torvaria.datasource.DataSourceWrapper;
import at.torvaria.mail.pojo.EmailConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseHealthCheck implements ActionBean {

	/**
	 * Set by Stripes through setContext.
	 */
	private ActionBeanContext context;

	/**
	 * Overall page result: set to Success by toCheck and changed to Error by getHealthCheck when a
	 * row reports error.
	 */
	private String state;

	/**
	 * Accumulates every case produced by the checks, and rows are rendered in the order they were
	 * added.
	 */
	protected List<TestCase> testcases = new ArrayList<TestCase>();
	@Autowired
	protected HealthCheckSettings healthCheckSettings;

	@Autowired
	private DataSourceWrapper datasourceWrapper;

	/**
	 * Execute checks
	 * */
	public void toCheck() {
		state = TestCase.STATE_SUCCESS;
		if (healthCheckSettings.isPermgenCheck() == true) {
			permgenCheck();
		}
		if (healthCheckSettings.isDbCheck() == true) {
			doDBChecks();
		}
	}

	@DefaultHandler
	public Resolution getHealthCheck() {

		// Execute healthchecks
		toCheck();

		StringBuilder sb = new StringBuilder();
		for (TestCase testCase : testcases) {
			sb.append(testCase.getTestCaseRow()).append("\n");
			// Warning rows do not affect the page state. For example, a memory pool at 99% with
			// low priority reads as Warning, so the page stays Success.
			if (testCase.getState().toLowerCase().equals("error")) {
				state = TestCase.STATE_ERROR;
			}
		}
		String html = getHtmlTemplate();

		// String.replace substitutes literally rather than by regex, so the template must contain
		// these exact tokens.
		html = html.replace("${actionBean.state}", state);
		html = html.replace("${actionBean.testcases}", sb.toString());

		return new StreamingResolution("text/html;charset=UTF8", html);
	}

	/*
	 * Getter Setter
	 * 
	 */
	public List<TestCase> getTestcases() {
		return testcases;
	}

	public void setTestcases(List<TestCase> testcases) {
		this.testcases = testcases;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * check free space on disk
	 * */
	protected boolean checkDiskspace(String path) {
		File file = new File(path);
		// getFreeSpace yields 0 for a path that names no partition, so a missing path fails the
		// check.
		long space = file.getFreeSpace();

		// less than 1 GB discspace => warning
		if (space > 1000 * 1000 * 1000/* GB */) {
			return true;
		}
		return false;
	}

	/**
	 * check read/write access to the folder
	 * */
	protected boolean createFile(String filename, String path) {
		// Writes 4096 zero bytes to prove write access. Any exception yields false, and the
		// finally block closes the stream if the write path never reached close.
		OutputStream outputStream = null;
		File f = null;

		try {
			f = new File(path + "/" + filename);
			f.createNewFile();

			byte[] buf = new byte[4096];

			outputStream = new BufferedOutputStream(new FileOutputStream(f));

			outputStream.write(buf);
			outputStream.flush();
			outputStream.close();

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	protected boolean readFile(String filename, String path) {
		try {
			File file = new File(path + "/" + filename);

			// Only existence is checked, so this passes only if createFile has already made the
			// file under the same name and path.
			return file.exists();
		} catch (Exception e) {
			return false;
		}

	}

	protected boolean deleteFile(String filename, String path) {
		try {
			File file = new File(path + "/" + filename);
			// Returns File.delete's result, which is false when the file is absent or cannot be
			// removed.
			return file.delete();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 
	 * DB Test section
	 * 
	 * */
	protected List<TestCase> checkDBConnection(String datasourceKey,
			String url, String username, String password) {
		// Runs create, insert, select, delete and drop in order on one connection. Each step goes
		// through isDbConnected, which returns false instead of throwing, so a failed step does
		// not stop later ones. If getConnection throws, the catch returns just the failed
		// connection case.
		List<TestCase> results = new ArrayList<TestCase>();

		String category = "DB Check - DataSource: " + datasourceKey;

		TestCase connectionTest = new TestCase(category, "DB Connection Test");
		try {
			Connection connect = DriverManager.getConnection(url, username,
					password);

			boolean testresult = (connect != null);

			connectionTest.setState(testresult);
			results.add(connectionTest);

			// The read test runs this constant query, so it does not touch test_table.
			String CHECK_SQL_QUERY = "SELECT 1";
			TestCase createTableTest = new TestCase(category,
					"Create Table Test");
			// Uses MySQL-style backtick quoting, int(11) and AUTO_INCREMENT.
			String CREATE_TABLE_STRING = "CREATE TABLE IF NOT EXISTS `test_table` (`ID` int(11) NOT NULL AUTO_INCREMENT, `Name` varchar(255) DEFAULT NULL,  PRIMARY KEY (`ID`)) ";
			createTableTest.setState(isDbConnected(connect,
					CREATE_TABLE_STRING));
			results.add(createTableTest);

			TestCase writeTest = new TestCase(category, "Write Test");
			String INSERT_STRING = "INSERT INTO `test_table` (`Name`) VALUES ('2345');";
			writeTest.setState(isDbConnected(connect, INSERT_STRING));
			results.add(writeTest);

			TestCase readTest = new TestCase(category, "Read Test");
			readTest.setState(isDbConnected(connect, CHECK_SQL_QUERY));
			results.add(readTest);

			TestCase deleteTest = new TestCase(category, "Delete Test");
			// Removes the row the write test inserted by matching the same Name value.
			String DELETE_STRING = "DELETE FROM `test_table` WHERE `Name`= '2345';";
			deleteTest.setState(isDbConnected(connect, DELETE_STRING));
			results.add(deleteTest);

			TestCase dropTableTest = new TestCase(category, "Drop Table Test");
			String DROP_TABLE_STRING = "DROP TABLE IF EXISTS `test_table`;";
			dropTableTest.setState(isDbConnected(connect, DROP_TABLE_STRING));
			results.add(dropTableTest);

			connect.close();
		} catch (SQLException e) {
			e.printStackTrace();
			connectionTest.setState(false);
			results.add(connectionTest);
		}
		return results;
	}

	/**
	 * Order matters: save creates the file that the read case checks and the delete case removes,
	 * and all four cases go to the shared list.
	 */
	protected void doFileSystemTests(String filename, String filePath) {
		// disk space
		TestCase diskspaceTest = new TestCase("File System Test",
				new StringBuilder().append("Discspace > 1 GB on ").append(
						filePath).toString());
		diskspaceTest.setState(checkDiskspace(filePath));
		// Low priority turns a disk-space failure into a Warning row, which leaves the page state
		// at Success.
		diskspaceTest.setPriorityhigh(false);
		testcases.add(diskspaceTest);

		// save file
		TestCase fileSaveTest = new TestCase("File System Test",
				new StringBuilder().append("Test File savable to ").append(
						filePath).toString());
		fileSaveTest.setState(createFile(filename, filePath));
		testcases.add(fileSaveTest);
		// read file
		TestCase fileReadTest = new TestCase("File System Test",
				new StringBuilder().append("Test File readable from ").append(
						filePath).toString());
		fileReadTest.setState(readFile(filename, filePath));
		testcases.add(fileReadTest);
		// delete file
		TestCase fileDeleteTest = new TestCase("File System Test",
				new StringBuilder().append("Test File delete from ").append(
						filePath).toString());
		fileDeleteTest.setState(deleteFile(filename, filePath));
		testcases.add(fileDeleteTest);
	}

	/**
	 * Check if the connection to the database is established
	 * */
	public static boolean isDbConnected(Connection connect, String query) {
		// Any statement counts as success if it executes without an SQLException. A null
		// connection raises a NullPointerException, which is also caught and yields false.
		boolean isConnected = false;

		try {
			connect.prepareStatement(query).execute();

			isConnected = true;
		} catch (SQLException | NullPointerException e) {

		}
		return isConnected;
	}

	protected boolean validateCredentials(
			EmailConfiguration emailConfiguration, String user, String password) {
		// Opening and closing the transport forces a real connect and login. Any
		// MessagingException, including an authentication failure, returns false.
		try {
			Session session = createSmtpSession(emailConfiguration, user,
					password);
			Transport transport = session.getTransport();
			transport.connect();
			transport.close();
			return true;
		} catch (AuthenticationFailedException e) {
			return false;
		} catch (MessagingException e) {
			return false;
		}
	}

	protected Session createSmtpSession(EmailConfiguration emailConfiguration,
			final String user, final String password) {
		// The transport protocol is set to smtp here, which is what session.getTransport() picks
		// up in validateCredentials.
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", emailConfiguration.getHost());
		// Auth and STARTTLS depend on the configuration's password, not on the user and password
		// arguments. For example, a configured password with an empty user argument enables auth
		// but attaches no Authenticator.
		props.setProperty("mail.smtp.auth",
				StringUtils.isNotEmpty(emailConfiguration.getPassword()) ? "true"
						: "false");
		props.setProperty("mail.smtp.starttls.enable",
				StringUtils.isNotEmpty(emailConfiguration.getPassword()) ? "true"
						: "false");

		// An Authenticator is attached only when both arguments are non-empty.
		if (StringUtils.isNotEmpty(user) && StringUtils.isNotEmpty(password)) {
			return Session.getInstance(props, new Authenticator() {

				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}

			});
		} else {
			return Session.getInstance(props);
		}
	}

	@Override
	public void setContext(ActionBeanContext context) {
		this.context = context;
	}

	@Override
	public ActionBeanContext getContext() {
		return this.context;
	}

	/**
	 * return html template from file
	 */
	private String getHtmlTemplate() {
		// Reads the classpath resource line by line, joining with newlines. On an IOException it
		// prints the trace and returns what was read so far, often an empty string, which leaves
		// the page without markup.
		StringBuilder result = new StringBuilder("");

		// Get file from resources folder
		ClassLoader classLoader = getClass().getClassLoader();
		File file = new File(classLoader.getResource("HealthCheckTemplate.html")
				.getFile());

		try (Scanner scanner = new Scanner(file)) {

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				result.append(line).append("\n");
			}

			scanner.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	protected void doDBChecks() {
		// create testcases for each datasource
		for (String datasourceKey : this.datasourceWrapper.getDataSources().keySet()) {

			BasicDataSource ds = this.datasourceWrapper.getDataSources().get(datasourceKey);
			// Connects through DriverManager with the pool's URL and credentials rather than
			// borrowing a pooled connection.
			this.testcases.addAll(checkDBConnection(datasourceKey, ds.getUrl(), ds.getUsername(), ds.getPassword()));
		}
	}

	public boolean permgenCheck() {
		// Adds one low-priority case per memory pool, skipping pools whose name contains PS
		// Survivor, and returns true once all pools are done.
		Iterator<MemoryPoolMXBean> iter = ManagementFactory.getMemoryPoolMXBeans().iterator();
		while (iter.hasNext()) {
			TestCase tc = new TestCase();
			MemoryPoolMXBean item = iter.next();
			String name = item.getName(); 
			if(name.contains("PS Survivor")){
				continue;
			}
			MemoryType type = item.getType();
			MemoryUsage usage = item.getUsage();
			Double useMax = (double) usage.getMax();
			Double useUsed = (double) usage.getUsed();
			// a pool with no maximum (-1) can't run full
			Double percent = useMax < 0 ? 0 : (100/useMax)*useUsed;
			// With this pattern, a 0 percent prints as .00.
			DecimalFormat df = new DecimalFormat("#.00");
			tc.setName(name + " Usage < 98% USED: "+df.format(percent)+"%");
			tc.setCategory("Tomcat Memory Test " + type.name());
			tc.setState(percent < 98);
			tc.setPriorityhigh(false);
			testcases.add(tc);
		}
		return true;
	}
}
