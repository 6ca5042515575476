/*
 * Checked error raised when no free double field remains for floating-number or duration metadata.
 */
package at.torvaria.metadata.exception;

public class AllDoubleFieldsInUseException extends MetadataException {
  public AllDoubleFieldsInUseException() {
    super("all double fields are already in use!");
  }
}
