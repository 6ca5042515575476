/*
 * Metadata entity published as a message object named "Metadata_" plus its id. initialize sets the
 * defaults of not required, visible and single-language. The per-language content map is created
 * empty on first access when none is set.
 */
package at.torvaria.metadata.model;

import at.torvaria.messaging.MessageContent;
import at.torvaria.metadata.model.base.BaseMetadata;

import java.util.HashMap;
import java.util.Map;

public class Metadata extends BaseMetadata implements MessageContent {
	private static final long serialVersionUID = 1L;

	public Metadata (java.lang.Integer id) {
		super(id);
	}

	/**
	 * Default constructor.
	 */
	public Metadata () {
		super();
	}

	@Override
	public String getMessageObjectName() {
		return new StringBuilder("Metadata_").append(getId()).toString();
	}

	@Override
	public Integer getMessageObjectId() {
		return getId();
	}
	
	@Override
	public void initialize() {
	  setRequired(false);
	  setVisibility(Visibility.VISIBLE);
	  setMultiLanguage(false);
	}
	@Override
	public Map<String, Content> getContent() {
	  if(super.getContent() == null) {
	    setContent(new HashMap<String, Content>());
	  }
	  return super.getContent();
	}
	
	
	/**
	 * A language not yet in the map gets an empty Content with id -1 stored for it, so reading a
	 * new language adds an entry instead of returning null.
	 */
	public Content getContent(String language) {
	  if(getContent().get(language) == null) {
	    getContent().put(language, new Content(-1));
	  }
	  return getContent().get(language);
	  
	}
}
