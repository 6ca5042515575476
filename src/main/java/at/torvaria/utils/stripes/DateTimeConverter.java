/*
 * Converts Stripes request text to a Date. Text that Long.valueOf accepts is read as milliseconds
 * since the epoch. Any other text goes to the Stripes date converter, which uses the strict,
 * locale-bound formats built here from two year-first patterns.
 */
package at.torvaria.utils.stripes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import net.sourceforge.stripes.validation.DateTypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

/**
 * Date converter that accepts millisecond timestamps as well as date and time
 * formats.
 * 
 *
 */
public class DateTimeConverter extends DateTypeConverter {

	private String[] dateFormats;
	protected Locale locale;

	public DateTimeConverter() {
		initDateFormats();
	}

	private void initDateFormats() {
		// TODO: Extend dateFormats for possible formats
		dateFormats = new String[] { "yyyy MM dd HH:mm", "yyyy-MM-dd HH:mm" };
	}

	/**
	 * Builds new non-lenient formats on each call, using the locale last given to setLocale.
	 */
	protected DateFormat[] getDateFormats() {
		String[] formatStrings = getFormatStrings();
		SimpleDateFormat[] dateFormats = new SimpleDateFormat[formatStrings.length];
		for (int i = 0; i < formatStrings.length; i++) {
			dateFormats[i] = new SimpleDateFormat(formatStrings[i], locale);
			dateFormats[i].setLenient(false);
		}
		return dateFormats;
	}

	@Override
	public Date convert(String input, Class<? extends Date> targetType,
			Collection<ValidationError> errors) {
		Date date = null;
		try {
			// Digits such as "60000" give one minute after the epoch. Date text makes Long.valueOf
			// throw, so date stays null.
			date = new Date(Long.valueOf(input));
		} catch (Exception e) {
			// not a timestamp, fall back to the date formats
		}
		if (date == null) {
			date = super.convert(input, targetType, errors);
		}
		return date;
	}

	protected String[] getFormatStrings() {
		return dateFormats;
	}

	@Override
	public void setLocale(Locale locale) {
		// Stored because getDateFormats reads it for every format it builds.
		this.locale = locale;
		super.setLocale(locale);
	}

}
