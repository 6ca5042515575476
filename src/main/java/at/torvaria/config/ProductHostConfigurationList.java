/*
 * Holds product configurations keyed by string, plus an optional default. Lookup by site id
 * converts the number to its decimal string and falls back to the default only when asked to and
 * when one is set. BaseActionBean instead reads the same keys as comma-separated host names.
 */
package at.torvaria.config;

import java.util.HashMap;
import java.util.Map;

public class ProductHostConfigurationList
 {

	private Map<String, ProductInformation> configurations;
	private ProductInformation defaultConfiguration;
	/**
	 * Kept only through its accessors; the lookups here do not read it.
	 */
	private boolean tryToFindOtherThenDefault = false;


	public ProductHostConfigurationList () {

		configurations = new HashMap<> ();
	}


	public ProductInformation getConfiguration (int siteId) throws Exception {

		return getConfiguration (siteId, true);
	}

	/**
	 * For site 7 this looks up "7". If that key is missing, it returns the default when
	 * returnDefault is true and a default exists, and otherwise throws.
	 */
	public ProductInformation getConfiguration (int siteId, boolean returnDefault) throws Exception {

		ProductInformation config = configurations.get (String.valueOf (siteId));

		if (config == null) {

			if (returnDefault && defaultConfiguration != null) {

				return defaultConfiguration;
			}

			throw new Exception ("Couldnt find Mandatorconfiguration for site: " + siteId);
		}

		return config;
	}

	public Map<String, ProductInformation> getConfigurations () {

		return configurations;
	}

	/**
	 * Replaces the map wholesale; the empty map from the constructor only lasts until this is
	 * called.
	 */
	public void setConfigurations (Map<String, ProductInformation> configurations) {

		this.configurations = configurations;
	}

	public ProductInformation getDefaultConfiguration () {

		return defaultConfiguration;
	}

	public void setDefaultConfiguration (ProductInformation defaultConfiguration) {

		this.defaultConfiguration = defaultConfiguration;
	}


	public boolean isTryToFindOtherThenDefault () {

		return tryToFindOtherThenDefault;
	}

	public void setTryToFindOtherThenDefault (boolean tryToFindOtherThenDefault) {

		this.tryToFindOtherThenDefault = tryToFindOtherThenDefault;
	}
}
