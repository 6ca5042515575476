/*
 * Checked error raised when no free string field remains for text, text-area, email or link
 * metadata.
 */
package at.torvaria.metadata.exception;

public class AllStringFieldsInUseException extends MetadataException {
  public AllStringFieldsInUseException() {
    super("all string fields are already in use!");
  }
}
