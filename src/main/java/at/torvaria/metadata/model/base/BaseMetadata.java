package at.torvaria.metadata.model.base;

import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.Metadata;
import at.torvaria.metadata.model.MetadataType;
import at.torvaria.metadata.model.PredefinedValue;
import at.torvaria.metadata.model.Visibility;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for metadata field definitions. Identity rests on the id, with -1 meaning no id yet. equals
 * and hashCode both depend on it, so the id must not change while the object sits in a hash-based
 * collection.
 */
public abstract class BaseMetadata implements Serializable, Cloneable {
	
	/**
	 * Apache Commons Logging instance.
	 */
	protected final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Reference.
	 */
	public static String REF = "Metadata";

    /**
     * Constant for the 'id' property.
     */
	public static final String PROP_ID = "id";
	
    /**
     * Constant for the 'creationDate' property.
     */
	public static final String PROP_CREATION_DATE = "creationDate";
	
    /**
     * Constant for the 'editDate' property.
     */
	public static final String PROP_EDIT_DATE = "editDate";
	
    /**
     * Constant for the 'lastModifiedBy' property.
     */
	public static final String PROP_LAST_MODIFIED_BY = "lastModifiedBy";
	
    /**
     * Constant for the 'fieldName' property.
     */
	public static final String PROP_FIELD_NAME = "fieldName";
	
    /**
     * Constant for the 'required' property.
     */
	public static final String PROP_REQUIRED = "required";
	
    /**
     * Constant for the 'exportName' property.
     */
	public static final String PROP_EXPORT_NAME = "exportName";
	
    /**
     * Constant for the 'validationPattern' property.
     */
	public static final String PROP_VALIDATION_PATTERN = "validationPattern";
	
    /**
     * Constant for the 'multiLanguage' property.
     */
	public static final String PROP_MULTI_LANGUAGE = "multiLanguage";
	
    /**
     * Constant for the 'metadataType' property.
     */
	public static final String PROP_METADATA_TYPE = "metadataType";
	
    /**
     * Constant for the 'visibility' property.
     */
	public static final String PROP_VISIBILITY = "visibility";
	
    /**
     * Constant for the 'content' property.
     */
	public static final String PROP_CONTENT = "content";
	
    /**
     * Constant for the 'predefinedValues' property.
     */
	public static final String PROP_PREDEFINED_VALUES = "predefinedValues";
	
    /**
     * Field for the 'id' property.
     */
	private Integer id;
	
    /**
     * Field for the 'creationDate' property.
     */
	private Date creationDate;
	
    /**
     * Field for the 'editDate' property.
     */
	private Date editDate;
	
    /**
     * Field for the 'lastModifiedBy' property.
     */
	private String lastModifiedBy;
	
    /**
     * Field for the 'fieldName' property.
     */
	private String fieldName;
	
    /**
     * Field for the 'required' property.
     */
	private boolean required;
	
    /**
     * Field for the 'exportName' property.
     */
	private String exportName;
	
    /**
     * Field for the 'validationPattern' property.
     */
	private String validationPattern;
	
    /**
     * Field for the 'multiLanguage' property.
     */
	private boolean multiLanguage;
	
    /**
     * Field for the 'metadataType' property.
     */
	private MetadataType metadataType;
	
    /**
     * Field for the 'visibility' property.
     */
	private Visibility visibility;
	
    /**
     * Field for the 'content' property.
     */
	private Map<String, Content> content;
	
    /**
     * Field for the 'predefinedValues' property.
     */
	private List<PredefinedValue> predefinedValues;
	
    /**
     * Constructor.
     */
	public BaseMetadata () {
		// -1 marks an object without an id. equals never treats two such objects as equal, so
		// fresh instances stay distinct in sets.
		this(Integer.valueOf(-1));
	}
	
    /**
     * Constructor.
     *
	 * @param id The id.
     */
	public BaseMetadata (final Integer id) {
		// initialize
		setId(id);
		// Runs from inside the constructor, after the id is set. An override therefore executes
		// before any subclass field initializers, whose fields still hold their defaults at that
		// point.
		initialize();
	}
	
	/**
	 * Method to be overridden to implement some constructor behaviour.
	 */
	protected void initialize () {
		// do nothing, overwrite if desired
	}
	
	/**
	 * Returns the value of the id property.
	 *
	 * @uml.property name="id"
	 * @uml.associationEnd 
	 */
	public Integer getId () {
		return this.id;
	}
	
