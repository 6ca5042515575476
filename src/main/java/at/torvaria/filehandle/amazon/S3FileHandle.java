/*
 * Represents one key in an S3 bucket as a FileHandle and hands every remote call to the
 * S3FileService it was created with. getFileObject fetches the S3 object for the key on first use
 * and caches it. length, lastModified, read, exists and getFile all go through that cache, so a
 * handle shows the object as it was when first fetched. If the object carries a "link"
 * user-metadata entry, the fetch resolves it to the linked key. Directories are not stored
 * objects: a key counts as a directory when its last segment has no dot, and directory operations
 * work on the listing of keys under that prefix.
 */
package at.torvaria.filehandle.amazon;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;
import at.torvaria.filehandle.FileService;

import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Implementation of file handle for Amazon S3 files
 */
public class S3FileHandle extends FileHandle {

	private S3FileService fileService;
	/**
	 * Holds the object for this key, or the object its link points to. It is only trusted while
	 * fileObjectInit is true, and read() clears that flag to force a new fetch.
	 */
	private S3Object fileObject;
	private boolean fileObjectInit;
	private String path;

	public S3FileHandle(String path, S3FileService fileService) {
		this.fileService = fileService;
		this.path = path;
		fileObjectInit = false;
	}

	@Override
	public File getFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		File localFile = null;
		try {
			// The temp copy mirrors the key under the service's temp dir, so key "img/a.png"
			// becomes tempDir/img/a.png. Any older copy is deleted first so the download never
			// mixes with stale bytes.
			localFile = new File(fileService.getLocalTempDir() + "/" + path);
			if (localFile.exists()) {
				boolean ok = localFile.delete();
				if (!ok) {
					throw new FileHandleException("Couldn't delete previous instance of local file.");
				}
			}
			localFile.getParentFile().mkdirs();
			// When no remote object exists, the caller gets a File that is absent on disk rather
			// than an error.
			if (!exists()) {
				return localFile;
			}

			is = read();
			fos = new FileOutputStream(localFile);
			IOUtils.copy(is, fos);
		} catch (Exception e) {
			throw new FileHandleException("Error when trying to download remote file to local temp file.", e);
		} finally {
			FileService.closeQuietly(is);
			FileService.closeQuietly(fos);
		}
		return localFile;
	}

	@Override
	public String getName() {
		// Takes the text after the last slash, so "docs/report.pdf" gives "report.pdf". With no
		// slash, lastIndexOf is -1 and the whole path is returned.
		int lastSlash = path.lastIndexOf("/");
		return path.substring(lastSlash + 1, path.length());
	}

	@Override
	protected FileService getFileService() {
		return fileService;
	}

	@Override
	public long length() {
		S3Object obj = getFileObject();
		return obj.getObjectMetadata().getContentLength();
	}

	@Override
	public boolean isDirectory() {
		// Any dot marks a file, so "docs/v1.2" counts as a file and "docs/README" as a directory.
		if (getName().contains(".")) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isFile() {
		return !isDirectory();
	}

	@Override
	public FileHandle getParent() {
		// java.io.File does the splitting, so "a/b/c.txt" gives "a/b", and a single-segment key
		// has no parent.
		String parent = new File(path).getParent();
		if (parent == null) {
			throw new FileHandleException("Parent directory of FileHandle " + toString() + " is null!");
		}
		return new S3FileHandle(parent, fileService);
	}

	/**
	 * S3 has no directory objects, so creating directories does nothing.
	 */
	@Override
	public void mkdirs() {
	}

	@Override
	public void mkdir() {
	}

	@Override
	public boolean exists() {
		// getFileObject reports a missing object as a FileHandleException without a cause, which
		// maps to false. An exception that carries a cause comes from a failed request and is
		// rethrown.
		try {
			S3Object obj = getFileObject();
			if (obj != null) {
				return true;
			}
		} catch (FileHandleException e) {
			if (e.getCause() != null) {
				throw e; // the request failed, the file may still exist
			}
		}
		return false;
	}

	@Override
	public boolean delete() {
		// For a directory key, every object under its prefix is deleted first. The key itself is
		// then deleted whether or not an object is stored there.
		if (isDirectory()) {
			deleteDirectory();
		}
		fileService.deleteObject(path);
		return true;
	}

	@Override
	public boolean deleteDirectory() {
		if (isDirectory()) {
			emptyDirectory();
		}
		return true;
	}

	@Override
	public boolean emptyDirectory() {
		if (!isDirectory()) {
			throw new FileHandleException("FileHandle" + toString() + " is no directory!");
		}
		// listObjects adds a trailing slash to the prefix, so "docs" removes "docs/..." keys but
		// not "docsOld/..." keys.
		List<S3ObjectSummary> summaries = fileService.listObjects(path);
		for (S3ObjectSummary summary : summaries) {
			fileService.deleteObject(summary.getKey());
		}
		return true;
	}

	@Override
	public long lastModified() {
		return getFileObject().getObjectMetadata().getLastModified().getTime();
	}

	@Override
	public InputStream read() {
		try {
			// Probes the cached stream. If an earlier read closed it, clearing the flag makes
			// getFileObject fetch a fresh object and stream.
			getFileObject().getObjectContent().available();
		} catch (IOException e) {
			// Object content may be closed, need to reinit
			fileObjectInit = false;
		}

		return getFileObject().getObjectContent();
	}

	@Override
	public void write(InputStream input, long contentLength) {
		fileService.uploadFile(path, input, contentLength);
	}

	@Override
	public void write(File file) {
		fileService.uploadFile(path, file);
	}

	@Override
	public void write(InputStream input) {
		try {
			// The stream length is unknown here, so the whole stream is buffered in memory to give
			// the upload an exact content length.
			byte[] bytes = IOUtils.toByteArray(input);
			FileService.closeQuietly(input);
			write(new ByteArrayInputStream(bytes), bytes.length);
		} catch (Exception e) {
			throw new FileHandleException("Error when uploading file to Amazon.", e);
		}

	}

	@Override
	public List<FileHandle> getFiles() {
		if (!isDirectory()) {
			throw new FileHandleException("FileHandle" + toString() + " is no directory!");
		}
		List<S3ObjectSummary> summaries = fileService.listObjects(path);
		List<FileHandle> fileHandles = new ArrayList<>(summaries.size());
		for (S3ObjectSummary summary : summaries) {
			// Each returned handle gets the full key, nested keys included.
			fileHandles.add(new S3FileHandle(summary.getKey(), fileService));
		}
		return fileHandles;
	}

	@Override
	public void linkTo(FileHandle linkTo) {
		// Stores an empty object at this key that points to the other path; getFileObject on this
		// key then returns the target object.
		fileService.linkPath(getPath(), linkTo.getPath());
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getPublicUrl() {
		return fileService.getPublicUrl() + "/" + getPath();
	}

	public S3Object getFileObject() {
		if (!fileObjectInit) {
			// A null from the service means a 404. It is thrown here without a cause so exists()
			// can tell it apart from a failed request.
			fileObject = fileService.getObject(path);
			if (fileObject == null) {
				throw new FileHandleException("Remote file doesn't exist!");
			}
			Map<String, String> userOptions = fileObject.getObjectMetadata().getUserMetadata();
			// Only one hop is followed: if the linked object itself carries a link, it is returned
			// as is.
			if (userOptions != null && userOptions.containsKey("link")) {
				fileObject = fileService.getObject(userOptions.get("link"));
			}
			// The flag is set before the second null check, so a link to a missing key caches null
			// and later calls return null instead of throwing.
			fileObjectInit = true;
			if (fileObject == null) {
				throw new FileHandleException("Remote file doesn't exist!");
			}
		}
		return fileObject;
	}

	@Override
	public String toString() {
		return path;
	}
}
