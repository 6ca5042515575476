package at.torvaria.utils.stripes;

import java.util.Date;

import net.sourceforge.stripes.config.Configuration;
import net.sourceforge.stripes.validation.DefaultTypeConverterFactory;

/**
 * Type converter factory that registers the DateTimeConverter for dates.
 * 
 *
 */
public class TypeConverter extends DefaultTypeConverterFactory {

	@Override
	public void init(Configuration configuration) {
		super.init(configuration);
		// Added after super.init so it replaces the default converter for Date.
		add(Date.class, DateTimeConverter.class);
	}
}
