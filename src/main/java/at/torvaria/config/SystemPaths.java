/*
 * Builds per-product, per-site directories below systemRoot and creates them with their parents
 * whenever they are requested. Thumbnails nest inside the uploads directory, while temporary files
 * live in a separate temp tree.
 */
package at.torvaria.config;

import java.io.File;

public class SystemPaths
{

	private String systemRoot;
	/**
	 * Default used unless configuration sets another path.
	 */
	private String imageMagickConvertPath = "/usr/bin/convert";


	/**
	 * With root /srv, product shop and site 4, this gives /srv/shop/site-files/4/uploads.
	 */
	public File getUploadDir (int siteId, String productName)
	{

		File uploadDir = new File (getSystemRoot () + "/" + productName + "/site-files/" + siteId + "/uploads");

		if (!uploadDir.exists ())
		{

			uploadDir.mkdirs ();
		}

		return uploadDir;
	}

	public String getUploadDirPath (int siteId, String productName)
	{

		return getUploadDir (siteId, productName).getAbsolutePath ();
	}

	/**
	 * Gives .../uploads/thumbnail; calling it also creates the uploads directory.
	 */
	public File getThumbnailDir (int siteId, String productName)
	{

		File thumbnailDir = new File (getUploadDir (siteId, productName).getAbsolutePath () + "/thumbnail");

		if (!thumbnailDir.exists ())
		{

			thumbnailDir.mkdirs ();
		}

		return thumbnailDir;
	}

	public String getThumbnailDirPath (int siteId, String productName)
	{

		return getThumbnailDir (siteId, productName).getAbsolutePath ();
	}

	/**
	 * With root /srv, product shop and site 4, this gives /srv/temp/shop/4, outside the product
	 * tree.
	 */
	public File getTempDir (int siteId, String productName)
	{

		File tempDir = new File (getSystemRoot () + "/temp/" + productName + "/" + siteId);

		if (!tempDir.exists ())
		{

			tempDir.mkdirs ();
		}

		return tempDir;
	}

	public String getTempDirPath (int siteId, String productName)
	{

		return getTempDir (siteId, productName).getAbsolutePath ();
	}

	public String getSystemRoot ()
	{

		return systemRoot;
	}

	public void setSystemRoot (String systemRoot)
	{

		this.systemRoot = systemRoot;
	}

	public String getImageMagickConvertPath()
	{
		return imageMagickConvertPath;
	}

	public void setImageMagickConvertPath(String imageMagickConvertPath)
	{
		this.imageMagickConvertPath = imageMagickConvertPath;
	}

}
