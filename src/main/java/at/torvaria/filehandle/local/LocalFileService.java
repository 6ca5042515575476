/*
 * Creates LocalFileHandle objects for disk paths and keeps child paths from resolving outside
 * their parent directory; init only prepares the local temp directory.
 */
package at.torvaria.filehandle.local;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;
import at.torvaria.filehandle.FileService;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Local file service
 */
public class LocalFileService extends FileService {

	@Override
	public void init() {
		initLocalTempDir();
	}
	
	@Override
	public FileHandle createFileHandle(String path) {
		return new LocalFileHandle(path, this);
	}

	@Override
	public FileHandle createFileHandle(String parent, String path) {
		return createChildHandle(parent, path);
	}
	
	@Override
	public FileHandle createFileHandle(FileHandle parent, String path) {
		return createChildHandle(parent.getPath(), path);
	}

	private FileHandle createChildHandle(String parentPath, String path) {
		// Both sides are made absolute and normalized before comparing, so parent "/data" with
		// "../etc/x" gives "/etc/x", which fails the check. Path.startsWith compares whole
		// segments, so "/database" does not count as inside "/data". The handle keeps the
		// unnormalized joined path.
		String fullPath = parentPath + "/" + path;
		Path base = Paths.get(parentPath + "/").toAbsolutePath().normalize();
		Path target = Paths.get(fullPath).toAbsolutePath().normalize();
		if (!target.startsWith(base)) {
			throw new FileHandleException("Path " + path + " is outside of parent directory " + parentPath);
		}
		return new LocalFileHandle(fullPath, this);
	}
}
