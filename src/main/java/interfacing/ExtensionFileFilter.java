/*
 * Lets a Swing file chooser show every directory, so the user can browse, and each file whose name
 * ends in a dot and one of the given extensions.
 */
package interfacing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Directories, and files with one of the extensions in any case.
 */
public class ExtensionFileFilter extends FileFilter {
	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith("." + extension.toLowerCase()))
				return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