	/**
	 * Sets the value of the id property.
	 *
	 * @uml.property name="id"
	 * @uml.associationEnd 
	 */
	public void setId (Integer value) {
		this.id = value;
	}
	
	/**
	 * Returns the value of the creationDate property.
	 *
	 * @uml.property name="creationDate"
	 * @uml.associationEnd 
	 */
	public Date getCreationDate () {
		return this.creationDate;
	}
	
	/**
	 * Sets the value of the creationDate property.
	 *
	 * @uml.property name="creationDate"
	 * @uml.associationEnd 
	 */
	public void setCreationDate (Date value) {
		this.creationDate = value;
	}
	
	/**
	 * Returns the value of the editDate property.
	 *
	 * @uml.property name="editDate"
	 * @uml.associationEnd 
	 */
	public Date getEditDate () {
		return this.editDate;
	}
	
	/**
	 * Sets the value of the editDate property.
	 *
	 * @uml.property name="editDate"
	 * @uml.associationEnd 
	 */
	public void setEditDate (Date value) {
		this.editDate = value;
	}
	
	/**
	 * Returns the value of the lastModifiedBy property.
	 *
	 * @uml.property name="lastModifiedBy"
	 * @uml.associationEnd 
	 */
	public String getLastModifiedBy () {
		return this.lastModifiedBy;
	}
	
	/**
	 * Sets the value of the lastModifiedBy property.
	 *
	 * @uml.property name="lastModifiedBy"
	 * @uml.associationEnd 
	 */
	public void setLastModifiedBy (String value) {
		this.lastModifiedBy = value;
	}
	
	/**
	 * Returns the value of the fieldName property.
	 *
	 * @uml.property name="fieldName"
	 * @uml.associationEnd 
	 */
	public String getFieldName () {
		return this.fieldName;
	}
	
	/**
	 * Sets the value of the fieldName property.
	 *
	 * @uml.property name="fieldName"
	 * @uml.associationEnd 
	 */
	public void setFieldName (String value) {
		this.fieldName = value;
	}
	
	/**
	 * Returns the value of the required property.
	 *
	 * @uml.property name="required"
	 * @uml.associationEnd 
	 */
	public boolean isRequired () {
		return this.required;
	}
	
	/**
	 * Sets the value of the required property.
	 *
	 * @uml.property name="required"
	 * @uml.associationEnd 
	 */
	public void setRequired (boolean value) {
		this.required = value;
	}
	
	/**
	 * Returns the value of the exportName property.
	 *
	 * @uml.property name="exportName"
	 * @uml.associationEnd 
	 */
	public String getExportName () {
		return this.exportName;
	}
	
	/**
	 * Sets the value of the exportName property.
	 *
	 * @uml.property name="exportName"
	 * @uml.associationEnd 
	 */
	public void setExportName (String value) {
		this.exportName = value;
	}
	
	/**
	 * Returns the value of the validationPattern property.
	 *
	 * @uml.property name="validationPattern"
	 * @uml.associationEnd 
	 */
	public String getValidationPattern () {
		return this.validationPattern;
	}
	
	/**
	 * Sets the value of the validationPattern property.
	 *
	 * @uml.property name="validationPattern"
	 * @uml.associationEnd 
	 */
	public void setValidationPattern (String value) {
		this.validationPattern = value;
	}
	
	/**
	 * Returns the value of the multiLanguage property.
	 *
	 * @uml.property name="multiLanguage"
	 * @uml.associationEnd 
	 */
	public boolean isMultiLanguage () {
		return this.multiLanguage;
	}
	
	/**
	 * Sets the value of the multiLanguage property.
	 *
	 * @uml.property name="multiLanguage"
	 * @uml.associationEnd 
	 */
	public void setMultiLanguage (boolean value) {
		this.multiLanguage = value;
	}
	
	/**
	 * Returns the value of the metadataType property.
	 *
	 * @uml.property name="metadataType"
	 * @uml.associationEnd 
	 */
	public MetadataType getMetadataType () {
		return this.metadataType;
	}
	
	/**
	 * Sets the value of the metadataType property.
	 *
	 * @uml.property name="metadataType"
	 * @uml.associationEnd 
	 */
	public void setMetadataType (MetadataType value) {
		this.metadataType = value;
	}
	
	/**
	 * Returns the value of the visibility property.
	 *
	 * @uml.property name="visibility"
	 * @uml.associationEnd 
	 */
	public Visibility getVisibility () {
		return this.visibility;
	}
	
	/**
	 * Sets the value of the visibility property.
	 *
	 * @uml.property name="visibility"
	 * @uml.associationEnd 
	 */
	public void setVisibility (Visibility value) {
		this.visibility = value;
	}
	
