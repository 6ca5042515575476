/*
 * Wraps an AmazonS3Client bound to one bucket and turns S3 calls into the path-level operations
 * S3FileHandle uses: fetch, delete, upload, list by prefix and link. Credentials, bucket name and
 * public URL are set through the setters and must be in place before init(), which builds the
 * client. Every other method then uses that client and bucket. The createFileHandle overloads
 * build handles, collapsing double slashes and rejecting child paths that climb above their
 * parent. Errors are printed to standard output and rethrown as FileHandleException, except a 404
 * on read, which becomes null.
 */
package at.torvaria.filehandle.amazon;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;
import at.torvaria.filehandle.FileService;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of amazon s3 
 */
public class S3FileService extends FileService {

	private String privateKey;
	private String accessKey;
	private String bucketName;
	private String publicUrl;
	private AWSCredentials credentials;
	/**
	 * Created by init() from accessKey and privateKey; it is null until init() runs.
	 */
	private AmazonS3Client s3;


	@Override
	public void init() {
		credentials = new BasicAWSCredentials(accessKey, privateKey);
		s3 = new AmazonS3Client(credentials);
		// The client always talks to the eu-central-1 region.
		s3.setRegion(RegionUtils.getRegion("eu-central-1"));
		// Also prepares the local temp directory that S3FileHandle.getFile downloads into.
		initLocalTempDir();
	}
	
	/**
	 * Prints all buckets to console
	 */
	public void listBuckets() {
		System.out.println("Printing buckets:");
		for (Bucket bucket : s3.listBuckets()) {
			System.out.println(bucket.getName());
		}
	}

	/**
	 * Gets an object from S3
	 * @param fullPath	full path to the object
	 * @return			the object
	 */
	public S3Object getObject(String fullPath) {
		try {
		    return s3.getObject(new GetObjectRequest(bucketName, fullPath));
		} catch (AmazonServiceException ase) {
			handleServiceException(ase);
			// Only a 404 yields null, which callers read as "does not exist". Any other status,
			// such as 403, is rethrown with the service exception as its cause.
			if (ase.getStatusCode() != 404) {
				throw new FileHandleException("Error when reading " + fullPath + " from Amazon S3.", ase);
			}
		} catch (AmazonClientException ace) {
			handleClientException(ace);
			throw new FileHandleException("Error when reading " + fullPath + " from Amazon S3.", ace);
		}
		return null;
	}
	
	/**
	 * Deletes an object
	 * @param path	the path of the object
	 */
	public void deleteObject(String path) {
		s3.deleteObject(bucketName, path);
	}
	
