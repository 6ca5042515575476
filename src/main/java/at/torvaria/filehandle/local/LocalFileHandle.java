/*
 * Maps a FileHandle onto a path on the local disk. Each query and change goes to a java.io.File
 * that is built from that path on first use and then reused. Directory deletion is recursive:
 * emptyDirectory deletes files and calls deleteDirectory on subdirectories, which empties them
 * before removing them. Writes copy a stream into the file and close both streams, and links are
 * made as filesystem hard links.
 */
package at.torvaria.filehandle.local;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;
import at.torvaria.filehandle.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Handler for a local file or directory
 */
public class LocalFileHandle extends FileHandle {

	private String path;
	private LocalFileService fileService;
	/**
	 * Built on first use by getFileObject. Since path never changes, the cached File always
	 * matches it.
	 */
	private File fileObject;
	
	public LocalFileHandle(String path, LocalFileService fileService) {
		this.path = path;
		this.fileService = fileService;
	}
	
	@Override
	public File getFile() {
		return getFileObject();
	}

	@Override
	public String getName() {
		return getFileObject().getName();
	}
	
	@Override
	public long length() {
		return getFileObject().length();
	}
	
	@Override
	public boolean isDirectory() {
		return getFileObject().isDirectory();
	}
	
	@Override
	public boolean isFile() {
		return getFileObject().isFile();
	}
	
	@Override
	public FileHandle getParent() {
		// The parent comes from the path text, so a bare relative name like "a.txt" has none and
		// throws.
		String parent = getFileObject().getParent();
		if (parent == null) {
			throw new FileHandleException("Parent path is null! " + toString());
		}
		return new LocalFileHandle(parent, fileService);
	}
	
	@Override
	public void mkdirs() {
		getFileObject().mkdirs();
	}
	
	@Override
	public void mkdir() {
		getFileObject().mkdir();
	}
	
	@Override
	public boolean exists() {
		return getFileObject().exists();
	}
	
	@Override
	public boolean delete() {
		return getFileObject().delete();
	}
	
	@Override
	public boolean deleteDirectory() {
		// Contents must go first because File.delete only removes empty directories. The result is
		// that of deleting this directory itself.
		emptyDirectory();
		return getFileObject().delete();
	}
	
	@Override
	public boolean emptyDirectory() {
		// A missing directory does nothing and still reports true. listFiles returns null for a
		// plain file, so such a file is left untouched.
		if (exists()) {
			File[] files = getFileObject().listFiles();
			if (files != null) {
				for (File f : files) {
					LocalFileHandle fh = new LocalFileHandle(f.getPath(), fileService);
					// Anything that is not a regular file, including a directory, recurses through
					// deleteDirectory.
					if (fh.isFile()) {
						fh.delete();
					} else {
						fh.deleteDirectory();
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public List<FileHandle> getFiles() {
		if (isDirectory()) {
			File[] files = getFileObject().listFiles();
			List<FileHandle> fileHandles = new ArrayList<>();
			// listFiles returns null on an I/O error, which yields an empty list here.
			if (files == null) {
				return fileHandles;
			}
			for (File file : files) {
				fileHandles.add(new LocalFileHandle(file.getPath(), fileService));
			}
			return fileHandles;
		}
		throw new FileHandleException("FileHandle" + toString() + " is no directory!");
	}

	@Override
	public long lastModified() {
		return getFileObject().lastModified();
	}
	
	@Override
	public InputStream read() {
		try {
			return new FileInputStream(getFileObject());
		} catch (FileNotFoundException e) {
			throw new FileHandleException("File not found for reading." + toString(), e);
		}
	}

	@Override
	public void write(InputStream input, long contentLength) {
		FileOutputStream fos = null;
		try {
			// FileOutputStream creates or truncates the file, and the whole stream is copied
			// whatever contentLength says.
			fos = new FileOutputStream(getFileObject());
			IOUtils.copy(input, fos);
		} catch (Exception e) {
			throw new FileHandleException("Error when writing to file!", e);
		} finally {
			LocalFileService.closeQuietly(input);
			LocalFileService.closeQuietly(fos);
		}
	}

	@Override
	public void write(InputStream input) {
		write(input, 0);
	}
	
	@Override
	public void write(File file) {
		// Writing a file onto itself would truncate it before it is read, so that case returns
		// without change.
		if (file.getAbsolutePath().equals(getFileObject().getAbsolutePath())) {
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			// write(InputStream, long) closes this stream in its finally block.
			write(fis);
		} catch (FileNotFoundException e) {
			throw new FileHandleException("Error when reading from file and writing to " + toString(), e);
		}
	}
	
	@Override
	public void linkTo(FileHandle existingFile) {
		try {
			// Creates a hard link at this handle's path to the existing file. It fails with an
			// IOException if this path already exists or the two are on different filesystems.
			Files.createLink(getFile().toPath(), existingFile.getFile().toPath());
		} catch (IOException e) {
			throw new FileHandleException("Error when trying to link new file: " + toString() + " to " + existingFile.toString(), e);
		}
	}

	@Override
	public String getPublicUrl() {
		// Local files have no public address, so callers get null.
		return null;
	}
	
	/**
	 * Gets the file object for later operations
	 * @return	the actual file
	 */
	private File getFileObject() {
		if (fileObject == null) {
			fileObject = new File(path);
		}
		return fileObject;
	}
	
	@Override
	protected FileService getFileService() {
		return fileService;
	}

	@Override
	public String toString() {
		return String.valueOf(path);
	}
}
