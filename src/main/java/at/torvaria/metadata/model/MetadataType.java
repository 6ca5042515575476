/*
 * Kinds of metadata input. ObjectType maps most of them to a storage-field family, and the rest
 * raise UnknownMetadataException.
 */
package at.torvaria.metadata.model;

public enum MetadataType {
  TEXT,
  TEXT_AREA,

  FORMATTED_TEXT,
  DROPDOWN,
  CHECKBOX,
  RADIOBUTTONS,
  DATE_TIME,
  DATE,
  LINK,
  EMAIL,
  NUMBER,
  FLOATING_NUMBER,
  LEARNING_COMBOBOX,
  STATIC_TEXT,
  DURATION;

 
}
