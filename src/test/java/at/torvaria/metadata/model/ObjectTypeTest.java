/*
 * Tests how ObjectType hands out storage field names for each metadata type. It counts the fields
 * already used by metadata in its groups and throws a type-specific exception once every field of
 * a kind is taken. A second test looks up metadata across all groups by export name, and unknown
 * names give null. fillAll attaches one fresh group and feeds each name it receives back into that
 * group, so the next request sees that name as used.
 */
package at.torvaria.metadata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import at.torvaria.metadata.exception.AllBitFieldsInUseException;
import at.torvaria.metadata.exception.AllDateFieldsInUseException;
import at.torvaria.metadata.exception.AllDoubleFieldsInUseException;
import at.torvaria.metadata.exception.AllIntegerFieldsInUseException;
import at.torvaria.metadata.exception.AllStringFieldsInUseException;
import at.torvaria.metadata.exception.UnknownMetadataException;

import org.junit.Test;

public class ObjectTypeTest {

	/**
	 * Builds a Metadata with only its field name and export name set; fillAll passes a null export
	 * name because it never looks entries up.
	 */
	private static Metadata metadata(String fieldName, String exportName) {
		Metadata metadata = new Metadata();
		metadata.setFieldName(fieldName);
		metadata.setExportName(exportName);
		return metadata;
	}

	/** Takes every free field of the type, then expects the exception. */
	private static void fillAll(ObjectType type, MetadataType metadataType, int count, Class<? extends Exception> full)
			throws Exception {
		// The group is attached before anything is added. Each new metadata is therefore visible
		// to the next getFreeMetadataField call; otherwise the same name would come back each time
		// and the exception would never be reached.
		MetadataGroup group = new MetadataGroup();
		type.addToMetadataGroups(group);
		for (int i = 0; i < count; i++) {
			group.addToMetadata(metadata(type.getFreeMetadataField(metadataType), null));
		}
		assertThrows(full, () -> type.getFreeMetadataField(metadataType));
	}

	@Test
	public void freeFieldsAreHandedOutPerTypeUntilAllAreInUse() throws Exception {
		ObjectType type = new ObjectType();
		// On an empty type, numbering starts at 1 for string, date, int and double fields but at 0
		// for bit fields. Static text always maps to the single name "static", and radio buttons
		// have no field kind, so they raise UnknownMetadataException.
		assertEquals("string1", type.getFreeMetadataField(MetadataType.EMAIL));
		assertEquals("date1", type.getFreeMetadataField(MetadataType.DATE_TIME));
		assertEquals("int1", type.getFreeMetadataField(MetadataType.DROPDOWN));
		assertEquals("double1", type.getFreeMetadataField(MetadataType.DURATION));
		assertEquals("bit0", type.getFreeMetadataField(MetadataType.CHECKBOX));
		assertEquals("static", type.getFreeMetadataField(MetadataType.STATIC_TEXT));
		assertThrows(UnknownMetadataException.class, () -> type.getFreeMetadataField(MetadataType.RADIOBUTTONS));

		MetadataGroup group = new MetadataGroup();
		group.addToMetadata(metadata("string1", "title"));
		type.addToMetadataGroups(group);
		// string1 is now used by the title metadata, so the next free string field is string2.
		assertEquals("string2", type.getFreeMetadataField(MetadataType.TEXT));

		// With string1 already used, 49 more exhaust the strings, so the type holds 50 string
		// fields; the later calls show 5 date, 50 int, 15 double and 20 bit fields.
		fillAll(type, MetadataType.TEXT, 49, AllStringFieldsInUseException.class);
		fillAll(type, MetadataType.DATE, 5, AllDateFieldsInUseException.class);
		fillAll(type, MetadataType.NUMBER, 50, AllIntegerFieldsInUseException.class);
		fillAll(type, MetadataType.FLOATING_NUMBER, 15, AllDoubleFieldsInUseException.class);
		fillAll(type, MetadataType.CHECKBOX, 20, AllBitFieldsInUseException.class);
		// getAllMetadata spans every group: the title plus each fill count gives 1 + 49 + 5 + 50 +
		// 15 + 20 = 140.
		assertEquals(1 + 49 + 5 + 50 + 15 + 20, type.getAllMetadata().size());
	}

	@Test
	public void metadataIsFoundByExportName() {
		ObjectType type = new ObjectType();
		MetadataGroup first = new MetadataGroup();
		first.addToMetadata(metadata("string1", "title"));
		MetadataGroup second = new MetadataGroup();
		Metadata start = metadata("date1", "start");
		second.addToMetadata(start);
		type.addToMetadataGroups(first);
		type.addToMetadataGroups(second);

		// The lookup reaches the second group, and assertSame shows that the stored instance
		// itself is returned.
		assertSame(start, type.getMetadataByExportName("start"));
		assertEquals("string1", type.getFieldNameByExportName("title"));
		assertNull(type.getMetadataByExportName("missing"));
		assertNull(type.getFieldNameByExportName("missing"));
	}
}