	/**
	 * Links a path to a given other path
	 * @param path		the url to set
	 * @param linkToPath	the actual path
	 */
	public void linkPath(String path, String linkToPath) {
		try {
			// A link is a zero-length object whose "link" user metadata holds the target key. Its
			// content length is set explicitly to zero to match the empty stream.
			ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentLength(0);
			Map<String, String> options = new HashMap<>();
			// set user option
			options.put("link", linkToPath);
			metadata.setUserMetadata(options);
			PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, path, bais, metadata);
			putObject(putObjectRequest);
			closeQuietly(bais);
		} catch (Throwable e) {
			throw new FileHandleException("Error when linking " + path + " to " + linkToPath + " on Amazon S3.", e);
		}
	}
	
	/**
	 * Uploads a file to Amazon
	 * @param fullPath		full path to the file
	 * @param is			the input stream to read from
	 * @param contentLength	content length of the file
	 */
	public void uploadFile(String fullPath, InputStream is, long contentLength) {
		try {
			ObjectMetadata metadata = new ObjectMetadata();
			// The caller's length is sent as given and must match the number of bytes the stream
			// yields.
			metadata.setContentLength(contentLength);
			PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, fullPath, is, metadata);
			putObject(putObjectRequest);
			// The stream is closed here only after a successful put.
			closeQuietly(is); // closes input stream
		} catch (Throwable e) {
			throw new FileHandleException("Error when uploading file to Amazon S3.", e);
		}
	}
	
	/**
	 * Uploads a file to amazon
	 * @param fullPath	the path where to upload it to
	 * @param file		the actual file
	 */
	public void uploadFile(String fullPath, File file) {
		// Unlike the stream overload, SDK errors from this upload propagate unwrapped.
		PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, fullPath, file);
		putObject(putObjectRequest);
	}
	
	/**
	 * Actually puts an object on Amazon
	 * @param putObjectRequest	the request
	 */
	private void putObject(PutObjectRequest putObjectRequest) {
		// Every upload and link goes through here, so each stored object is given the public-read
		// canned ACL.
		s3.putObject(putObjectRequest.withCannedAcl(CannedAccessControlList.PublicRead));
	}
	
	/**
	 * Lists all objects in Amazon for a given directory
	 * @param prefix	the path to list all files from
	 * @return			list of all objects, of all listing pages
	 */
	public List<S3ObjectSummary> listObjects(String prefix) {
		ObjectListing objectListing = s3.listObjects(new ListObjectsRequest()
		        .withBucketName(bucketName)
		        .withPrefix(prefix.isEmpty() || prefix.endsWith("/") ? prefix : prefix + "/"));
		List<S3ObjectSummary> summaries = new ArrayList<>(objectListing.getObjectSummaries());
		// S3 returns listings in pages, so further batches are fetched until the listing is no
		// longer truncated.
		while (objectListing.isTruncated()) {
			objectListing = s3.listNextBatchOfObjects(objectListing);
			summaries.addAll(objectListing.getObjectSummaries());
		}
		return summaries;
	}
	
	@Override
	public FileHandle createFileHandle(String path) {
		// Collapses doubled slashes, so "a//b.txt" becomes "a/b.txt". replaceAll takes a regex,
		// but "//" holds no special characters.
		return new S3FileHandle(path.replaceAll("//", "/"), this);
	}

	@Override
	public FileHandle createFileHandle(String parent, String path) {
		FileHandle parentFh = createFileHandle(parent);
		return createFileHandle(parentFh, path);
	}

	@Override
	public FileHandle createFileHandle(FileHandle parent, String path) {
		// On an S3 handle isDirectory only checks for a dot in the name, so a parent such as
		// "v1.0" is refused.
		if (!parent.isDirectory()) {
			throw new FileHandleException("Can't create FileHandle, parent is no directory!");
		}
		String parentPath = parent.getPath();
		// Joining yields exactly one slash: parent "docs" with "/a.txt" gives "docs/a.txt".
		if (!parentPath.endsWith("/")) {
			parentPath += "/";
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		// Checked on the relative part only, after the leading slash is stripped.
		if (leavesParent(path)) {
			throw new FileHandleException("Path " + path + " is outside of parent directory " + parentPath);
		}
		return new S3FileHandle((parentPath + path).replaceAll("//", "/"), this);
	}

	/**
	 * Walks the segments and keeps a depth count: a named segment adds one, ".." removes one, and
	 * empty or "." segments are skipped. The path escapes once depth drops below zero, so
	 * "a/../../x" goes 1, 0, -1 and is rejected, while "a/./../b" goes 1, 0, 1 and passes.
	 */
	private static boolean leavesParent(String path) {
		int depth = 0;
		for (String segment : path.split("/")) {
			if ("..".equals(segment)) {
				depth--;
				if (depth < 0) {
					return true;
				}
			} else if (!segment.isEmpty() && !".".equals(segment)) {
				depth++;
			}
		}
		return false;
	}

	private void handleServiceException(AmazonServiceException ase) {
		// Only logs to standard output; getObject decides whether to rethrow.
		System.out.println("Caught an AmazonServiceException, which means your request made it "
				+ "to Amazon S3, but was rejected with an error response" + " for some reason.");
		System.out.println("Error Message:    " + ase.getMessage());
		System.out.println("HTTP Status Code: " + ase.getStatusCode());
		System.out.println("AWS Error Code:   " + ase.getErrorCode());
		System.out.println("Error Type:       " + ase.getErrorType());
		System.out.println("Request ID:       " + ase.getRequestId());
	}
	
	private void handleClientException(AmazonClientException ace) {
		System.out.println("Caught an AmazonClientException, which means the client encountered "
				+ "a serious internal problem while trying to communicate with S3, "
						+ "such as not being able to access the network.");
		System.out.println("Error Message: " + ace.getMessage());
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getBucketName() {
		return bucketName;
	}
	
	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getPublicUrl() {
		return publicUrl;
	}

	public void setPublicUrl(String publicUrl) {
		this.publicUrl = publicUrl;
	}
}
