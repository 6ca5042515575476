/*
 * Holds one on/off switch per kind of health check, each starting as true, with plain getters and
 * setters. In the shown code, BaseHealthCheck.toCheck reads only the permgen and db switches, and
 * a switch set to false skips all test cases of that kind.
 */
package at.torvaria.appcheck.utils;

public class HealthCheckSettings {
	
	private boolean permgenCheck = true;
	
	private boolean dbCheck = true;
	
	private boolean fileSystemCheck = true;
	
	private boolean smtpCheck = true;
	
	private boolean darksiteCheck = true;

	public boolean isPermgenCheck() {
		return permgenCheck;
	}

	public void setPermgenCheck(boolean permgenCheck) {
		this.permgenCheck = permgenCheck;
	}

	public boolean isDbCheck() {
		return dbCheck;
	}

	public void setDbCheck(boolean dbCheck) {
		this.dbCheck = dbCheck;
	}

	public boolean isFileSystemCheck() {
		return fileSystemCheck;
	}

	public void setFileSystemCheck(boolean fileSystemCheck) {
		this.fileSystemCheck = fileSystemCheck;
	}

	public boolean isSmtpCheck() {
		return smtpCheck;
	}

	public void setSmtpCheck(boolean smtpCheck) {
		this.smtpCheck = smtpCheck;
	}

	public boolean isDarksiteCheck() {
		return darksiteCheck;
	}

	public void setDarksiteCheck(boolean darksiteCheck) {
		this.darksiteCheck = darksiteCheck;
	}
	
}
