/*
 * Implements DataSource over a map of named DBCP pools. Each call is forwarded to the pool whose
 * name the current thread holds in ProductInformationPool, or to defaultDataSource when that name
 * is empty. Because routing happens per call, a thread must select its data source before asking
 * for a connection. Closing the wrapper closes the pools in the map.
 */
package at.torvaria.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceWrapper implements DataSource {

	private Map<String, BasicDataSource> dataSources;

	private String defaultDataSource;

	/**
	 * Kept only through its accessors; routing here never reads it.
	 */
	private Boolean toCheckHostnames = true;

	protected final Log log = LogFactory.getLog (getClass ());


	public DataSourceWrapper () {

		this.dataSources = new HashMap<String, BasicDataSource> ();
	}


	public Connection getConnection () throws SQLException {

		return getCurrentDataSource ().getConnection ();
	}

	public Connection getConnection (String username, String password) throws SQLException {

		return getCurrentDataSource ().getConnection (username, password);
	}

	public PrintWriter getLogWriter () throws SQLException {

		return getCurrentDataSource ().getLogWriter ();
	}

	public int getLoginTimeout () throws SQLException {

		return getCurrentDataSource ().getLoginTimeout ();
	}

	public void setLogWriter (PrintWriter out) throws SQLException {

		getCurrentDataSource ().setLogWriter (out);
	}

	public void setLoginTimeout (int seconds) throws SQLException {

		getCurrentDataSource ().setLoginTimeout (seconds);
	}

	public void setDataSources (Map<String, BasicDataSource> dataSources) {

		this.dataSources = dataSources;
	}

	/**
	 * Any Throwable while reading the thread-local counts as no name. An empty name falls back to
	 * the default, provided the default is non-empty. Examples: thread name "shopdb" selects pool
	 * "shopdb"; a null name with default "main" selects "main"; an unknown name throws an
	 * SQLException that includes it.
	 */
	private DataSource getCurrentDataSource () throws SQLException {

		String dataSource = null;

		try {

			dataSource = ProductInformationPool.getCurrentDatasource ();

		} catch (Throwable e) {

			/* ignore this */
		}

		if (StringUtils.isEmpty (dataSource) && StringUtils.isNotEmpty (defaultDataSource)) {

			dataSource = defaultDataSource;
		}

		// With both names empty the key is null or empty, and this throws unless such a key is
		// mapped.
		DataSource ds = dataSources.get (dataSource);

		if (ds == null) {

			throw new SQLException ("No datasource in session defined, or couldn't find datasource: " + dataSource);
		}

		return ds;
	}

	public String getDefaultDataSource () {

		return defaultDataSource;
	}

	public void setDefaultDataSource (String defaultDataSource) {

		this.defaultDataSource = defaultDataSource;
	}

	/**
	 * Closes the pools one by one; an exception from one ends the loop.
	 */
	public void close () throws SQLException {

		for (String ds : dataSources.keySet ()) {

			dataSources.get (ds).close ();
		}
	}

	public Map<String, BasicDataSource> getDataSources () {

		return dataSources;
	}

	@Override
	public boolean isWrapperFor (Class<?> iface) throws SQLException {

		throw new SQLException ("Not implemented!");
	}

	@Override
	public <T> T unwrap (Class<T> iface) throws SQLException {

		throw new SQLException ("Not implemented!");
	}

	public Boolean getToCheckHostnames() {
		return toCheckHostnames;
	}

	public void setToCheckHostnames(Boolean toCheckHostnames) {
		this.toCheckHostnames = toCheckHostnames;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}

}
