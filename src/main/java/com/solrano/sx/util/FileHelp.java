/*
 * Deletes a file tree depth first, children before their folder, because File.delete removes only
 * empty folders.
 */
package com.solrano.sx.util;

import java.io.File;

public class FileHelp {
	/** Deletes the file or the folder with everything in it; true when it is gone. */
	public boolean deleteFile(String path) {
		return delete(new File(path));
	}

	private boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// A path that never existed also gives true.
		return f.delete() || !f.exists();
	}
}
