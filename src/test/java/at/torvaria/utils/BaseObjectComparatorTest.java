/*
 * Checks that BaseObjectComparator reports which properties differ between two Metadata instances.
 * The id and the property names passed as ignored are skipped.
 */
package at.torvaria.utils;

import static org.junit.Assert.assertEquals;

import at.torvaria.metadata.model.Metadata;

import java.util.List;

import org.junit.Test;

public class BaseObjectComparatorTest {

	@Test
	public void changedPrivatePropertiesButNotIdNorIgnored() {
		Metadata oldMetadata = new Metadata(1);
		oldMetadata.setFieldName("string1");
		oldMetadata.setExportName("title");
		Metadata newMetadata = new Metadata(2);
		newMetadata.setFieldName("string2");
		newMetadata.setExportName("title");
		newMetadata.setRequired(true);
		newMetadata.setLastModifiedBy("anna");

		// The ids 1 and 2 differ but are not reported, lastModifiedBy is ignored and exportName is
		// equal. That leaves fieldName and then required.
		List<ChangesHolder> changes = BaseObjectComparator.getChanges(oldMetadata, newMetadata, "lastModifiedBy");

		assertEquals(2, changes.size());
		assertEquals("fieldName: string1 -> string2; ", changes.get(0).toString());
		// The string form joins each change as "name: old -> new; ", in the same order as the
		// list.
		assertEquals("fieldName: string1 -> string2; required: false -> true; ",
				BaseObjectComparator.getChangesAsString(oldMetadata, newMetadata, "lastModifiedBy"));
	}
}
