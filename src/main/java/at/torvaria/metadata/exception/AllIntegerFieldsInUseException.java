/*
 * Checked error raised when no free int field remains for number or dropdown metadata.
 */
package at.torvaria.metadata.exception;

public class AllIntegerFieldsInUseException extends MetadataException {
  public AllIntegerFieldsInUseException() {
    super("all integer fields are already in use!");
  }
}
