/*
 * Pairs a product name with the data source key that DataSourceWrapper looks up for requests of
 * that product.
 */
package at.torvaria.config;

public class ProductInformation
 {

	private String productName;
	private String database;


	public String getProductName () {

		return productName;
	}


	public void setProductName (String productName) {

		this.productName = productName;
	}


	public String getDatabase () {

		return database;
	}


	public void setDatabase (String database) {

		this.database = database;
	}
}
