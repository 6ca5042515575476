/*
 * Runs an ObjectType through ObjectTypeService's create, update and delete. Each step must change
 * the stored object and write one HistoryItem for it, in that order. The first saveOrUpdate is
 * expected to assign the id and creation date, and a later update must keep that creation date.
 */
package at.torvaria.metadata.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.torvaria.TestWebApp;
import at.torvaria.history.model.HistoryItem;
import at.torvaria.history.service.HistoryService;
import at.torvaria.messaging.ActionType;
import at.torvaria.metadata.model.ObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ObjectTypeServiceTest {

	@Test
	public void changesAreStoredAndRecordedInTheHistory() throws Exception {
		ObjectTypeService service = TestWebApp.bean(ObjectTypeService.class);
		HistoryService history = TestWebApp.bean(HistoryService.class);
		long before = System.currentTimeMillis() - 1000;

		ObjectType type = new ObjectType();
		type.setSiteId(12);
		service.saveOrUpdate(type);
		int id = type.getId();
		assertTrue(id > 0);
		assertNotNull(type.getCreationDate());
		assertEquals(type, service.get(id));
		assertTrue(service.findAll(12).contains(type));

		Date created = service.get(id).getCreationDate();
		type.setLastModifiedBy("anna");
		service.saveOrUpdate(type);
		assertEquals("anna", service.get(id).getLastModifiedBy());
		assertEquals(created, service.get(id).getCreationDate());

		service.delete(type);
		assertNull(service.get(id));

		List<ActionType> actions = new ArrayList<ActionType>();
		// findAll(null) returns history from every test. Items are therefore filtered by both
		// object id and class name, since ids of other classes can match.
		for (HistoryItem item : history.findAll(null)) {
			if (item.getObjectId() == id && "at.torvaria.metadata.model.ObjectType".equals(item.getClassName())) {
				// The object name is expected to be the simple class name, an underscore and the
				// id, e.g. ObjectType_42.
				assertEquals("ObjectType_" + id, item.getObjectName());
				assertTrue(item.getCreationDate().getTime() >= before);
				assertEquals(item.getActionType(), history.get(item.getId()).getActionType());
				actions.add(item.getActionType());
			}
		}
		// The actions are expected in the order findAll lists them: create, then update, then
		// delete.
		assertEquals(Arrays.asList(ActionType.CREATE, ActionType.UPDATE, ActionType.DELETE), actions);
	}
}
