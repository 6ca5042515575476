/*
 * A history entry that also serves as message content. Its message id is its primary key, and its
 * message name prefixes that key with HistoryItem_, so id 7 gives HistoryItem_7.
 */
package at.torvaria.history.model;

import at.torvaria.history.model.base.BaseHistoryItem;
import at.torvaria.messaging.MessageContent;

public class HistoryItem extends BaseHistoryItem implements MessageContent{
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for primary key.
     */
    public HistoryItem(Integer id) {
        super(id);
    }
    
    /**
     * Default constructor.
     */
    public HistoryItem() {
        super();
    }
    

	@Override
	public String getMessageObjectName() {
		return "HistoryItem_" + this.getId();
	}

	@Override
	public Integer getMessageObjectId() {
		return this.getId();
	}

    
}
