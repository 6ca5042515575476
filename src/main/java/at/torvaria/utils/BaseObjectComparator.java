package at.torvaria.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Compares the properties of two objects of the same type.
 */
public class BaseObjectComparator {

	/**
	 * Get all differences between 2 objects of one type.
	 * 
	 * @param oldObj
	 * @param newObj
	 * @param properties2Ignore
	 * @return A list of @link{ChangesHolder} objects which stores the different properties
	 */
	public static List<ChangesHolder> getChanges(Object oldObj, Object newObj, String... properties2Ignore) {
		// Fields come from oldObj's runtime class, so a null oldObj throws NullPointerException
		// here; newObj is read through the same property names.
		return getChanges(oldObj.getClass(), oldObj, newObj, properties2Ignore);
	}

	/**
	 * Recursively find all fields from an object.
	 * 
	 * @param parent
	 * @return the declared fields of the class and its superclasses below java.lang.Object
	 */
	private static List<Field> getAllFields(Class parent) {
		List<Field> fields = new ArrayList<Field>();
		fields.addAll(Arrays.asList(parent.getDeclaredFields()));
		// Stops below java.lang.Object, and a null superclass ends the recursion. Subclass fields
		// come first, then each superclass's fields.
		if (parent.getSuperclass() != null && !parent.getSuperclass().getName().equals("java.lang.Object")) {
			fields.addAll(getAllFields(parent.getSuperclass()));
		}
		return fields;
	}

	/**
	 * Creates a @link{ChangesHolder} object for each difference between the 2 objects
	 * 
	 * @param parent
	 * @param oldObj
	 * @param newObj
	 * @param properties2Ignore
	 * @return the list of changed properties
	 */
	private static List<ChangesHolder> getChanges(Class parent, Object oldObj, Object newObj,
		String... properties2Ignore) {
		// get all fields for this object
		List<Field> fields = getAllFields(parent);
		List<String> properties2IgnoreList = new ArrayList<String>();
		// loop array and fill list, we need it later!
		if (properties2Ignore != null && properties2Ignore.length > 0) {
			properties2IgnoreList.addAll(Arrays.asList(properties2Ignore));
		}
		List<ChangesHolder> changeList = new ArrayList<ChangesHolder>();
		for (Field field : fields) {
			try {
				// only private fields are compared
				// also skip the id field and the properties we want to omit
				if (Modifier.isPrivate(field.getModifiers()) && !field.getName().equals("id")
					&& !properties2IgnoreList.contains(field.getName())) {
					// use PropertyUtils to get the value from the object through its getter
					Object oldVal = PropertyUtils.getSimpleProperty(oldObj, field.getName());
					// A field without a readable getter on either object throws and is skipped by
					// the catch below.
					Object newVal = PropertyUtils.getSimpleProperty(newObj, field.getName());
					// now compare the 2 objects
					if ((((oldVal == null) && (newVal != null)) //
						| ((oldVal != null) && (newVal == null)) //
						| ((oldVal != null) && (!oldVal.equals(newVal)))) == true) {
						// Recorded when exactly one value is null or oldVal.equals(newVal) is
						// false; two nulls count as no change. The non-short-circuit | evaluates
						// all three terms, and each guards its own null.
						changeList.add(new ChangesHolder(field.getName(), oldVal, newVal));
					}
				}
			} catch (final Exception e) {
				// fields without a readable property are skipped
			}
		}
		// Order follows the field order from getAllFields; empty when nothing differs.
		return changeList;
	}

	/**
	 * Uses the list retrieved through {@link BaseObjectComparator#getChanges(Object, Object, String...)} and joins it into a single
	 * String.
	 * 
	 * @param oldObj
	 *            The original, untouched object
	 * @param newObj
	 *            The new object with some/many/all properties set
	 * @param properties2Ignore
	 * @return A String representation of all the changed properties
	 */
	public static String getChangesAsString(Object oldObj, Object newObj, String... properties2Ignore) {
		StringBuilder sb = new StringBuilder();
		List<ChangesHolder> changes = getChanges(oldObj, newObj, properties2Ignore);
		for (ChangesHolder change : changes) {
			sb.append(change.toString());
		}
		return sb.toString();
	}

}
