package at.torvaria.messaging;

/**
 * A message about an action on its content, emitted to the message server.
 */
public class Message<T extends MessageContent> {

	private T content;

	private ActionType actionType;

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}
}
