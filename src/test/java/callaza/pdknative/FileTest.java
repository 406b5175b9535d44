/*
 * Drives pdknative.File over a JasFile that describes an upload in a temporary folder, with a
 * stored name and an original name. The file is created, written, copied twice, renamed, moved
 * onto one of its copies, read and deleted. After the rename and the move, the same File object
 * points at the new path.
 */
package callaza.pdknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.io.JasFile;

/**
 * pdknative.File as a program calls it, on an uploaded JasFile.
 */
public class FileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uploadedFileIsCopiedMovedAndDeleted() throws Exception
	{
		String root = tmp.getRoot().getPath();
		JasFile upload = new JasFile();
		upload.setRootPath(root);
		upload.setRelativePath("upload");
		upload.setName("u1.tmp");
		upload.setOriginalName("photo.png");
		// The upload directory must exist before Create can make the file in it.
		JasFile.createDir(upload.getPath());

		File file = new File(upload);
		assertFalse(file.Exists());
		assertTrue(file.Create());
		// Create returns false when the file is already there.
		assertFalse(file.Create());
		WriteBuffer.writeAllString(file.GetAbsolutePath(), false, "data");
		// "data" is four bytes.
		assertEquals(4, file.GetSize());
		assertEquals("photo.png", file.GetOrgName());

		// a copy leaves the source in place
		assertTrue(file.Copy(root + "/a/copy.png"));
		// Copy takes either a full path or a directory and a name; the missing directories a and b
		// are created.
		assertTrue(file.Copy(root + "/b", "copy.png"));
		assertTrue(file.Exists());
		assertEquals("data", FileReadBuffer.readAllString(root + "/a/copy.png"));
		assertEquals("data", FileReadBuffer.readAllString(root + "/b/copy.png"));

		// rename and move follow the file; move replaces an existing target
		assertTrue(file.Rename(root + "/c/renamed.png"));
		// Rename moves the file into the new directory c and leaves nothing at the old path.
		assertFalse(new java.io.File(root + "/upload/u1.tmp").exists());
		// Moving onto a/copy.png overwrites that copy.
		assertTrue(file.Move(root + "/a/copy.png"));
		assertFalse(new java.io.File(root + "/c/renamed.png").exists());
		try (InputStream in = file.getInputStream())
		{
			byte[] buf = new byte[10];
			// Reading through the File after the move gives the moved content.
			assertEquals("data", new String(buf, 0, in.read(buf)));
		}
		assertTrue(file.Delete());
		assertFalse(file.Exists());
	}
}
