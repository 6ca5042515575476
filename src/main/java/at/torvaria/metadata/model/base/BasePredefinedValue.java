package at.torvaria.metadata.model.base;

import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.PredefinedValue;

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

/**
 * Base for predefined values: an id, an int value and keyed content. clone() and equals() cast to
 * PredefinedValue, so concrete subclasses are expected to be PredefinedValue.
 */
public abstract class BasePredefinedValue implements Serializable, Cloneable
{
	/**
	 * Logger instance.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	// constants
	public static String REF = "PredefinedValue";
	
	public static final String PROP_ID = "id";
	public static final String PROP_VALUE = "value";

	public static final String PROP_CONTENT = "content";

	// fields
	private Integer id;
	private int value;
	
	private Map<String, Content> content;

	/**
	 * Creates a new instance with id -1.
	 */
	public BasePredefinedValue()
	{
		// An id of -1 marks an unsaved instance, and two such instances are never equal.
		this(Integer.valueOf(-1));
	}

	/**
	 * Creates a new instance with the given id.
	 */
	public BasePredefinedValue(final Integer id)
	{
		this.setId(id);
		this.initialize();
	}

	/**
	 * Method initialize. Initializes not primary key fields of the object.
	 */
	protected void initialize()
	{
		// may be overridden by subclasses
	}

	/**
	 * Field hashCode contains a value of the objects hashCode.
	 */
	private int	hashCode = Integer.MIN_VALUE;

	/**
	 * primary key field.
	 * 
	 * @return Integer.
	 */
	public Integer getId()
	{
		return this.id;
	}
	/**
	 * primary key field.
	 */
	public void setId(Integer value)
	{
		this.id = value;
	}
	/**
	 * The numerical value of predefined value
	 */
	public int getValue()
	{
		return this.value;
	}
	/**
	 * The numerical value of predefined value
	 */
	public void setValue(int value)
	{
		this.value = value;
	}
	
	public Map<String, Content> getContent() {
		return content;
	}
	public void setContent(Map<String, Content> content) {
		this.content = content;
	}
	public void putInContent(String key, Content item) {
		if (this.getContent() == null) {
			this.setContent(new HashMap<String, Content>());
		}
		this.getContent().put(key, item);
	}
	
	/**
	 * Fields are copied shallowly, the copy gets id -1, and content is rebuilt from clones. A null
	 * content value makes this fail with IllegalStateException.
	 */
	public PredefinedValue clone() 
	{
		PredefinedValue result = null;
		try
		{
			result = (PredefinedValue)super.clone();
			result.setId(-1);
			
			// clone lists
			// replace content if present
			if (this.getContent() != null) {
				result.setContent(new HashMap<String, Content>());
				
				for (String key: this.getContent().keySet()) {
					result.putInContent(key, this.getContent().get(key).clone());
				}				
			}
		}
		catch (Throwable syserr)
		{
			log.fatal("Exception while cloning object of type at.torvaria.metadata.model.PredefinedValue!", syserr);
			throw new IllegalStateException("Exception while cloning object of type at.torvaria.metadata.model.PredefinedValue!", syserr);
		}
		return result;
	}		

	/**
	 * Returns a map with the content of this object. 
	 * @return Map<String, Object>
	 */
	@Deprecated
	public Map<String, Object> toJson() {
		return toJson(null, null);
	}
	
	/**
	 * Returns a map with the content of this object. 
	 * @param out
	 * @param prefix
	 * @return Map<String, Object>
	 */
	@Deprecated
	public Map<String, Object> toJson(Map<String, Object> out, String prefix) 
	{
		if (out == null) {
			out = new HashMap<String, Object>();
		}
		if (prefix == null) {
			prefix = "";
		}
		
		out.put(prefix + "id", this.id);
		// value is always written, as 0 if it was never set. Content is left out.
		out.put(prefix + "value", this.value);
		
		// do not set content here!
		
		return out;
	}
	
	/**
	 * Keeps Jackson from serializing this getter, which would recurse into writeValueAsString.
	 */
	@JsonIgnore
	/**
	 * Returns json representation of this object.
	 * @return String
	 */
	public String getJSon() throws JsonProcessingException {

		ObjectMapper jsonMapper = new ObjectMapper();
		jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		return jsonMapper.writeValueAsString(this);
	}
	
	/**
	 * Method to set properties by property name and property value. The method doesnt directly 
	 * set the property but first checks its name and if it is a property defined by the model it calls
	 * the normal setter method.
	 * @param propertyName
	 * @param value
	 */
	public void setProperty(String propertyName, Object value) {

		if (propertyName.equals(PROP_ID)) {
			if(value instanceof Integer)
				this.setId((Integer)value);
			else if(value == null)
				this.setId(null);
			else
				this.setId(Integer.valueOf(value.toString()));
		}
		else if (propertyName.equals(PROP_VALUE)) {
			// Numbers are truncated by intValue, so 3.9 becomes 3. Other values go through
			// Integer.valueOf, so "7" gives 7 and "7.5" throws NumberFormatException. null leaves
			// value unchanged.
			if(value instanceof Number) 
				this.setValue(((Number)value).intValue());			
			else if(value != null)
				this.setValue(Integer.valueOf(value.toString()));
		}
	}

	/**
	 * Method to get properties by property name. The method doesnt directly 
	 * read the property value but first checks its name and if it is a property defined by the model it calls
	 * the normal getter method.
	 * @param propertyName
	 * @return
	 */
	public Object getProperty(String propertyName) {

		if (propertyName.equals(PROP_ID)) {
			return this.getId();
		}
		else if (propertyName.equals(PROP_VALUE)) {	
			// Always a boxed Integer and never null for "value". An unset value reads as 0.
			return this.getValue();
		}

		return null;
	}

	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof PredefinedValue))
		{
			return false;
		}
		final PredefinedValue otherObject = (PredefinedValue) obj;
		// A null id on either side, or -1 on both sides, is never equal. Only ids are compared.
		if (this.getId() == null || otherObject.getId() == null || (this.getId().intValue() == -1) && (otherObject.getId().intValue() == -1))
		{
			return false;
		}
		else if (this.getId().equals(otherObject.getId()))
		{
			return true;
		}
		return false;
	}
	public int hashCode()
	{
		// The hash is the id, or 0 when the id is null, so changing the id of an object held in a
		// hash-based collection strands it.
		if (Integer.MIN_VALUE == this.hashCode)
		{
			return this.getId() != null ? this.getId() : 0;
		}
		return this.hashCode;
	}

	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
