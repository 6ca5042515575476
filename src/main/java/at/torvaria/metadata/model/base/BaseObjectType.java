package at.torvaria.metadata.model.base;

import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.MetadataGroup;
import at.torvaria.metadata.model.ObjectType;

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

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for object types that carry an id, a site, audit fields, keyed content and metadata groups.
 * clone() and equals() cast to ObjectType, so concrete subclasses are expected to be ObjectType.
 */
public abstract class BaseObjectType implements Serializable, Cloneable
{
	/**
	 * Logger instance.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	// constants
	public static String REF = "ObjectType";
	
	public static final String PROP_ID = "id";
	public static final String PROP_SITE_ID = "siteId";
	public static final String PROP_CREATION_DATE = "creationDate";
	public static final String PROP_EDIT_DATE = "editDate";
	public static final String PROP_LAST_MODIFIED_BY = "lastModifiedBy";

	public static final String PROP_CONTENT = "content";
	public static final String PROP_METADATA_GROUPS = "metadataGroups";

	// fields
	/**
	 * Primary key identifier 
	 */
	private Integer id;
	/**
	 * Site id of object type
	 */
	private Integer siteId;
	/**
	 * Timestamp of object creation 
	 */
	private Date creationDate;
	/**
	 * Timestamp of last editing
	 */
	private Date editDate;
	/**
	 * Name of last modifying user 
	 */
	private String lastModifiedBy;
	
	private Map<String, Content> content;
	private List<MetadataGroup> metadataGroups;


	/**
	 * Creates a new instance with id -1.
	 */
	public BaseObjectType()
	{
		// An id of -1 marks an instance that has not been stored yet. equals() never matches two
		// such instances.
		this(Integer.valueOf(-1));
	}

