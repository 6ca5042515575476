/*
 * A receiver reports whether it takes a message, and processMessage handles it.
 */
package at.torvaria.messaging;

public interface MessageReceiver {
	
	public boolean supportsMessageType(Message message);
	
	public void processMessage(Message message);

}
