/*
 * Wraps content and an action in a new Message and passes it to the message server. Until Spring
 * injects a server, the shared instance from getEmptyInstance is used, and it discards every
 * message.
 */
package at.torvaria.messaging;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for services that emit messages to the message server.
 */
public class BaseMessageService<T extends MessageContent> {

    @Autowired
    private MessageServer messageServer = MessageServer.getEmptyInstance();

    public void emitMessage(T content, ActionType action) {
        Message<T> message = new Message<>();
        message.setActionType(action);
        message.setContent(content);

        messageServer.emitMessage(message);
    }

    public MessageServer getMessageServer() {
        return messageServer;
    }

    public void setMessageServer(MessageServer messageServer) {
        this.messageServer = messageServer;
    }
}