	/**
	 * Returns the value of the content property.
	 *
	 * @uml.property name="content"
	 */
	public Map<String, Content> getContent () {
		return this.content;
	}
	
	/**
	 * Sets the value of the content property.
	 *
	 * @uml.property name="content"
	 */
	public void setContent (Map<String, Content> values) {
		this.content = values;
	}
	
	/**
	 * Puts a new item in the specified content property.
	 *
	 * @uml.property name="content"
	 * @uml.associationEnd multiplicity="(0 -1)"
	 */
	public void putInContent (String key, Content item) {
		
		// if the map is not yet initialized...
		if (getContent() == null) {
			
			// create new map
			setContent(new HashMap<String, Content>());
		}
		
		// add item to map
		getContent().put(key, item);
	}
	
	/**
	 * Returns the value of the predefinedValues property.
	 *
	 * @uml.property name="predefinedValues"
	 */
	public List<PredefinedValue> getPredefinedValues () {
		return this.predefinedValues;
	}
	
	/**
	 * Sets the value of the predefinedValues property.
	 *
	 * @uml.property name="predefinedValues"
	 */
	public void setPredefinedValues (List<PredefinedValue> values) {
		this.predefinedValues = values;
	}
	
	/**
	 * Adds a new item to the specified predefinedValues property.
	 *
	 * @uml.property name="predefinedValues"
	 * @uml.associationEnd multiplicity="(0 -1)"
	 */
	public void addToPredefinedValues (PredefinedValue item) {
		
		// if the list is not yet initialized...
		if (getPredefinedValues() == null) {
			
			// create new list
			setPredefinedValues(new ArrayList<PredefinedValue>());
		}
		
		// add item to list
		getPredefinedValues().add(item);
	}
	
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * Returns a deep copy of this object ie. all collections will be cloned too.
	 */
	@SuppressWarnings("unchecked")
	@Override public Metadata clone () {
		
		Metadata copy = null;
		
		// Any failure is logged and rethrown unchecked, so callers get no partial copy. This
		// covers CloneNotSupportedException, the cast needing the runtime class to be a Metadata,
		// and a failing nested clone.
		try {
			// do a shallow clone first
			copy = (Metadata) super.clone();
			
			// the copy gets no id
			copy.setId(-1);
			
			// content
			if (getContent() != null) {
				
				// initialize deep copy
				copy.setContent(new HashMap<String, Content>());
				
				// The shallow clone shares the original map, so a fresh map must be set first or
				// putInContent would write into the original. Every value is cloned, so a null
				// value in the map throws and ends in the IllegalStateException below.
				for (String key : getContent().keySet()) {
					copy.putInContent(key, getContent().get(key).clone());
				}
			}
			
			// predefinedValues
			if (getPredefinedValues() != null) {
				
				// initialize deep copy
				copy.setPredefinedValues(new ArrayList<PredefinedValue>());
				
				// A fresh list is set for the same reason as content. Null entries are skipped, so
				// the copy can be shorter than the source, e.g. [a, null, b] gives [a', b'].
				for (PredefinedValue item : getPredefinedValues()) {
					
					if (item == null) {
						continue;
					}
					
					PredefinedValue itemClone = item.clone();
					copy.addToPredefinedValues(itemClone);
				}
			}
		}
		catch (Throwable e) {
			log.fatal("Exception while cloning object of type " +
				"at.torvaria.metadata.model.Metadata!", e);
			throw new IllegalStateException("Exception while cloning object of type " +
				"at.torvaria.metadata.model.Metadata!", e);
		}
		
		return copy;
	}
	
	@Deprecated
	public Map<String, Object> toJson() {
		// Writes into a new map with no key prefix.
		return toJson(null, null);
	}
	
