/*
 * Extracts every entry of a ZIP archive to disk and refuses any entry whose resolved path leaves
 * the base directory from outputBase. Failure is reported by returning false and printing the
 * stack trace, not by throwing.
 */
package clf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Compression {

	public static boolean decompress(String filePath) {
		boolean success = true;
		try {

			System.out.println("Unzipping: " + filePath);

			FileInputStream fis = new FileInputStream(filePath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry entry;

			String basePath = outputBase(filePath).getPath();
			// The trailing separator stops a sibling such as /data/xy from passing the prefix test
			// for /data/x.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}

			while ((entry = zis.getNextEntry()) != null) {

				System.out.println("Unzipping: " + entry.getName());

				byte[] buffer = new byte[2048];

				// Canonicalising resolves '..'. With filePath /data/x/ and entry ../y, the result
				// /data/y fails the prefix test, which aborts the extraction and leaves earlier
				// entries on disk.
				File outFile = new File(filePath + entry.getName()).getCanonicalFile();
				if (!outFile.getPath().startsWith(basePath)) {
					throw new IOException("Entry outside of target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				outFile.getParentFile().mkdirs();

				FileOutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

				int size;
				while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size);
				}

				bos.flush();
				bos.close();
			}
			zis.close();
			fis.close();
		} catch (IOException ioe) {
			success = false;
			ioe.printStackTrace();
		}
		return success;
	}

	private static File outputBase(String filePath) throws IOException {
		File prefix = new File(filePath).getAbsoluteFile();
		// An empty path, or one ending in a separator, is the base itself; otherwise its parent is
		// the base, or the path itself when it has no parent.
		File base = (filePath.isEmpty() || filePath.endsWith(File.separator))
				? prefix : prefix.getParentFile();
		return (base == null ? prefix : base).getCanonicalFile();
	}
}
