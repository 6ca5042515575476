/*
 * Metadata group entity published as a message object named "MetadataGroup_" plus its id. It holds
 * per-language content in a map that is created empty on first access.
 */
package at.torvaria.metadata.model;

import at.torvaria.messaging.MessageContent;
import at.torvaria.metadata.model.base.BaseMetadataGroup;

import java.util.HashMap;
import java.util.Map;

public class MetadataGroup extends BaseMetadataGroup implements MessageContent {
	private static final long serialVersionUID = 1L;

	public MetadataGroup (java.lang.Integer id) {
		super(id);
	}

	/**
	 * Default constructor.
	 */
	public MetadataGroup () {
		super();
	}

	@Override
	public String getMessageObjectName() {
		return new StringBuilder("MetadataGroup_").append(getId()).toString();
	}

	@Override
	public Integer getMessageObjectId() {
		return getId();
	}
	
	
  @Override
  public Map<String, Content> getContent() {
    if(super.getContent() == null) {
      setContent(new HashMap<String, Content>());
    }
    return super.getContent();
  }
  
  
  /**
   * Reading a language not yet present stores and returns an empty Content with id -1, so each
   * lookup of a new language adds an entry.
   */
  public Content getContent(String language) {
    if(getContent().get(language) == null) {
      getContent().put(language, new Content(-1));
    }
    return getContent().get(language);
    
  }

}
