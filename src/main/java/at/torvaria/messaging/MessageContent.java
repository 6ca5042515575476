/*
 * Gives message content an id and a name, as HistoryService records them.
 */
package at.torvaria.messaging;

public interface MessageContent {

	public String getMessageObjectName();
	
	public Integer getMessageObjectId();
	
}
