/*
 * Checks the shared behavior of the metadata model classes and HistoryItem. setProperty converts
 * strings and numbers into the field types, and getProperty reads them back. clone gives a deep
 * copy with every id set to -1, while the originals keep theirs. toJson and getJSon hold the
 * properties. Equality and hash code follow the id, and objects without an id or with a null id
 * are equal only to themselves.
 */
package at.torvaria.metadata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import at.torvaria.history.model.HistoryItem;
import at.torvaria.messaging.ActionType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.Test;

public class ModelObjectsTest {

	/** Sets creationDate from each of the four string forms and reads it back. */
	private static void assertDateStrings(BiConsumer<String, Object> setProperty, Function<String, Object> getProperty)
			throws Exception {
		// Each pair is an input and the pattern that must parse it. The expected date uses the
		// default time zone, so setProperty has to parse in that zone as well to match.
		String[][] cases = { { "10.12.2026 18:30", "dd.MM.yyyy HH:mm" }, { "2026-12-10 18:30", "yyyy-MM-dd HH:mm" },
				{ "10.12.2026", "dd.MM.yyyy" }, { "2026-12-10", "yyyy-MM-dd" } };
		for (String[] c : cases) {
			setProperty.accept("creationDate", c[0]);
			assertEquals(c[0], new SimpleDateFormat(c[1]).parse(c[0]), getProperty.apply("creationDate"));
		}
		Date date = new Date(0);
		// A Date needs no conversion and reads back equal.
		setProperty.accept("creationDate", date);
		assertEquals(date, getProperty.apply("creationDate"));
		// The string "7" is converted to the int 7 of the id field.
		setProperty.accept("id", "7");
		assertEquals(7, getProperty.apply("id"));
	}

	@Test
	public void setPropertyConvertsValuesAndGetPropertyReadsThem() throws Exception {
		ObjectType type = new ObjectType();
		assertDateStrings(type::setProperty, type::getProperty);
		MetadataGroup group = new MetadataGroup();
		assertDateStrings(group::setProperty, group::getProperty);
		Metadata metadata = new Metadata();
		assertDateStrings(metadata::setProperty, metadata::getProperty);
		HistoryItem item = new HistoryItem();
		assertDateStrings(item::setProperty, item::getProperty);

		// Integers are turned into enum constants: metadataType 2 gives FORMATTED_TEXT, and
		// visibility 1 gives HIDDEN.
		metadata.setProperty("metadataType", 2);
		metadata.setProperty("visibility", 1);
		metadata.setProperty("required", Boolean.TRUE);
		metadata.setProperty("fieldName", "string3");
		metadata.setProperty("exportName", "title");
		assertEquals(MetadataType.FORMATTED_TEXT, metadata.getProperty("metadataType"));
		assertEquals(Visibility.HIDDEN, metadata.getProperty("visibility"));
		assertEquals(Boolean.TRUE, metadata.getProperty("required"));
		assertEquals("string3", metadata.getProperty("fieldName"));
		assertEquals("title", metadata.getProperty("exportName"));
		// actionType 8 gives DELETE.
		item.setProperty("actionType", 8);
		assertEquals(ActionType.DELETE, item.getProperty("actionType"));
		type.setProperty("siteId", 4);
		assertEquals(4, type.getProperty("siteId"));

		PredefinedValue value = new PredefinedValue();
		value.setProperty("value", 12);
		assertEquals(12, value.getProperty("value"));
		Content content = new Content();
		content.setProperty("name", "Name");
		content.setProperty("id", "3");
		assertEquals("Name", content.getProperty("name"));
		assertEquals(3, content.getProperty("id"));
		// An unknown property name reads as null instead of throwing.
		assertEquals(null, content.getProperty("unknown"));
	}

	@Test
	public void cloneResetsIdsAndCopiesCollections() {
		PredefinedValue value = new PredefinedValue(4);
		value.putInContent("de", new Content(5));
		Metadata metadata = new Metadata(3);
		metadata.addToPredefinedValues(value);
		MetadataGroup group = new MetadataGroup(2);
		group.addToMetadata(metadata);
		ObjectType type = new ObjectType(1);
		type.putInContent("en", new Content(6));
		type.addToMetadataGroups(group);

		// Cloning the type copies the whole tree: the content map, the groups, the metadata, the
		// predefined values and their content.
		ObjectType copy = type.clone();

		assertEquals(Integer.valueOf(-1), copy.getId());
		// A separate map, so changing the copy's content leaves the original alone.
		assertNotSame(type.getContent(), copy.getContent());
		assertEquals(Integer.valueOf(-1), copy.getContent().get("en").getId());
		MetadataGroup groupCopy = copy.getMetadataGroups().get(0);
		assertNotSame(group, groupCopy);
		assertEquals(Integer.valueOf(-1), groupCopy.getId());
		PredefinedValue valueCopy = groupCopy.getMetadata().get(0).getPredefinedValues().get(0);
		assertEquals(Integer.valueOf(-1), valueCopy.getId());
		assertEquals(Integer.valueOf(-1), valueCopy.getContent().get("de").getId());
		// The originals keep their ids 1 and 5, so clone resets ids only in the copy.
		assertEquals(Integer.valueOf(1), type.getId());
		assertEquals(Integer.valueOf(5), value.getContent().get("de").getId());
		assertEquals(Integer.valueOf(-1), new HistoryItem(9).clone().getId());
	}

