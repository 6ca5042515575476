/*
 * Raised by ObjectType for metadata types that have no field family; it carries no message.
 */
package at.torvaria.metadata.exception;

public class UnknownMetadataException extends MetadataException {
  
}
