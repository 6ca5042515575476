package at.torvaria.messaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Message server that hands each emitted message, in the emitting thread, to
 * every registered receiver that supports it.
 */
public class SynchronousMessageServer extends MessageServer {

	private List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();

	@Override
	public void emitMessage(Message message) {
		for (MessageReceiver receiver : receivers) {
			if (receiver.supportsMessageType(message)) {
				receiver.processMessage(message);
			}
		}
	}

	public void setReceivers(List<MessageReceiver> receivers) {
		this.receivers = receivers;
	}
}
