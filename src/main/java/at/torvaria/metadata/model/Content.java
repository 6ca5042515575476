/*
 * Content entity published as a message object named "Content_" plus its id, so id 7 gives
 * "Content_7". The no-argument constructor reaches BaseContent, which sets the id to -1.
 */
package at.torvaria.metadata.model;

import at.torvaria.messaging.MessageContent;
import at.torvaria.metadata.model.base.BaseContent;

public class Content extends BaseContent implements MessageContent {
	private static final long serialVersionUID = 1L;

	public Content (java.lang.Integer id) {
		super(id);
	}

	/**
	 * Default constructor.
	 */
	public Content () {
		super();
	}

	@Override
	public String getMessageObjectName() {
		return new StringBuilder("Content_").append(getId()).toString();
	}

	@Override
	public Integer getMessageObjectId() {
		return getId();
	}
}
