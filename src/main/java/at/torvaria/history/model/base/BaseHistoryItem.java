/*
 * Holds one history record (site, creation time, object name, class name, object id, action type)
 * under an Integer key, with string-keyed access through setProperty and getProperty using the
 * PROP_ constants. Both constructors set the id first and then call initialize. The no-argument
 * form uses -1 as the id of an unsaved item. clone copies every field and resets the id to -1, and
 * equals and hashCode look only at the id, so two unsaved items never count as equal. The record
 * can be flattened into a map by toJson or into a JSON string by getJSon.
 */
package at.torvaria.history.model.base;

import at.torvaria.history.model.HistoryItem;
import at.torvaria.messaging.ActionType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseHistoryItem implements Serializable, java.lang.Cloneable{
    
	/**
	 * getClass() gives the runtime class, so a HistoryItem logs under the subclass name.
	 */
	protected final Log log = LogFactory.getLog(getClass());

    public static String REF = "HistoryItem";
    public static final String PROP_ID = "id";
    public static final String PROP_SITE_ID = "siteId";
    public static final String PROP_CREATION_DATE = "creationDate";
    public static final String PROP_OBJECT_NAME = "objectName";
    public static final String PROP_CLASS_NAME = "className";
    public static final String PROP_OBJECT_ID = "objectId";
    public static final String PROP_ACTION_TYPE = "actionType";

    // constructors
    public BaseHistoryItem() {
        // -1 marks an item without a database key; equals never matches two such items.
        this(-1);
    }

    /**
     * Constructor for primary key.
     */
    public BaseHistoryItem(Integer id) {
        this.setId(id);
        // initialize runs after the id is set, so an override can read getId(); subclass field
        // initializers have not run yet at this point.
        initialize();
    }

    protected void initialize() {}

    /**
     * Sentinel: while this holds Integer.MIN_VALUE, hashCode() falls back to the id.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private Integer id;

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int siteId;

    private Date creationDate;

    private String objectName;

    private String className;

    private int objectId;

    private ActionType actionType;

    public Integer getId() {
        return this.id;
    }

    /**
     * Set the unique identifier of this object.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public int getSiteId() {
        return this.siteId;
    }

    /**
     * Set the value related to the column: siteId
     * @param siteId the siteId value
     */
    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * Set the value related to the column: creationDate
     * @param creationDate the creationDate value
     */
    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getObjectName() {
        return this.objectName;
    }

    /**
     * Set the value related to the column: objectName
     * @param objectName the objectName value
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Set the value related to the column: className
     * @param className the className value
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public int getObjectId() {
        return this.objectId;
    }

    /**
     * Set the value related to the column: objectId
     * @param objectId the objectId value
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	/**
	 * Object.clone copies fields shallowly, so the Date is shared with the original, and the id is
	 * reset to -1 so the copy looks unsaved. If the runtime class is not HistoryItem, the cast
	 * fails, the Throwable is logged and null is returned.
	 */
	@Override
    public HistoryItem clone() {
        HistoryItem clonedObj = null;
        try {
            clonedObj = (HistoryItem) super.clone();
            clonedObj.setId(-1);
        } catch (Throwable t) {
            log.fatal("Exception while cloning object of type at.torvaria.history.model.HistoryItem!",t);
        }

        return clonedObj;
    }

    @Deprecated
    public Map<String,Object> toJson() {
        // Starts with a fresh map and no key prefix.
        return toJson(null,null);
    }

    @Deprecated
    public Map<String,Object> toJson(Map<String,Object> json, String prefix) {
        // Each field is put under the prefix plus its property name, e.g. prefix "item." gives the
        // key "item.siteId". A given map is filled in place and returned; a null map is replaced
        // by a new HashMap.
        if(json == null)
            json = new HashMap<String,Object>();
        
        if(prefix == null)
            prefix = "";
        
        
        json.put(prefix + "id" , this.id);
        
        json.put(prefix + "siteId" , this.siteId);
        
        // An unset date is stored as an empty string, otherwise as epoch milliseconds.
        json.put(prefix + "creationDate" , this.creationDate != null ? this.creationDate.getTime(): "");
        
        json.put(prefix + "objectName" , this.objectName);
        
        json.put(prefix + "className" , this.className);
        
        json.put(prefix + "objectId" , this.objectId);
        
        // The enum constant itself is stored, not its ordinal or name.
        json.put(prefix + "actionType" , this.getActionType());
        
        return json;
    }
    
    /**
     * Returns JSon of HistoryItem
     * 
     * @throws JsonProcessingException 
     */
    @JsonIgnore
    public String getJSon() throws JsonProcessingException {
    	// A new mapper is built on every call. With FAIL_ON_EMPTY_BEANS off, an object without
    	// visible properties yields {} instead of an exception. The @JsonIgnore above keeps this
    	// getter out of the output, since serializing it would call this method again.
    	ObjectMapper mapper = new ObjectMapper();
    	mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false); 
		return mapper.writeValueAsString(this);
	}
 
    public void setProperty(String name, Object value) {
        // name must not be null, and unknown names are ignored. The id branch takes an Integer,
        // null, or any value whose toString parses as an integer, and throws NumberFormatException
        // otherwise.
        if(name.equals(PROP_ID))
        {
            if (value instanceof Integer){
                setId((Integer) value);
            }else if (value == null){
                setId(null);
            }else
                setId(Integer.valueOf(value.toString()));
        }else 
        if(name.equals(PROP_SITE_ID))
        {
            if (value instanceof Integer){
                // The cast picks the setSiteId(Integer) overload. Non-Integer values, null
                // included, leave siteId unchanged.
                this.setSiteId((Integer) value);
            }
        }else 
        if(name.equals(PROP_CREATION_DATE))
        {
            if (value instanceof Date){
                setCreationDate((Date) value);
            }else if (value != null){
                // Patterns with a time come before date-only ones. SimpleDateFormat.parse succeeds
                // once a leading part of the text matches, so a date-only pattern would also
                // accept text with a time and drop the time. If no pattern matches, the creation
                // date stays as it was.
                SimpleDateFormat format[] = new SimpleDateFormat[] {
                        new SimpleDateFormat("dd.MM.yyyy HH:mm"),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                        new SimpleDateFormat("dd.MM.yyyy"),
                        new SimpleDateFormat("yyyy-MM-dd")};
                
                // the first format that parses the value wins
                for (SimpleDateFormat simpleDateFormat : format) {
                    try {
                        Date date = simpleDateFormat.parse(value.toString());
                        setCreationDate(date);
                        break;
                    } catch (ParseException e) {
                        // A failed pattern is only logged at debug level, and the loop tries the
                        // next one.
                        log.debug("Couldn't parse date from string.",e);
                        continue;
                    }
                }
                
            }else {
                setCreationDate(null);
            }
        }else 
        if(name.equals(PROP_OBJECT_NAME))
        {
            // Values that are neither a String nor null are ignored.
            if (value instanceof String){
                setObjectName((String) value);
            }else if (value == null){
                setObjectName(null);
            }
        }else 
        if(name.equals(PROP_CLASS_NAME))
        {
            if (value instanceof String){
                setClassName((String) value);
            }else if (value == null){
                setClassName(null);
            }
        }else 
        if(name.equals(PROP_OBJECT_ID))
        {
            if (value instanceof Integer){
                // Only an Integer is accepted; null leaves objectId unchanged.
                this.setObjectId((Integer) value);
            }
        }else 
        if(name.equals(PROP_ACTION_TYPE))
        {
            // An Integer is read as an ordinal, e.g. 1 gives UPDATE. An out-of-range number throws
            // ArrayIndexOutOfBoundsException, and any other value, null included, leaves the field
            // unchanged.
            if (value instanceof Integer)
                this.setActionType(ActionType.values()[((Integer)value)]);
        }
    }

    public Object getProperty(String name) {
        // Unknown names give null, and int fields come back boxed as Integer.
        Object result = null;
        if(name.equals(PROP_ID))
        {
            result = getId();
        }else 
        if(name.equals(PROP_SITE_ID))
        {
            result = getSiteId();
        }else 
        if(name.equals(PROP_CREATION_DATE))
        {
            result = getCreationDate();
        }else 
        if(name.equals(PROP_OBJECT_NAME))
        {
            result = getObjectName();
        }else 
        if(name.equals(PROP_CLASS_NAME))
        {
            result = getClassName();
        }else 
        if(name.equals(PROP_OBJECT_ID))
        {
            result = getObjectId();
        }else 
        if(name.equals(PROP_ACTION_TYPE))
        {
            result = getActionType();
        }
        return result;
    }

    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        if (!(obj instanceof HistoryItem))
            return false;
        else {
            HistoryItem historyItem = (HistoryItem) obj;
            // With && binding tighter than ||, this returns false when either id is null or both
            // are -1. An unsaved item is therefore equal only to itself, by the identity check
            // above. Ids -1 and 5 fall through to equals and give false.
            if (getId() == null || historyItem.getId() == null || getId() == -1
                 && historyItem.getId() == -1) {
                return false;
            }
            if (getId().equals(historyItem.getId()))
                return true;
                else return false;
        }
    }

    public int hashCode() {
        // With the sentinel in place, the hash is the id itself, e.g. id 42 hashes to 42, or 0 for
        // a null id. Changing the id after storing the item in a hash-based collection therefore
        // changes its hash.
        if (Integer.MIN_VALUE == this.hashCode) {
            return this.getId() != null ? this.getId() : 0;
        }
        return this.hashCode;
    }


	public void setSiteId(Integer siteId) {
		// Unboxing means a null argument throws NullPointerException.
		this.siteId = siteId;
	}

}
