package ufz.aloe.urban.helper;

import java.io.File;
import java.io.IOException;

/**
 * Checks on the folders a program is given.
 */
public class FileHelper {

	public static String newline = System.getProperty("line.separator");

	/** true only for an existing folder */
	public static boolean testFolder(String folder) {
		return new File(folder).isDirectory();
	}

	/** one line: canonical path, and whether it exists, is a folder, can be read and written */
	public static String status(String folder) throws IOException {
		File f = new File(folder);
		return f.getCanonicalPath() + ": exists " + f.exists() + ", folder " + f.isDirectory()
				+ ", readable " + f.canRead() + ", writable " + f.canWrite() + newline;
	}
}
