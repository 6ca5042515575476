package at.torvaria.filehandle;

import java.io.Closeable;
import java.io.File;

import org.apache.commons.io.IOUtils;

/**
 * Base of the file services, which create the file handles
 */
public abstract class FileService {

	private String localTempDir = System.getProperty("java.io.tmpdir") + "/torvaria";

	/**
	 * Initializes the service, call it after the settings are set
	 */
	public abstract void init();

	public abstract FileHandle createFileHandle(String path);

	public abstract FileHandle createFileHandle(String parent, String path);

	public abstract FileHandle createFileHandle(FileHandle parent, String path);

	/**
	 * Creates the local temp directory if it is missing
	 */
	protected void initLocalTempDir() {
		File dir = new File(localTempDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileHandleException("Couldn't create local temp dir " + localTempDir);
		}
	}

	/**
	 * Local directory where remote files are downloaded to
	 */
	public String getLocalTempDir() {
		return localTempDir;
	}

	public void setLocalTempDir(String localTempDir) {
		this.localTempDir = localTempDir;
	}

	public static void closeQuietly(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}
}
