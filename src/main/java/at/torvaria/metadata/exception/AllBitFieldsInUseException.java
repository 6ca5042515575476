/*
 * Checked error raised when no free bit field remains for checkbox metadata.
 */
package at.torvaria.metadata.exception;

public class AllBitFieldsInUseException extends MetadataException {
  public AllBitFieldsInUseException() {
    super("all bit fields are already in use!");
  }
}
