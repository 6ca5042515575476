package at.torvaria.metadata.model.base;

import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.Metadata;
import at.torvaria.metadata.model.MetadataGroup;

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
 * Base for groups of metadata. As with the fields, identity rests on the id, with -1 meaning no id
 * yet, so the id must not change while a group sits in a hash-based collection.
 */
public abstract class BaseMetadataGroup implements Serializable, Cloneable {
	
	/**
	 * Apache Commons Logging instance.
	 */
	protected final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Reference.
	 */
	public static String REF = "MetadataGroup";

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
     * Constant for the 'content' property.
     */
	public static final String PROP_CONTENT = "content";
	
    /**
     * Constant for the 'metadata' property.
     */
	public static final String PROP_METADATA = "metadata";
	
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
     * Field for the 'content' property.
     */
	private Map<String, Content> content;
	
    /**
     * Field for the 'metadata' property.
     */
	private List<Metadata> metadata;
	
    /**
     * Constructor.
     */
	public BaseMetadataGroup () {
		// -1 marks a group without an id, and equals never matches two such groups.
		this(Integer.valueOf(-1));
	}
	
    /**
     * Constructor.
     *
	 * @param id The id.
     */
	public BaseMetadataGroup (final Integer id) {
		// initialize
		setId(id);
		// The override runs from the constructor, after setId but before any subclass field
		// initializers.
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
	 * Returns the value of the metadata property.
	 *
	 * @uml.property name="metadata"
	 */
	public List<Metadata> getMetadata () {
		return this.metadata;
	}
	
	/**
	 * Sets the value of the metadata property.
	 *
	 * @uml.property name="metadata"
	 */
	public void setMetadata (List<Metadata> values) {
		this.metadata = values;
	}
	
	/**
	 * Adds a new item to the specified metadata property.
	 *
	 * @uml.property name="metadata"
	 * @uml.associationEnd multiplicity="(0 -1)"
	 */
	public void addToMetadata (Metadata item) {
		
		// if the list is not yet initialized...
		if (getMetadata() == null) {
			
			// create new list
			setMetadata(new ArrayList<Metadata>());
		}
		
		// add item to list
		getMetadata().add(item);
	}
	
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * Returns a deep copy of this object ie. all collections will be cloned too.
	 */
	@SuppressWarnings("unchecked")
	@Override public MetadataGroup clone () {
		
		MetadataGroup copy = null;
		
		// Failures, including the cast and nested clones, are logged and rethrown as
		// IllegalStateException, so no partial copy is returned.
		try {
			// do a shallow clone first
			copy = (MetadataGroup) super.clone();
			
			// the copy gets no id
			copy.setId(-1);
			
			// content
			if (getContent() != null) {
				
				// initialize deep copy
				copy.setContent(new HashMap<String, Content>());
				
				// The shallow clone shares the original map, so it is replaced before putInContent
				// writes to it. A null value in the map makes clone() throw.
				for (String key : getContent().keySet()) {
					copy.putInContent(key, getContent().get(key).clone());
				}
			}
			
			// metadata
			if (getMetadata() != null) {
				
				// initialize deep copy
				copy.setMetadata(new ArrayList<Metadata>());
				
				// A fresh list is used for the same reason. Each member is copied through its own
				// clone(), and null members are dropped, so the copy can be shorter than the
				// source.
				for (Metadata item : getMetadata()) {
					
					if (item == null) {
						continue;
					}
					
					Metadata itemClone = item.clone();
					copy.addToMetadata(itemClone);
				}
			}
		}
		catch (Throwable e) {
			log.fatal("Exception while cloning object of type " +
				"at.torvaria.metadata.model.MetadataGroup!", e);
			throw new IllegalStateException("Exception while cloning object of type " +
				"at.torvaria.metadata.model.MetadataGroup!", e);
		}
		
		return copy;
	}
	
	@Deprecated
	public Map<String, Object> toJson() {
		return toJson(null, null);
	}
	
	@Deprecated
	public Map<String, Object> toJson(Map<String, Object> json, String prefix) {
		// Only the four scalar properties are written, under prefix + name, into the given or a
		// new map. content and metadata are left out.
		if (json == null) {
			json = new HashMap<String, Object>();
		}
		if (prefix == null) {
			prefix = "";
		}

	    json.put(prefix + "id", id);
	    // Epoch milliseconds, or "" when the date is null.
	    json.put(prefix + "creationDate", creationDate != null ? creationDate.getTime() : "");
	    json.put(prefix + "editDate", editDate != null ? editDate.getTime() : "");
	    json.put(prefix + "lastModifiedBy", lastModifiedBy);

	    return json;
	}
	
	
	/**
	 * Keeps Jackson from treating this method as a property and recursing into it while
	 * serializing this object.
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
        // metadata cannot be set here.
        if (propertyName.equals(PROP_ID)) {
        
            // value is an integer
            if (value instanceof Integer) {
                setId((Integer) value);
            
            // value is null
            } else if (value == null) {
                setId(null);
                
            } else {
            
                // Other types are parsed from toString, so 7L becomes 7. Non-numeric text throws
                // NumberFormatException.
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
                    
                    // Time patterns come first, since parse ignores trailing text and a date-only
                    // pattern would drop the time. The first match wins, and if none matches the
                    // previous date stays. The formats are built per call because SimpleDateFormat
                    // is not thread-safe.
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
    
        // Unknown names, content and metadata give null.
        Object value = null;
        
        if (propertyName.equals(PROP_ID)) {
            value = getId();
            
        } else if (propertyName.equals(PROP_CREATION_DATE)) {
            value = getCreationDate();
            
        } else if (propertyName.equals(PROP_EDIT_DATE)) {
            value = getEditDate();
            
        } else if (propertyName.equals(PROP_LAST_MODIFIED_BY)) {
            value = getLastModifiedBy();
            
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
        if (!(obj instanceof MetadataGroup)) {
            // instanceof lets any MetadataGroup subclass with the same id count as equal.
            return false;
        }
        
        // cast argument
        final MetadataGroup other = (MetadataGroup) obj;
        
        // check if object has ids
        if (getId() == null || other.getId() == null || getId() == -1 && other.getId() == -1) {
            // A group without an id, or two groups both at -1, only equals itself via the
            // reference check above.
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
            // While the cached field holds MIN_VALUE, the hash is the id, or 0 for null. Changing
            // the id therefore changes the hash.
            return getId() != null ? getId() : 0;
        }
        
        return this.hashCode;
    }
}
