package at.torvaria.filehandle;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Handle for a file or directory of a file service
 */
public abstract class FileHandle {

	/**
	 * @return a local file with the content of this handle
	 */
	public abstract File getFile();

	public abstract String getName();

	protected abstract FileService getFileService();

	public abstract long length();

	public abstract boolean isDirectory();

	public abstract boolean isFile();

	public abstract FileHandle getParent();

	public abstract void mkdirs();

	public abstract void mkdir();

	public abstract boolean exists();

	public abstract boolean delete();

	public abstract boolean deleteDirectory();

	public abstract boolean emptyDirectory();

	public abstract long lastModified();

	public abstract InputStream read();

	public abstract void write(InputStream input, long contentLength);

	public abstract void write(File file);

	public abstract void write(InputStream input);

	/**
	 * @return the handles of the files in this directory
	 */
	public abstract List<FileHandle> getFiles();

	/**
	 * Makes this handle a link to the given existing file
	 */
	public abstract void linkTo(FileHandle linkTo);

	public abstract String getPath();

	/**
	 * @return the public url of this file, or null if it has none
	 */
	public abstract String getPublicUrl();
}