	@Test
	public void toJsonAndGetJSonHoldTheProperties() throws Exception {
		ObjectType type = new ObjectType(1);
		type.setLastModifiedBy("anna");
		assertEquals("anna", type.toJson().get("lastModifiedBy"));
		// ObjectType writes a creation date that was never set as an empty string, while
		// HistoryItem writes a set date as epoch milliseconds.
		assertEquals("", type.toJson().get("creationDate"));
		// toJson(null, "type.") puts the prefix before each key, so id becomes type.id.
		assertEquals(1, type.toJson(null, "type.").get("type.id"));
		assertTrue(type.getJSon(), type.getJSon().contains("\"lastModifiedBy\":\"anna\""));

		HistoryItem item = new HistoryItem(5);
		item.setActionType(ActionType.UPDATE);
		item.setCreationDate(new Date(1000));
		assertEquals(1000L, item.toJson().get("creationDate"));
		assertTrue(item.getJSon(), item.getJSon().contains("\"actionType\":\"UPDATE\""));
		// The getJSon getter itself must not end up as a key in the output.
		assertFalse(item.getJSon(), item.getJSon().contains("JSon"));

		Metadata metadata = new Metadata(2);
		metadata.setExportName("title");
		assertEquals("title", metadata.toJson().get("exportName"));
		assertTrue(metadata.getJSon(), metadata.getJSon().contains("\"exportName\":\"title\""));
		assertTrue(new MetadataGroup(3).getJSon().contains("\"id\":3"));
		assertEquals(4, new PredefinedValue(4).toJson().get("id"));
		assertTrue(new PredefinedValue(4).getJSon().contains("\"id\":4"));
		assertTrue(new Content(6).getJSon().contains("\"id\":6"));
	}

	@Test
	public void equalityAndHashCodeFollowTheId() {
		assertEquals(new ObjectType(1), new ObjectType(1));
		assertFalse(new ObjectType(1).equals(new ObjectType(2)));
		// Two objects without an id are not equal, even of the same class, and a different class
		// with the same id is not equal either.
		assertFalse(new ObjectType().equals(new ObjectType()));
		assertFalse(new ObjectType(1).equals(new MetadataGroup(1)));
		assertEquals(new MetadataGroup(2), new MetadataGroup(2));
		assertFalse(new MetadataGroup().equals(new MetadataGroup()));
		assertEquals(new Metadata(3), new Metadata(3));
		assertFalse(new Metadata().equals(new Metadata()));
		assertEquals(new PredefinedValue(4), new PredefinedValue(4));
		assertFalse(new PredefinedValue().equals(new PredefinedValue()));
		assertEquals(new Content(5), new Content(5));
		assertFalse(new Content().equals(new Content()));
		assertEquals(new HistoryItem(6), new HistoryItem(6));
		assertFalse(new HistoryItem().equals(new HistoryItem()));
		// The hash code is the id itself.
		assertEquals(7, new ObjectType(7).hashCode());
		assertEquals(8, new HistoryItem(8).hashCode());

		// Each pair holds an object made with the default constructor and one made with a null id.
		Object[][] unsavedAndNoId = { { new ObjectType(), new ObjectType(null) }, { new MetadataGroup(), new MetadataGroup(null) },
				{ new Metadata(), new Metadata(null) }, { new PredefinedValue(), new PredefinedValue(null) },
				{ new Content(), new Content(null) }, { new HistoryItem(), new HistoryItem(null) } };
		for (Object[] pair : unsavedAndNoId) {
			// Each object equals itself but neither of the pair equals the other, and a null id
			// hashes to 0.
			assertEquals(pair[0], pair[0]);
			assertFalse(pair[0].equals(pair[1]));
			assertFalse(pair[1].equals(pair[0]));
			assertEquals(0, pair[1].hashCode());
		}
	}
}
