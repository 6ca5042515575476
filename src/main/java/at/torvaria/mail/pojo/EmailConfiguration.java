/*
 * Holds an SMTP server's host and password as plain mutable properties, read and set through
 * getters and setters.
 */
package at.torvaria.mail.pojo;

/**
 * Settings of an SMTP server
 */
public class EmailConfiguration {

	private String host;

	private String password;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
