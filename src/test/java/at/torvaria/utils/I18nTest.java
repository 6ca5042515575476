/*
 * Checks I18n message lookup from the bundle. Arguments, either appended to the key after "|" or
 * passed separately, fill {0} and {1}. For a request, the "locale" parameter takes precedence over
 * the request's own locale. A key with no message comes back unchanged.
 */
package at.torvaria.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import net.sourceforge.stripes.mock.MockHttpServletRequest;

import org.junit.Test;

public class I18nTest {

	@Test
	public void messagesComeFromTheUtf8Bundle() {
		// From "key|siteId|abc", siteId fills {0} and abc fills {1}.
		assertEquals("The value (abc) of field siteId is not a valid number.",
				I18n.getMessage("converter.number.invalidNumber|siteId|abc", Locale.ENGLISH));
		assertEquals("Der Wert (morgen) im Feld date ist kein gültiges Datum.",
				I18n.getMessage("converter.date.invalidDate", Locale.GERMAN, "date", "morgen"));

		// The de-AT parameter wins over the added English locale, and with no arguments the
		// placeholders stay literal.
		MockHttpServletRequest request = new MockHttpServletRequest("", "/test.action");
		request.addLocale(Locale.ENGLISH);
		request.getParameterMap().put("locale", new String[] { "de-AT" });
		assertEquals("Der Wert ({1}) im Feld {0} ist keine gültige Zahl.",
				I18n.getMessage("converter.number.invalidNumber", request));
	}

	@Test
	public void unknownKeyComesBackAsItself() {
		// An unknown key is returned as given, including its "|a" suffix, and a separately passed
		// argument is dropped.
		assertEquals("no.such.key|a", I18n.getMessage("no.such.key|a", Locale.GERMAN));
		assertEquals("no.such.key", I18n.getMessage("no.such.key", Locale.ENGLISH, "a"));
	}
}