	/**
	 * Creates a new instance with the given id.
	 */
	public BaseObjectType(final Integer id)
	{
		this.setId(id);
		// Runs inside the constructor, so a subclass override executes before that subclass's own
		// field initializers.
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
	 * Site id of object type
	 */
	public Integer getSiteId()
	{
		return this.siteId;
	}
	/**
	 * Site id of object type
	 */
	public void setSiteId(Integer value)
	{
		this.siteId = value;
	}	
	/**
	 * Timestamp of object creation
	 */
	public Date getCreationDate()
	{
		return this.creationDate;
	}
	/**
	 * Timestamp of object creation
	 */
	public void setCreationDate(Date value)
	{
		this.creationDate = value;
	}
	/**
	 * Timestamp of last editing
	 */
	public Date getEditDate()
	{
		return this.editDate;
	}
	/**
	 * Timestamp of last editing
	 */
	public void setEditDate(Date value)
	{
		this.editDate = value;
	}
	/**
	 * Name of last modifying user
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	/**
	 * Name of last modifying user
	 */
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * Content objects of this type, keyed by string.
	 */
	public Map<String, Content> getContent() {
		return content;
	}
	public void setContent(Map<String, Content> content) {
		this.content = content;
	}
	/**
	 * Creates the map on first use. Putting an existing key replaces its entry.
	 */
	public void putInContent(String key, Content item) {
		if (this.getContent() == null) {
			this.setContent(new HashMap<String, Content>());
		}
		this.getContent().put(key, item);
	}
	
	/**
	 * Each object type may have one or several metadata groups linked to it.
	 */
	public List<MetadataGroup> getMetadataGroups() {
		return metadataGroups;
	}
	public void setMetadataGroups(List<MetadataGroup> metadataGroups) {
		this.metadataGroups = metadataGroups;
	}
	public void addToMetadataGroups(MetadataGroup item) {
		if (this.getMetadataGroups() == null) {
			this.setMetadataGroups(new ArrayList<MetadataGroup>());
		}
		this.getMetadataGroups().add(item);
	}

	/**
	 * Fields are copied shallowly. The copy then gets id -1 and new content and metadata group
	 * collections holding clones, so editing the copy's collections leaves the original untouched.
	 * creationDate and editDate stay shared Date instances.
	 */
	public ObjectType clone() 
	{
		ObjectType result = null;
		try
		{
			result = (ObjectType)super.clone();
			result.setId(-1);
			// clone lists
			// replace content if present
			if (this.getContent() != null) {
				result.setContent(new HashMap<String, Content>());
				
				for (String key: this.getContent().keySet()) {
					// A null value in content makes clone() fail with IllegalStateException.
					result.putInContent(key, this.getContent().get(key).clone());
				}				
			}
			
			// replace metadata groups if present
			if (this.getMetadataGroups() != null) {
				result.setMetadataGroups(new ArrayList<MetadataGroup>());
				
				for (MetadataGroup item: this.getMetadataGroups()) {
					// Null groups are dropped, so the copy can hold fewer groups than the
					// original.
					if (item == null) continue;
					
					MetadataGroup clone = item.clone();
					result.addToMetadataGroups(clone);
				}				
			}
		}
		catch (Throwable syserr)
		{
			// Any failure here ends up as IllegalStateException, including a failed cast or a null
			// content value.
			log.fatal("Exception while cloning object of type at.torvaria.metadata.model.ObjectType!", syserr);
			throw new IllegalStateException("Exception while cloning object of type at.torvaria.metadata.model.ObjectType!", syserr);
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
	public Map<String, Object> toJson(Map<String, Object> out, String prefix) {
		
		if (out == null) {
			out = new HashMap<String, Object>();
		}
		// The prefix lets callers namespace keys in a shared map. For example, prefix "type."
		// writes "type.id". Content and metadata groups are never written.
		if (prefix == null) {
			prefix = "";
		}
		
		out.put(prefix + "id", this.id);
		out.put(prefix + "siteId", this.siteId);
		// Dates become epoch milliseconds, or an empty string when unset.
		out.put(prefix + "creationDate", this.creationDate != null ? this.creationDate.getTime() : "");
		out.put(prefix + "editDate", this.editDate != null ? this.editDate.getTime() : "");
		out.put(prefix + "lastModifiedBy", this.lastModifiedBy);		
		
		// do not set content and metadata groups here!
		
		return out;
	}
	
	/**
	 * Keeps Jackson from treating this getter as a property, which would make writeValueAsString
	 * call it again without end.
	 */
	@JsonIgnore
	/**
	 * Returns json representation of this object.
	 * @return String
	 */
	public String getJSon() throws JsonProcessingException {
		ObjectMapper jsonMapper = new ObjectMapper();
		// Instances with no serializable properties are written as {} instead of raising an
		// exception.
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

		// propertyName must not be null, and unknown names are ignored. Non-Integer ids go through
		// toString, so a Long 5 becomes 5, but a Double 5.0 or "abc" throws NumberFormatException.
		if (propertyName.equals(PROP_ID)) {
			if(value instanceof Integer)
				this.setId((Integer)value);
			else if(value == null)
				this.setId(null);
			else
				this.setId(Integer.valueOf(value.toString()));
		}
		else if (propertyName.equals(PROP_SITE_ID)) {			
			if(value instanceof Integer)
				this.setSiteId((Integer)value);
			else if(value == null)
				this.setSiteId(null);
			else
				this.setSiteId(Integer.valueOf(value.toString()));
		}
		else if (propertyName.equals(PROP_CREATION_DATE)) {
			if(value instanceof Date)
				this.setCreationDate((Date)value);
			else {
				if (value != null) {
					// Formats with a time come first. parse accepts a leading match, so
					// "dd.MM.yyyy" alone would read a string that has a time and silently drop the
					// time. If no format matches, creationDate keeps its previous value.
					SimpleDateFormat[] dateFormats = {new SimpleDateFormat("dd.MM.yyyy HH:mm"), 
							new SimpleDateFormat("yyyy-MM-dd HH:mm"), 
							new SimpleDateFormat("dd.MM.yyyy"), 
							new SimpleDateFormat("yyyy-MM-dd")};
					for (SimpleDateFormat format: dateFormats) {
						try {
							Date date = format.parse(value.toString());
							this.setCreationDate(date);
							break;
						} catch (ParseException e) {
							log.debug("Couldn't parse date from string.", e);
						}	
					} 
				}
				else 
					this.setCreationDate(null);
			}
		}
		else if (propertyName.equals(PROP_EDIT_DATE)) {
			if(value instanceof Date)
				this.setEditDate((Date)value);
			else {
				if (value != null) {
					// Same order and fallback as creationDate. An unparseable string leaves
					// editDate unchanged.
					SimpleDateFormat[] dateFormats = {new SimpleDateFormat("dd.MM.yyyy HH:mm"), 
							new SimpleDateFormat("yyyy-MM-dd HH:mm"), 
							new SimpleDateFormat("dd.MM.yyyy"), 
							new SimpleDateFormat("yyyy-MM-dd")};
					for (SimpleDateFormat format: dateFormats) {
						try {
							Date date = format.parse(value.toString());
							this.setEditDate(date);
							break;
						} catch (ParseException e) {
							log.debug("Couldn't parse date from string.", e);
						}	
					} 
				}
				else 
					this.setEditDate(null);
			}
		}
		else if (propertyName.equals(PROP_LAST_MODIFIED_BY)) {
			// Non-null values that are not Strings are ignored.
			if(value instanceof String)
				this.setLastModifiedBy((String)value);
			else if(value == null)
				this.setLastModifiedBy(null);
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
		else if (propertyName.equals(PROP_SITE_ID)) {			
			return this.getSiteId();
		}
		else if (propertyName.equals(PROP_CREATION_DATE)) {
			return this.getCreationDate();
		}
		else if (propertyName.equals(PROP_EDIT_DATE)) {
			return this.getEditDate();
		}
		else if (propertyName.equals(PROP_LAST_MODIFIED_BY)) {
			return this.getLastModifiedBy();
		}

		// Unknown names and unset properties both give null. Content and metadata groups cannot be
		// read here.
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
		if (!(obj instanceof ObjectType))
		{
			return false;
		}
		final ObjectType otherObject = (ObjectType) obj;
		// && binds tighter than ||, so this rejects a null id on either side, or -1 on both sides.
		// Only the id is compared and all other fields are ignored.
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
		// The hashCode field is never changed here, so the hash is the id, or 0 when the id is
		// null. Changing the id of an object held in a hash-based collection leaves it stored
		// under its old hash.
		if (Integer.MIN_VALUE == this.hashCode)
		{
			return this.getId() != null ? this.getId() : 0;
		}
		return this.hashCode;
	}

	public String toString()
	{
		// Reflection prints every field, including the logger and the nested collections.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
