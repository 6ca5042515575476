package at.torvaria.messaging;

/**
 * The message server receives emitted messages.
 */
public abstract class MessageServer {

    /**
     * Created on the first request, then reused, so every caller shares this one discarding
     * instance.
     */
    private static MessageServer emptyInstance;

    /**
     * Returns a shared instance that discards all messages.
     */
    public static MessageServer getEmptyInstance() {
        if (emptyInstance == null) {
            emptyInstance = new MessageServer() {
                @Override
                public void emitMessage(Message message) {

                }
            };
        }
        return emptyInstance;
    }

    public abstract void emitMessage(Message message);
}