	@Deprecated
	public Map<String, Object> toJson(Map<String, Object> json, String prefix) {
		// Fills the given map, or a new one, with the scalar properties under prefix + name, so
		// several objects can be flattened into one map. For example, prefix "meta." gives
		// "meta.id". content and predefinedValues are not written, and the same map that was
		// filled is returned.
		if (json == null) {
			json = new HashMap<String, Object>();
		}
		if (prefix == null) {
			prefix = "";
		}

	    json.put(prefix + "id", id);
	    // Dates go out as epoch milliseconds, or as an empty string when null, so readers must
	    // accept both a number and "".
	    json.put(prefix + "creationDate", creationDate != null ? creationDate.getTime() : "");
	    json.put(prefix + "editDate", editDate != null ? editDate.getTime() : "");
	    json.put(prefix + "lastModifiedBy", lastModifiedBy);
	    json.put(prefix + "fieldName", fieldName);
	    json.put(prefix + "required", required);
	    json.put(prefix + "exportName", exportName);
	    json.put(prefix + "validationPattern", validationPattern);
	    json.put(prefix + "multiLanguage", multiLanguage);
	    // The enum objects themselves are stored, not their ordinals or names.
	    json.put(prefix + "metadataType", metadataType);
	    json.put(prefix + "visibility", visibility);

	    return json;
	}
	
	
	/**
	 * Without the ignore, Jackson would treat this getter as a property and call it again while
	 * serializing this object, recursing without end.
	 */
	@JsonIgnore
	public String getJSon() throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		// Lets an object with no serializable properties come out as {} instead of throwing.
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		return mapper.writeValueAsString(this);
	}

    /**
     * Sets the specified property by converting the passed value.
     *
     * @param propertyName Name of the property.
     * @param value The new value.
     */
    public void setProperty(final String propertyName, final Object value) {
        
        // Unknown names are ignored, and a null name throws NullPointerException. content and
        // predefinedValues cannot be set here.
        if (propertyName.equals(PROP_ID)) {
        
            // value is an integer
            if (value instanceof Integer) {
                setId((Integer) value);
            
            // value is null
            } else if (value == null) {
                setId(null);
                
            } else {
            
                // Other types are converted through toString, so 7L or "7" both become 7.
                // Non-numeric text throws NumberFormatException.
                setId(Integer.valueOf(value.toString()));
            }
        
        } else if (propertyName.equals(PROP_CREATION_DATE)) {
        
            // value is a date
            if (value instanceof Date) {
                setCreationDate((Date) value);
            
            // value is not a date
            } else {
            
                // date is a string?
                if (value != null) {
                
                    // try to parse the date from a string
                    SimpleDateFormat[] formats =
                        new SimpleDateFormat[] {
                            new SimpleDateFormat("dd.MM.yyyy HH:mm"),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                            new SimpleDateFormat("dd.MM.yyyy"),
                            new SimpleDateFormat("yyyy-MM-dd")
                        };
                    
                    // Patterns with a time come first, because parse(String) stops once its
                    // pattern is satisfied and ignores trailing text. A value with a time would
                    // otherwise match a date-only pattern and lose its time. The first match wins,
                    // and if none matches the previous date is kept. The formats are built per
                    // call because SimpleDateFormat is not thread-safe, and parsing uses the
                    // default time zone.
                    for (SimpleDateFormat format : formats) {
                        
                        // try to parse the string
                        try {
                        
                            final Date date = format.parse(value.toString());
                            
                            // set the creation date
                            setCreationDate(date);
                            break;
                            
                        } catch (ParseException e) {
                        
                            log.debug("Couldn't parse date from string.", e);
                            continue;
                        }
                    }
                    
                } else {
                    setCreationDate(null);
                }
            }
        
        } else if (propertyName.equals(PROP_EDIT_DATE)) {
        
            // value is a date
            if (value instanceof Date) {
                setEditDate((Date) value);
            
            // value is not a date
            } else {
            
                // date is a string?
                if (value != null) {
                
                    // try to parse the date from a string
                    SimpleDateFormat[] formats =
                        new SimpleDateFormat[] {
                            new SimpleDateFormat("dd.MM.yyyy HH:mm"),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                            new SimpleDateFormat("dd.MM.yyyy"),
                            new SimpleDateFormat("yyyy-MM-dd")
                        };
                    
                    // Same pattern order and fallback as for creationDate.
                    for (SimpleDateFormat format : formats) {
                        
                        // try to parse the string
                        try {
                        
                            final Date date = format.parse(value.toString());
                            
                            // set the modification date
                            setEditDate(date);
                            break;
                            
                        } catch (ParseException e) {
                        
                            log.debug("Couldn't parse date from string.", e);
                            continue;
                        }
                    }
                    
                } else {
                    setEditDate(null);
                }
            }
        
        } else if (propertyName.equals(PROP_LAST_MODIFIED_BY)) {
        
            // value is a string
            if (value instanceof String) {
                // Non-String values other than null are ignored and leave the field unchanged.
                setLastModifiedBy((String) value);
            
            // value is null
            } else if (value == null) {
                setLastModifiedBy(null);
            }
        
        } else if (propertyName.equals(PROP_FIELD_NAME)) {
        
            // value is a string
            if (value instanceof String) {
                setFieldName((String) value);
            
            // value is null
            } else if (value == null) {
                setFieldName(null);
            }
        
        } else if (propertyName.equals(PROP_METADATA_TYPE)) {
        
            // check type
            if (value instanceof Integer) {
                // The Integer is an ordinal into MetadataType.values(), and an index outside 0 to
                // length-1 throws ArrayIndexOutOfBoundsException. Null and other types leave the
                // value unchanged.
                setMetadataType(MetadataType.values()[((Integer) value).intValue()]);
            }
        
        } else if (propertyName.equals(PROP_REQUIRED)) {
        
            // Only a Boolean is accepted; the string "true" or null is ignored.
            if (value instanceof Boolean) {
                setRequired(((Boolean) value).booleanValue());
            }
        
        } else if (propertyName.equals(PROP_EXPORT_NAME)) {
        
            // value is a string
            if (value instanceof String) {
                setExportName((String) value);
            
            // value is null
            } else if (value == null) {
                setExportName(null);
            }
        
        } else if (propertyName.equals(PROP_VALIDATION_PATTERN)) {
        
            // check type
            if (value instanceof String) {
                setValidationPattern((String) value);
            
            // value is null
            } else if (value == null) {
                setValidationPattern(null);
            }
        
        } else if (propertyName.equals(PROP_MULTI_LANGUAGE)) {
        
            if (value instanceof Boolean) {
                setMultiLanguage(((Boolean) value).booleanValue());
            }
        
        } else if (propertyName.equals(PROP_VISIBILITY)) {
        
            // check type
            if (value instanceof Integer) {
                // Same ordinal rule as for metadataType.
                setVisibility(Visibility.values()[((Integer) value).intValue()]);
            }
        }
    }
    
    /**
     * Returns the property with the specified name.
     *
     * @param propertyName Name of the property.
     *
     * @return The property's value.
     */
    public Object getProperty(String propertyName) {
    
        // Unknown names, content and predefinedValues yield null.
        Object value = null;
        
        if (propertyName.equals(PROP_ID)) {
            value = getId();
            
        } else if (propertyName.equals(PROP_CREATION_DATE)) {
            value = getCreationDate();
            
        } else if (propertyName.equals(PROP_EDIT_DATE)) {
            value = getEditDate();
            
        } else if (propertyName.equals(PROP_LAST_MODIFIED_BY)) {
            value = getLastModifiedBy();
            
        } else if (propertyName.equals(PROP_FIELD_NAME)) {
            value = getFieldName();
            
        } else if (propertyName.equals(PROP_REQUIRED)) {
            value = Boolean.valueOf(isRequired());
            
        } else if (propertyName.equals(PROP_EXPORT_NAME)) {
            value = getExportName();
            
        } else if (propertyName.equals(PROP_VALIDATION_PATTERN)) {
            value = getValidationPattern();
            
        } else if (propertyName.equals(PROP_MULTI_LANGUAGE)) {
            value = Boolean.valueOf(isMultiLanguage());
            
        } else if (propertyName.equals(PROP_METADATA_TYPE)) {
            // Returns the enum itself, while setProperty expects its ordinal, so a round trip
            // needs ordinal() in between.
            value = getMetadataType();
            
        } else if (propertyName.equals(PROP_VISIBILITY)) {
            value = getVisibility();
            
        }
        
        return value;
    }
    
    @Override public boolean equals (final Object obj) {
        
        // the same object?
        if (this == obj) {
            return true;
        }
        
        // has object been provided?
        if (obj == null) {
            return false;
        }
        
        // is object of correct type?
        if (!(obj instanceof Metadata)) {
            // instanceof lets any Metadata subclass with the same id count as equal.
            return false;
        }
        
        // cast argument
        final Metadata other = (Metadata) obj;
        
        // check if object has ids
        if (getId() == null || other.getId() == null || getId() == -1 && other.getId() == -1) {
            // An object without an id, or two objects both at -1, only equals itself via the
            // reference check above. An object at -1 compared with one that has a real id falls
            // through and compares unequal.
            return false;
        }
        
        // equal ids?
        if (getId().equals(other.getId())) {
            return true;
        }
        
        return false;
    }
    
    @Override public int hashCode () {
        
        if (Integer.MIN_VALUE == this.hashCode) {
            // While the cached field holds MIN_VALUE, the hash is the id itself: id 42 gives 42,
            // null gives 0. Unsaved objects all hash to -1 but are unequal, which the hashCode
            // contract allows.
            return getId() != null ? getId() : 0;
        }
        
        return this.hashCode;
    }
}
