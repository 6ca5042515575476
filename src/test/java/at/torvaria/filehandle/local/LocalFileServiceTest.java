/*
 * Checks LocalFileService on a JUnit temporary folder. init creates the temp dir. Handles create
 * directories and write, read, copy, link and list files. Emptying or deleting a directory acts on
 * the disk. Child paths that climb out of their parent with .. are refused, while ones that stay
 * inside are resolved.
 */
package at.torvaria.filehandle.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import at.torvaria.filehandle.FileHandle;
import at.torvaria.filehandle.FileHandleException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalFileServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String text(FileHandle handle) throws Exception {
		try (InputStream in = handle.read()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void filesAreWrittenReadListedLinkedAndDeleted() throws Exception {
		LocalFileService service = new LocalFileService();
		service.setLocalTempDir(new File(folder.getRoot(), "temp").getPath());
		service.init();
		// init created the configured temp directory.
		assertTrue(new File(folder.getRoot(), "temp").isDirectory());

		FileHandle root = service.createFileHandle(folder.getRoot().getPath());
		// A child path may span several levels, and mkdirs creates all of them.
		FileHandle dir = service.createFileHandle(root, "docs/2026");
		dir.mkdirs();
		assertTrue(dir.isDirectory());
		FileHandle file = service.createFileHandle(dir.getPath(), "a.txt");
		file.write(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));
		assertEquals("hello", text(file));
		assertEquals(5, file.length());
		assertTrue(file.isFile());
		assertEquals("a.txt", file.getName());
		// Compared through File.getPath, so the platform separator is used.
		assertEquals(new File(dir.getPath()).getPath(), file.getParent().getPath());
		// Local files have no public URL.
		assertNull(file.getPublicUrl());

		FileHandle copy = service.createFileHandle(dir, "b.txt");
		// write(File) copies the local file of a.txt into b.txt.
		copy.write(file.getFile());
		FileHandle link = service.createFileHandle(dir, "link.txt");
		link.linkTo(file);
		assertEquals("hello", text(link));
		List<String> names = new ArrayList<String>();
		for (FileHandle child : dir.getFiles()) {
			names.add(child.getName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", "b.txt", "link.txt"), names);
		// Listing a regular file throws instead of giving an empty list.
		assertThrows(FileHandleException.class, file::getFiles);

		FileHandle docs = service.createFileHandle(root, "docs");
		// Emptying docs removes its subdirectory 2026 with everything in it, but keeps docs
		// itself.
		docs.emptyDirectory();
		assertTrue(docs.exists());
		assertFalse(dir.exists());
		docs.deleteDirectory();
		assertFalse(docs.exists());
	}

	@Test
	public void childPathThatLeavesItsParentIsRefused() {
		LocalFileService service = new LocalFileService();
		FileHandle root = service.createFileHandle(folder.getRoot().getPath());

		assertThrows(FileHandleException.class, () -> service.createFileHandle(root, "../outside.txt"));
		assertThrows(FileHandleException.class, () -> service.createFileHandle(root.getPath(), "a/../../outside.txt"));
		// a/../x.txt stays inside root, so it is accepted and resolves to x.txt.
		assertEquals("x.txt", service.createFileHandle(root, "a/../x.txt").getName());
	}
}
