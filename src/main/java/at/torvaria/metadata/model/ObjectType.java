/*
 * Object type entity that owns metadata groups and gives each metadata a storage field name.
 * getAllMetadata flattens every group's metadata into a fresh list, and both the export-name
 * lookups and the free-field search scan that list. getFreeMetadataField picks a field family from
 * the metadata type and returns the lowest-numbered name in that family that no metadata uses yet.
 * When every name in the family is taken, it throws that family's exception. The group list is
 * created empty on first access when none is set.
 */
package at.torvaria.metadata.model;

import at.torvaria.messaging.MessageContent;
import at.torvaria.metadata.exception.AllBitFieldsInUseException;
import at.torvaria.metadata.exception.AllDateFieldsInUseException;
import at.torvaria.metadata.exception.AllDoubleFieldsInUseException;
import at.torvaria.metadata.exception.AllIntegerFieldsInUseException;
import at.torvaria.metadata.exception.AllStringFieldsInUseException;
import at.torvaria.metadata.exception.UnknownMetadataException;
import at.torvaria.metadata.model.base.BaseObjectType;

import java.util.ArrayList;
import java.util.List;

public class ObjectType extends BaseObjectType implements MessageContent {
  private static final long serialVersionUID = 1L;
  /**
   * These are the sizes of the field families searched by getFreeMetadataField. String, date,
   * double and int names run from 1 to the count, for example string1 to string50. Bit names run
   * from 0 to the count minus 1, that is bit0 to bit19.
   */
  public static int STRING_FIELDS_COUNT = 50;
  public static int DATE_FIELDS_COUNT = 5;
  public static int DOUBLE_FIELDS_COUNT = 15;
  public static int INTEGER_FIELDS_COUNT = 50;
  public static int BIT_FIELDS_COUNT = 20;

  public ObjectType(Integer id) {
    super(id);
  }

  /**
   * Default constructor.
   */
  public ObjectType() {
    super();
  }

  @Override
  public String getMessageObjectName() {
    return new StringBuilder("ObjectType_").append(getId()).toString();
  }

  @Override
  public Integer getMessageObjectId() {
    return getId();
  }

  /**
   * Builds a new list on each call, so adding to or removing from it leaves the groups unchanged.
   * Groups whose metadata is null are skipped.
   */
  public List<Metadata> getAllMetadata() {
    List<Metadata> list = new ArrayList<Metadata>();
    if (getMetadataGroups() == null) {
      return list;
    }
    for (MetadataGroup meta : this.getMetadataGroups()) {
      if (meta.getMetadata() != null) {
        list.addAll(meta.getMetadata());
      }
    }

    return list;
  }

  @Override
  public List<MetadataGroup> getMetadataGroups() {
    if (super.getMetadataGroups() == null) {
      setMetadataGroups(new ArrayList<MetadataGroup>());
    }
    return super.getMetadataGroups();
  }

  /**
   * This is a linear scan that returns the first metadata whose export name matches, or null. Each
   * scanned metadata needs a non-null export name, because equals is called on it.
   */
  public Metadata getMetadataByExportName(String exportName) {
    for (Metadata meta : this.getAllMetadata()) {
      if (meta.getExportName().equals(exportName)) {
        return meta;

      }
    }
    return null;
  }

  /**
   * Returns null when no metadata has this export name; otherwise it returns that metadata's field
   * name, which may itself be null.
   */
  public String getFieldNameByExportName(String exportName) {
    Metadata meta = this.getMetadataByExportName(exportName);
    return meta != null ? meta.getFieldName() : null;
  }

  /**
   * The result depends only on the field names already assigned, so two calls with no assignment
   * between them return the same name. For example, if string1 and string3 are in use, TEXT yields
   * string2.
   */
  public String getFreeMetadataField(MetadataType type)
      throws AllStringFieldsInUseException, AllDateFieldsInUseException,
      AllIntegerFieldsInUseException, UnknownMetadataException,
      AllDoubleFieldsInUseException, AllBitFieldsInUseException {
    if (type == MetadataType.TEXT || type == MetadataType.TEXT_AREA
        || type == MetadataType.EMAIL || type == MetadataType.LINK) {
      for (int i = 1; i < STRING_FIELDS_COUNT + 1; i++) {
        if (isUnusedField("string" + i)) {
          return "string" + i;
        }
      }
      throw new AllStringFieldsInUseException();
    }
    if (type == MetadataType.DATE || type == MetadataType.DATE_TIME) {
      for (int i = 1; i < DATE_FIELDS_COUNT + 1; i++) {
        if (isUnusedField("date" + i)) {
          return "date" + i;
        }
      }
      throw new AllDateFieldsInUseException();
    }
    if (type == MetadataType.NUMBER || type == MetadataType.DROPDOWN) {
      for (int i = 1; i < INTEGER_FIELDS_COUNT + 1; i++) {
        if (isUnusedField("int" + i)) {
          return "int" + i;
        }
      }
      throw new AllIntegerFieldsInUseException();
    }
    if (type == MetadataType.FLOATING_NUMBER || type == MetadataType.DURATION) {
      for (int i = 1; i < DOUBLE_FIELDS_COUNT + 1; i++) {
        if (isUnusedField("double" + i)) {
          return "double" + i;
        }
      }
      throw new AllDoubleFieldsInUseException();
    }
    // Bit fields start at 0, unlike the other families, so with bit0 in use, CHECKBOX yields bit1.
    if (type == MetadataType.CHECKBOX) {
      for (int i = 0; i < BIT_FIELDS_COUNT; i++) {
        if (isUnusedField("bit" + i)) {
          return "bit" + i;
        }
      }
      throw new AllBitFieldsInUseException();
    }
    // The fixed name static is returned without any usage check, so several static-text metadata
    // can share it.
    if (type == MetadataType.STATIC_TEXT) {
      return "static";
    }
    // Reached for FORMATTED_TEXT, RADIOBUTTONS, LEARNING_COMBOBOX and for a null type.
    throw new UnknownMetadataException();

  }

  /**
   * A field counts as used only when some metadata has exactly this field name. Metadata without a
   * field name never block one.
   */
  private Boolean isUnusedField(String field) {
    for (Metadata meta : this.getAllMetadata()) {
      if (meta.getFieldName() != null && meta.getFieldName().equals(field)) {
        return false;
      }
    }
    return true;
  }
}
