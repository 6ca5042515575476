package at.torvaria.utils;

/**
 * A property that differs between two objects, with its old and its new value.
 */
public class ChangesHolder {

	private String fieldName;

	private Object oldValue;

	private Object newValue;

	public ChangesHolder(String fieldName, Object oldValue, Object newValue) {
		this.fieldName = fieldName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public String toString() {
		return fieldName + ": " + oldValue + " -> " + newValue + "; ";
	}
}
