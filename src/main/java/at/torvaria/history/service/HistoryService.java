/*
 * Turns every incoming message into a history entry, since supportsMessageType accepts all
 * messages. The entry gets the current time, the content's runtime class name, id and name, and
 * the message's action type, and is saved through the DAO. The remaining methods pass reads and
 * saves straight to the DAO.
 */
package at.torvaria.history.service;

import at.torvaria.history.model.HistoryItem;
import at.torvaria.history.model.dao.HistoryItemDao;
import at.torvaria.messaging.Message;
import at.torvaria.messaging.MessageContent;
import at.torvaria.messaging.MessageReceiver;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HistoryService implements MessageReceiver{
	
	// @formatter:off

	@Autowired
    private HistoryItemDao historyItemDao;
	
	
	@Override
	public boolean supportsMessageType(Message message) {
		return true;
	}

	@Override
	public void processMessage(Message message) {
		
		MessageContent msgObject = message.getContent();
		
		// -1 marks the item as unsaved. siteId is never set here and stays 0.
		HistoryItem item = new HistoryItem(-1);
        item.setCreationDate(new Date());
        item.setClassName(msgObject.getClass().getName());
        item.setObjectId(msgObject.getMessageObjectId());
        item.setObjectName(msgObject.getMessageObjectName());
        item.setActionType(message.getActionType());
       
        save(item);
		
	}


	public List<HistoryItem> findAll(Integer siteId) {
		return (List<HistoryItem>) historyItemDao.findAll(siteId);
	}
	
	
	public HistoryItem get(int id) {
		return historyItemDao.get(id);
	}

	public void save(HistoryItem item) {
		historyItemDao.save(item);
	}
	

	public HistoryItemDao getHistoryItemDao() {
		return historyItemDao;
	}

	public void setHistoryItemDao(HistoryItemDao historyItemDao) {
		this.historyItemDao = historyItemDao;
	}
	
}
