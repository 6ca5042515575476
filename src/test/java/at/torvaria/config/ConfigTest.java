/*
 * Checks SystemPaths, which derives per-product and per-site directories under a system root and
 * creates them on request. It also checks ProductHostConfigurationList, which returns a site's
 * configuration, else the default, else throws.
 */
package at.torvaria.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void systemPathsCreateTheDirectories() {
		SystemPaths paths = new SystemPaths();
		paths.setSystemRoot(folder.getRoot().getPath());
		File root = folder.getRoot();

		// Uploads lie at root/product/site-files/site/uploads. For example, site 3 of shop
		// resolves to shop/site-files/3/uploads inside the temporary folder.
		assertEquals(new File(root, "shop/site-files/3/uploads").getAbsolutePath(), paths.getUploadDirPath(3, "shop"));
		assertEquals(new File(root, "shop/site-files/3/uploads/thumbnail").getAbsolutePath(), paths.getThumbnailDirPath(3, "shop"));
		assertEquals(new File(root, "temp/shop/3").getAbsolutePath(), paths.getTempDirPath(3, "shop"));
		// Asking for the thumbnail path also created that directory on disk.
		assertTrue(new File(root, "shop/site-files/3/uploads/thumbnail").isDirectory());
		// getTempDir creates the directory of a site that was not asked for before.
		assertTrue(paths.getTempDir(4, "shop").isDirectory());
	}

	@Test
	public void configurationOfSiteElseDefaultElseException() throws Exception {
		ProductInformation site = new ProductInformation();
		ProductInformation fallback = new ProductInformation();
		ProductHostConfigurationList list = new ProductHostConfigurationList();
		// Configurations are keyed by site id as a string, so site 5 is found under "5".
		list.setConfigurations(Collections.singletonMap("5", site));

		assertSame(site, list.getConfiguration(5));
		assertThrows(Exception.class, () -> list.getConfiguration(6));
		list.setDefaultConfiguration(fallback);
		assertSame(fallback, list.getConfiguration(6));
		// Passing false keeps the default from being used, so site 6 throws again.
		assertThrows(Exception.class, () -> list.getConfiguration(6, false));
	}
}
