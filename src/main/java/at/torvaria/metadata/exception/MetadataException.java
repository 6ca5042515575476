/*
 * Base checked exception for metadata errors; it copies its message into an error field, which
 * setError can later change without touching the message.
 */
package at.torvaria.metadata.exception;

public class MetadataException extends Exception {
  
  private String error;
  public MetadataException() {
    
  }
  public MetadataException(String cause) {
    super(cause);
    this.error = cause;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }
  
  
  
}
