/*
 * Whether a metadata is shown or hidden; Metadata's initialize sets it to VISIBLE.
 */
package at.torvaria.metadata.model;

public enum Visibility {
  VISIBLE,
  HIDDEN;

}
