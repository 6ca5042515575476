/*
 * Runs S3FileService against an S3-compatible server. It checks that handles write, read, list,
 * link and delete objects, and that directory operations touch only keys under their own prefix.
 * It also checks that listing and emptying work past 1000 objects, and that child paths leaving
 * their parent are refused. Each test builds a fresh service through service() and works under a
 * random directory name, so runs do not see each other's objects in the shared bucket.
 */
package at.torvaria.filehandle.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs against the S3 stand-in of stubs/s3-stand-in.sh. */
public class S3FileServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * init() comes after all the setters. getFile downloads into the temp dir set here, inside the
	 * JUnit folder.
	 */
	private S3FileService service() {
		S3FileService service = new S3FileService();
		service.setAccessKey("S3RVER");
		service.setPrivateKey("S3RVER");
		service.setBucketName("torvaria-test");
		service.setPublicUrl("https://files.example/torvaria-test");
		service.setLocalTempDir(new File(folder.getRoot(), "temp").getPath());
		service.init();
		return service;
	}

	private static String text(FileHandle handle) throws Exception {
		try (InputStream in = handle.read()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void filesAreUploadedReadListedLinkedAndDeleted() throws Exception {
		S3FileService service = service();
		String dirPath = "docs-" + UUID.randomUUID();
		FileHandle dir = service.createFileHandle(dirPath);
		FileHandle file = service.createFileHandle(dir, "a.txt");
		assertFalse(file.exists());

		// Allows five seconds of clock difference between this machine and the server.
		long before = System.currentTimeMillis() - 5000;
		file.write(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
		File local = folder.newFile("b.txt");
		Files.write(local.toPath(), "from file".getBytes(StandardCharsets.UTF_8));
		service.createFileHandle(dirPath, "b.txt").write(local);

		// A fresh handle made from the full path sees what the first handle wrote.
		FileHandle again = service.createFileHandle(dirPath + "/a.txt");
		assertTrue(again.exists());
		// "hello" is five bytes in UTF-8.
		assertEquals(5, again.length());
		assertTrue(again.lastModified() >= before);
		assertEquals("hello", text(again));
		assertEquals("from file", text(service.createFileHandle(dirPath + "/b.txt")));

		FileHandle link = service.createFileHandle(dir, "link.txt");
		// Reading the link gives the content of its target.
		link.linkTo(file);
		assertEquals("hello", text(service.createFileHandle(dirPath + "/link.txt")));

		List<String> names = new ArrayList<String>();
		for (FileHandle child : dir.getFiles()) {
			names.add(child.getName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", "b.txt", "link.txt"), names);

		// getFile downloads to the same relative path under the local temp dir as the object's
		// key.
		File downloaded = again.getFile();
		assertEquals(new File(service.getLocalTempDir(), dirPath + "/a.txt"), downloaded);
		assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
		assertEquals("https://files.example/torvaria-test/" + dirPath + "/a.txt", again.getPublicUrl());
		// getParent drops the last path part, which leaves the directory key.
		assertEquals(dirPath, again.getParent().getPath());

		service.createFileHandle(dirPath + "/b.txt").delete();
		assertFalse(service.createFileHandle(dirPath + "/b.txt").exists());
		// emptyDirectory removes the remaining a.txt and link.txt.
		dir.emptyDirectory();
		assertTrue(dir.getFiles().isEmpty());
		assertFalse(service.createFileHandle(dirPath + "/a.txt").exists());
	}

	@Test
	public void directoryOperationsKeepToTheirOwnDirectory() throws Exception {
		S3FileService service = service();
		String dirPath = "dir-" + UUID.randomUUID();
		FileHandle dir = service.createFileHandle(dirPath);
		// dirPath plus "2" starts with dirPath as a plain string, so this object shows whether
		// operations on dir stop at the slash.
		FileHandle sibling = service.createFileHandle(dirPath + "2/keep.txt");
		sibling.write(new ByteArrayInputStream("keep".getBytes(StandardCharsets.UTF_8)));
		FileHandle file = service.createFileHandle(dir, "a.txt");
		file.write(new ByteArrayInputStream("a".getBytes(StandardCharsets.UTF_8)));
		service.createFileHandle(dir, "b.txt").write(new ByteArrayInputStream("b".getBytes(StandardCharsets.UTF_8)));

		// deleteDirectory called on a file handle leaves the other files of its parent in place.
		file.deleteDirectory();
		assertTrue(service.createFileHandle(dir, "b.txt").exists());
		dir.emptyDirectory();
		assertTrue(sibling.exists());
		service.createFileHandle(dir, "c.txt").write(new ByteArrayInputStream("c".getBytes(StandardCharsets.UTF_8)));
		dir.deleteDirectory();
		assertTrue(dir.getFiles().isEmpty());
		sibling.delete();

		FileHandle big = service.createFileHandle("big-" + UUID.randomUUID());
		// 1001 objects is one more than the 1000 keys S3 returns per listing page, so listing and
		// emptying have to go past the first page.
		for (int i = 0; i < 1001; i++) {
			service.createFileHandle(big, i + ".txt").write(new ByteArrayInputStream(new byte[0]), 0);
		}
		assertEquals(1001, big.getFiles().size());
		big.emptyDirectory();
		assertTrue(big.getFiles().isEmpty());

		// Rebuilt with a wrong access key and initialized again. The failing server copy behind
		// linkTo must come out as FileHandleException.
		S3FileService wrongKey = service();
		wrongKey.setAccessKey("wrong");
		wrongKey.init();
		assertThrows(FileHandleException.class, () -> wrongKey.createFileHandle(dir, "link.txt").linkTo(file));
	}

	@Test
	public void childPathThatLeavesItsParentIsRefused() {
		S3FileService service = service();
		FileHandle dir = service.createFileHandle("docs");

		// A path that climbs above its parent with .. is refused, and so is a parent path that
		// names a file.
		assertThrows(FileHandleException.class, () -> service.createFileHandle(dir, "../outside.txt"));
		assertThrows(FileHandleException.class, () -> service.createFileHandle("docs", "a/../../outside.txt"));
		assertThrows(FileHandleException.class, () -> service.createFileHandle(dir.getPath() + "/a.txt", "b.txt"));
		// The leading slash is dropped, and a .. that stays inside the parent is kept as it is in
		// the key.
		assertEquals("docs/a/../x.txt", service.createFileHandle(dir, "/a/../x.txt").getPath());
	}
}
