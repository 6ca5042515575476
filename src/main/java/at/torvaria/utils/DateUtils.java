/*
 * Formats dates as "day.month.year hour:minute" text and parses day-month-year text with seconds,
 * using dots or dashes as the input shows. Null or empty input gives an empty string or null
 * rather than an exception.
 */
package at.torvaria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

/**
 * Date helper class 
 * 
 *
 */
public class DateUtils {

	private static Log log = LogFactory.getLog(DateUtils.class);
	public static final String DDMMYYY_HHMM = "dd.MM.yyyy HH:mm";
	public static final String DDMMYYY_HHMMSS = "dd.MM.yyyy HH:mm:ss";
	public static final String DD_MM_YYY_HHMMSS = "dd-MM-yyyy HH:mm:ss";
	
	public static String formatDDMMYYYY_HHMM(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(DDMMYYY_HHMM);
		if(date != null) {
			return df.format(date);
		} else {
			return "";
		}
	}
	
	public static Date parseDDMMYY_HHMMSS(String date) {
		if(!StringUtils.isEmpty(date)) {
			SimpleDateFormat df = new SimpleDateFormat(DDMMYYY_HHMMSS);
			// Any dash in the text selects the dashed pattern; otherwise the dotted pattern stays.
			if(date.indexOf("-") != -1) {
				df = new SimpleDateFormat(DD_MM_YYY_HHMMSS);
			}
			Date dat = null;
			// the fraction of a second after the last "." is not parsed
			int fraction = date.lastIndexOf(".");
			try {
				// Cuts at the last dot only when it comes after the last colon, so a trailing ".5"
				// after the seconds is dropped while the dots in the date are kept. A parse
				// failure is logged and null is returned.
				dat = df.parse(fraction > date.lastIndexOf(":") ? date.substring(0, fraction) : date);
			} catch (ParseException e) {
				log.error("Error while parsing date: " + date, e);
			}
			return dat;
		} else {
			return null;
		}
	}
}
