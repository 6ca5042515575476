/*
 * Keeps the chosen data source name and product name per thread in two thread-locals.
 * BaseActionBean sets them from the host's configuration, and DataSourceWrapper reads the data
 * source name on every connection request. A value stays on its thread until it is overwritten.
 */
package at.torvaria.datasource;

import org.springframework.core.NamedThreadLocal;

public class ProductInformationPool
 {


	private static final ThreadLocal<String> currentDatasourceName = new NamedThreadLocal<String> ("Current transaction name");
	private static final ThreadLocal<String> currentProductName = new NamedThreadLocal<String> ("Current product name");


	public static void setCurrentDataSource (String val) {

		currentDatasourceName.set (val);
	}

	public static String getCurrentDatasource () {

		return currentDatasourceName.get ();
	}


	/**
	 * Stores the name lower-cased, so "Shop" becomes "shop"; a null value throws
	 * NullPointerException.
	 */
	public static void setCurrentProductName (String val) {

		currentProductName.set (val.toLowerCase ());
	}

	public static String getCurrentProductName () {

		return currentProductName.get ();
	}


	/**
	 * Each thread prints only the name it set itself, which shows the values do not cross threads;
	 * the print order depends on scheduling.
	 */
	public static void main (String[] args) {

		Thread t1 = new Thread (new Runnable () {

			public void run () {

				ProductInformationPool.setCurrentDataSource ("thread1");

				System.out.println (ProductInformationPool.getCurrentDatasource ());
			}
		});

		Thread t2 = new Thread (new Runnable () {

			public void run () {

				ProductInformationPool.setCurrentDataSource ("thread2");

				System.out.println (ProductInformationPool.getCurrentDatasource ());
			}
		});

		t2.start ();
		t1.start ();
	}
}
