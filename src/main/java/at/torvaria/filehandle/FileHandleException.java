package at.torvaria.filehandle;

/**
 * Thrown when a file handle operation fails
 */
public class FileHandleException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FileHandleException(String message) {
		super(message);
	}

	public FileHandleException(String message, Throwable cause) {
		super(message, cause);
	}
}
