/*
 * Gives Stripes the TypeConverter factory, initialised with this configuration so that it
 * registers the date converter. An initialisation failure is printed and rethrown as a
 * RuntimeException.
 */
package at.torvaria.utils.stripes;

import net.sourceforge.stripes.config.RuntimeConfiguration;
import net.sourceforge.stripes.validation.TypeConverterFactory;

/**
 * Stripes runtime configuration that installs the custom TypeConverter factory.
 * 
 *
 */
public class StripesRuntimeConfiguration extends RuntimeConfiguration {

	protected TypeConverterFactory initTypeConverterFactory() {
		TypeConverter converter = new TypeConverter();
		try {
			converter.init(this);
		} catch (Exception exc) {
			System.err.println("Error initializing the TypeConverterFactory");
			exc.printStackTrace();
			throw new RuntimeException(exc);
		}
		return converter;
	}
}
