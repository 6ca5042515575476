package at.torvaria.metadata.model.base;

import at.torvaria.metadata.model.Content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseContent implements Serializable, Cloneable {
	/** The Log */
    protected final Log log = LogFactory.getLog(getClass());
	
  /** Constants for the type and property names */
  public static String REF = "Content";
  public static final String PROP_NAME = "name";
  public static final String PROP_TEASER = "teaser";
  public static final String PROP_DESCRIPTION = "description";
  public static final String PROP_ID = "id";  

  /* [ATTRIBUTES] */
  private String name;  
  private String teaser;  
  private String description;  
  private Integer id;

	/**
	 * An id of -1 marks an object as not yet persisted; equals relies on it.
	 */
	public BaseContent () {
		this(-1);
	}
	
	/** the Constructor. */
	public BaseContent (java.lang.Integer id) {
		this.setId(id);
    // Runs inside the constructor, so an override executes before the subclass's own field
    // initialisers.
    initialize();
	}

  protected void initialize() {
    
  }

  /**
   * Nothing shown assigns this field, so hashCode returns the id, or 0 when the id is null.
   */
  private int hashCode = Integer.MIN_VALUE;
  


  /** 
  * Returns the value for the name property (no description available).
  * @return the value for the name property.
  */
  public String getName () {
    return name;
  }
  
  /** 
   * Sets the value for the name property (no description available).
   * @param the name new value for the name property.
   */  
  public void setName (String name) {
    this.name = name;
  } 
  /** 
  * Returns the value for the teaser property (no description available).
  * @return the value for the teaser property.
  */
  public String getTeaser () {
    return teaser;
  }
  
  /** 
   * Sets the value for the teaser property (no description available).
   * @param the teaser new value for the teaser property.
   */  
  public void setTeaser (String teaser) {
    this.teaser = teaser;
  } 
  /** 
  * Returns the value for the description property (no description available).
  * @return the value for the description property.
  */
  public String getDescription () {
    return description;
  }
  
  /** 
   * Sets the value for the description property (no description available).
   * @param the description new value for the description property.
   */  
  public void setDescription (String description) {
    this.description = description;
  } 
  /** 
  * Returns the value for the id property (no description available).
  * @return the value for the id property.
  */
  public Integer getId () {
    return id;
  }
  
  /** 
   * Sets the value for the id property (no description available).
   * @param the id new value for the id property.
   */  
  public void setId (Integer id) {
    this.id = id;
  } 

	/** 
	 * Creates and returns a shallow copy of this <code>Content</code> instance with the id reset to -1.
	 * @return a copy of this <code>Content</code> instance, or null if cloning failed.
	 */
	@Override
	public Content clone () {
		// shallow copy		
		Content copy = null;
		// Any failure is only logged, so callers must handle a null return.
		try {
			// The cast requires this instance to be a Content.
			copy = (Content) super.clone();
			// do not clone the ID
			copy.setId(-1);
		} catch (Throwable e) {
			log.fatal("Exception while cloning object of type at.torvaria.metadata.model.Content!", e);
		}
	

		return copy;
	}
	
	
	
/** Returns this objects properties as a JSON object. */
@Deprecated
public Map<String, Object> toJson() {
	return toJson(null, null);
}

/** Returns this objects properties as a JSON object. */
@Deprecated
public Map<String, Object> toJson(Map<String, Object> json, String prefix) {

	if (json == null) {
		json = new HashMap<String, Object>();
	}
	if (prefix == null) {
		prefix = "";
	}
	
		json.put(prefix + PROP_NAME, name);
	
		json.put(prefix + PROP_TEASER, teaser);
	
		json.put(prefix + PROP_DESCRIPTION, description);
	
		json.put(prefix + PROP_ID, id);
	
	

	return json;
}

/** Returns this objects properties as a Json string. */
@JsonIgnore
public String getJSon() throws JsonProcessingException {
    ObjectMapper o = new ObjectMapper();
    // Makes an object with no serialisable properties produce an empty object instead of an
    // exception.
    o.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS,
            false);
    return o.writeValueAsString(this);
}

	
	/**
   	* property setter method for setting simple properties; unknown property names are ignored.
   	* @param propertyName a submitted property name.
   	* @param value the value to set for the property, may be null.
   	*/   					
	public void setProperty (String propertyName, Object value) {
		
		
		
		
			// propertyName must not be null. Unknown names are ignored without any error.
			if (propertyName.equals(PROP_NAME)) {
				// A value that is neither a String nor null is ignored, and the old name stays.
				if(value instanceof String)
					setName((String) value);
				 else if (value == null) {
					setName(null);
				}
			} else
	
			if (propertyName.equals(PROP_TEASER)) {
				if(value instanceof String)
					setTeaser((String) value);
				 else if (value == null) {
					setTeaser(null);
				}
			} else
	
			if (propertyName.equals(PROP_DESCRIPTION)) {
				if(value instanceof String)
					setDescription((String) value);
				 else if (value == null) {
					setDescription(null);
				}
			} else
	
			if (propertyName.equals(PROP_ID)) {
				if(value instanceof Integer)
					setId((Integer) value);
				 else if (value == null) {
					setId(null);
				}else
	    		{
	    		// Other types are converted through their text, so "42" becomes 42. Text that is
	    		// not an integer throws NumberFormatException.
	    		setId(Integer.valueOf(value.toString()));
	    		}
			} else
	
		{
			
		}
		
	}
	
	/**
   	* property accessor method for string and other simple properties
   	* @param propertyName a submitted property name.
   	* @return the value for the requested property name, null if not set or unknown.
   	*/   					
	public Object getProperty (String propertyName) {

	
		if (propertyName.equals(PROP_NAME)) {
			return getName();
		} else

		if (propertyName.equals(PROP_TEASER)) {
			return getTeaser();
		} else

		if (propertyName.equals(PROP_DESCRIPTION)) {
			return getDescription();
		} else

		if (propertyName.equals(PROP_ID)) {
			return getId();
		} else

	{
			return null;
		}
	}
	
	/** 
	 * Compare the current persistent object with the parameter.
	 * @return true if equal, false otherwise.
	 */
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        
        if (! (obj instanceof Content)) {
        	return false;
        }
        
        Content other = (Content) obj;

        // Two objects that both have id -1, or any object with a null id, are never equal, even to
        // an identical copy. If only one id is -1, the ids are compared.
        if (getId() == null || other.getId() == null || getId() == -1 && other.getId() == -1) {
        	return false; // none of the objects is persisted, but equality was tested
        } else  if (this.getId().equals(other.getId())) {
            return true;
        } else {
            return false;
        }
    }

    
    @Override
    public int hashCode () {
        if (Integer.MIN_VALUE == this.hashCode) {
            return getId() != null ? getId() : 0;
        }
        return this.hashCode;
    }

    /** 
     * Generate the string representation of the current persistent object.
     * @return the resulting string.
     */
	@Override
    public String toString () {
    	return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

}
