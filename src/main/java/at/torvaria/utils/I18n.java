package at.torvaria.utils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * Messages come from the "StripesResources" bundle, read through UTF8Control.
 */
public class I18n {

	/**
	 * Get the message for a specific locale (and if necessary included the fields)
	 * 
	 * @param key
	 * @param locale
	 * @return the formatted message, or the key if the bundle has no such entry
	 */
	public static String getMessage(String key, Locale locale) {
		ResourceBundle rb = ResourceBundle.getBundle("StripesResources", locale, new UTF8Control());

		// Keys may carry arguments after "|", e.g. "msg.count|5" looks up "msg.count" and fills
		// {0} with "5".
		String[] messageKey = key.split("\\|");
		// extract all args if any
		String[] args = messageKey.length > 1 ? Arrays.copyOfRange(messageKey, 1, messageKey.length) : new String[] {};

		if (rb.containsKey(messageKey[0])) {
			return MessageFormat.format(rb.getString(messageKey[0]), args);
		} else {
			// The whole key, arguments included, is returned when the bundle has no entry.
			return key;
		}
	}

	/**
	 * Get a message for a certain locale
	 * 
	 * @param key
	 * @param locale
	 * @return the formatted message, or the key if the bundle has no such entry
	 */
	public static String getMessage(String key, Locale locale, String... args) {
		ResourceBundle rb = ResourceBundle.getBundle("StripesResources", locale, new UTF8Control());
		if (rb.containsKey(key)) {
			// Unlike the two-argument variant, the key is not split on "|".
			return MessageFormat.format(rb.getString(key), args);
		} else {
			return key;
		}
	}

	/**
	 * Get the message from the request parameters for the resource bundle
	 * 
	 * @param key
	 * @param request
	 * @return the formatted message, or the key if the bundle has no such entry
	 */
	public static String getMessage(String key, HttpServletRequest request) {
		// get locale from request
		Locale locale = request.getLocale();
		// try to get a locale from the parameter, if it is not set keep the request locale
		if (!StringUtils.isEmpty(request.getParameter("locale"))) {
			// eg en-US or de
			locale = Locale.forLanguageTag(request.getParameter("locale"));
		}
		// The key may still carry "|" arguments, since it goes to the splitting variant.
		return getMessage(key, locale);
	}

}
