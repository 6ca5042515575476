/*
 * Checks DateUtils: formatting to day, month, year, hours and minutes, with seconds dropped and
 * null giving an empty string. Parsing accepts dots or dashes in the date and an optional
 * fractional part.
 */
package at.torvaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void formatsAndParsesBothForms() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		assertEquals("10.12.2026 18:30", DateUtils.formatDDMMYYYY_HHMM(format.parse("10.12.2026 18:30:15")));
		assertEquals("", DateUtils.formatDDMMYYYY_HHMM(null));

		// The fraction is dropped: ".123" parses to the same second as ".0" or no fraction, since
		// Date equality compares milliseconds.
		assertEquals(format.parse("10.12.2026 18:30:15"), DateUtils.parseDDMMYY_HHMMSS("10.12.2026 18:30:15.0"));
		assertEquals(format.parse("10.12.2026 18:30:15"), DateUtils.parseDDMMYY_HHMMSS("10-12-2026 18:30:15.123"));
		assertEquals(format.parse("10.12.2026 18:30:15"), DateUtils.parseDDMMYY_HHMMSS("10-12-2026 18:30:15"));
		assertEquals(format.parse("10.12.2026 18:30:15"), DateUtils.parseDDMMYY_HHMMSS("10.12.2026 18:30:15"));
		// Empty or unreadable input gives null instead of an exception.
		assertNull(DateUtils.parseDDMMYY_HHMMSS(""));
		assertNull(DateUtils.parseDDMMYY_HHMMSS("yesterday.0"));
	}
}
