/*
 * Checked error raised when no free date field remains for date metadata.
 */
package at.torvaria.metadata.exception;

public class AllDateFieldsInUseException extends MetadataException {
  public AllDateFieldsInUseException() {
    super("all date fields are already in use!");
  }
}
