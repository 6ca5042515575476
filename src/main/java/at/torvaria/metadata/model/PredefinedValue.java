/*
 * Predefined value entity published as a message object named "PredefinedValue_" plus its id, so
 * id 3 gives "PredefinedValue_3". Its message object id is the entity id.
 */
package at.torvaria.metadata.model;

import at.torvaria.messaging.MessageContent;
import at.torvaria.metadata.model.base.BasePredefinedValue;

public class PredefinedValue extends BasePredefinedValue implements MessageContent {
	private static final long serialVersionUID = 1L;

	public PredefinedValue (java.lang.Integer id) {
		super(id);
	}

	/**
	 * Default constructor.
	 */
	public PredefinedValue () {
		super();
	}

	@Override
	public String getMessageObjectName() {
		return new StringBuilder("PredefinedValue_").append(getId()).toString();
	}

	@Override
	public Integer getMessageObjectId() {
		return getId();
	}
}
