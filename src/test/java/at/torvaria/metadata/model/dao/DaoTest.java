/*
 * Integration tests against the DAOs that TestWebApp provides. An ObjectType with a nested group,
 * metadata, predefined value and per-language Content is stored, read back, updated and deleted.
 * Another test checks which site ids ObjectTypeDao.findAll returns, and a third runs basic create,
 * read, update and delete on the other DAOs. The tests expect nested objects to be saved with
 * their parent and removed when the parent is deleted. Each test deletes what it created, and
 * random site ids keep rows from other runs out of the findAll checks.
 */
package at.torvaria.metadata.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.torvaria.TestWebApp;
import at.torvaria.metadata.model.Content;
import at.torvaria.metadata.model.Metadata;
import at.torvaria.metadata.model.MetadataGroup;
import at.torvaria.metadata.model.MetadataType;
import at.torvaria.metadata.model.ObjectType;
import at.torvaria.metadata.model.PredefinedValue;
import at.torvaria.metadata.model.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class DaoTest {

	private static Content content(String name) {
		Content content = new Content();
		content.setName(name);
		return content;
	}

	private static ObjectType objectType(Integer siteId) {
		ObjectType type = new ObjectType();
		type.setSiteId(siteId);
		return type;
	}

	/**
	 * Collects the ids so findAll results can be checked with contains by id rather than by object
	 * identity.
	 */
	private static List<Integer> ids(List<? extends ObjectType> types) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ObjectType type : types) {
			ids.add(type.getId());
		}
		return ids;
	}

	@Test
	public void objectTypeIsStoredWithItsContentAndGroups() throws Exception {
		ObjectTypeDao dao = TestWebApp.bean(ObjectTypeDao.class);
		PredefinedValue value = new PredefinedValue();
		value.setValue(3);
		value.putInContent("de", content("drei"));
		Metadata metadata = new Metadata();
		metadata.setFieldName("int1");
		metadata.setMetadataType(MetadataType.DROPDOWN);
		metadata.putInContent("en", content("Size"));
		metadata.addToPredefinedValues(value);
		MetadataGroup group = new MetadataGroup();
		group.putInContent("en", content("General"));
		group.addToMetadata(metadata);
		ObjectType type = objectType(77);
		type.putInContent("en", content("Product"));
		type.addToMetadataGroups(group);

		// save returns the generated id, and get reads the whole graph back so every nested value
		// can be compared.
		Integer id = dao.save(type);
		ObjectType stored = dao.get(id);

		assertEquals(Integer.valueOf(77), stored.getSiteId());
		assertEquals("Product", stored.getContent().get("en").getName());
		Metadata storedMetadata = stored.getMetadataGroups().get(0).getMetadata().get(0);
		assertEquals("General", stored.getMetadataGroups().get(0).getContent().get("en").getName());
		assertEquals(MetadataType.DROPDOWN, storedMetadata.getMetadataType());
		// Visibility was never set on the metadata, so VISIBLE is what a freshly stored metadata
		// gets.
		assertEquals(Visibility.VISIBLE, storedMetadata.getVisibility());
		assertEquals("Size", storedMetadata.getContent().get("en").getName());
		assertEquals(3, storedMetadata.getPredefinedValues().get(0).getValue());
		assertEquals("drei", storedMetadata.getPredefinedValues().get(0).getContent().get("de").getName());

		// The change is written with update and read back with load to show that it reached
		// storage.
		stored.setLastModifiedBy("anna");
		dao.update(stored);
		assertEquals("anna", dao.load(id).getLastModifiedBy());
		dao.delete(stored);
		assertNull(dao.get(id));
		assertNull(TestWebApp.bean(MetadataDao.class).get(storedMetadata.getId()));
	}

	@Test
	public void findAllOfASiteAddsTypesOfNoSiteAndOfSiteMinusOne() throws Exception {
		ObjectTypeDao dao = TestWebApp.bean(ObjectTypeDao.class);
		// A random site of at least 1000 stays clear of -1 and null and makes collisions with
		// leftover rows unlikely.
		int site = 1000 + new Random().nextInt(1000000);
		Integer own = dao.save(objectType(site));
		Integer none = dao.save(objectType(null));
		Integer shared = dao.save(objectType(-1));
		Integer other = dao.save(objectType(site + 1));

		// findAll(site) is expected to return types of that site, types with no site and types of
		// site -1, but not types of a neighbouring site.
		List<Integer> found = ids(dao.findAll(site));

		assertTrue(found.contains(own));
		assertTrue(found.contains(none));
		assertTrue(found.contains(shared));
		assertFalse(found.contains(other));
		// Each record is re-read and deleted so the shared database keeps no test rows.
		for (Integer id : new Integer[] { own, none, shared, other }) {
			dao.delete(dao.get(id));
		}
	}

	@Test
	public void otherDaosStoreUpdateAndDelete() throws Exception {
		MetadataGroupDao groupDao = TestWebApp.bean(MetadataGroupDao.class);
		MetadataGroup group = new MetadataGroup();
		group.putInContent("de", content("Allgemein"));
		// An empty Metadata is stored through the group; the size of 1 after reloading shows that
		// saving the group saved it too.
		group.addToMetadata(new Metadata());
		Integer groupId = groupDao.save(group);
		assertEquals("Allgemein", groupDao.load(groupId).getContent().get("de").getName());
		assertEquals(1, groupDao.get(groupId).getMetadata().size());
		assertTrue(groupDao.findAll(null).contains(group));

		MetadataDao metadataDao = TestWebApp.bean(MetadataDao.class);
		// Saving the group assigned an id to the in-memory metadata, which is why it can be read
		// from the group's list here.
		Metadata metadata = metadataDao.get(group.getMetadata().get(0).getId());
		metadata.setExportName("title");
		metadataDao.update(metadata);
		assertEquals("title", metadataDao.load(metadata.getId()).getExportName());
		// findAll(null) is expected to include the stored metadata; contains relies on Metadata's
		// equals against the reloaded rows.
		assertTrue(metadataDao.findAll(null).contains(metadata));

		PredefinedValueDao valueDao = TestWebApp.bean(PredefinedValueDao.class);
		PredefinedValue value = new PredefinedValue();
		value.putInContent("en", content("one"));
		Integer valueId = valueDao.save(value);
		assertEquals("one", valueDao.get(valueId).getContent().get("en").getName());
		assertTrue(valueDao.findAll(null).contains(value));
		valueDao.delete(value);
		assertNull(valueDao.get(valueId));

		ContentDao contentDao = TestWebApp.bean(ContentDao.class);
		Content content = content("Text");
		// The same instance is saved, then changed and updated, and load is expected to show the
		// new description.
		Integer contentId = contentDao.save(content);
		content.setDescription("long");
		contentDao.update(content);
		assertEquals("long", contentDao.load(contentId).getDescription());
		assertTrue(contentDao.findAll(null).contains(content));
		contentDao.delete(content);
		assertNull(contentDao.get(contentId));

		// Deleting the group is expected to remove its metadata as well, checked through
		// metadataDao.
		groupDao.delete(group);
		assertNull(groupDao.get(groupId));
		assertNull(metadataDao.get(metadata.getId()));
	}
}
