/*
 * Lets ResourceBundle load properties bundles from a lang folder inside the settings folder, read
 * as UTF-8. Only the last dot-separated part of the bundle name is used as the file name. It
 * returns null when the file is missing, so the lookup continues with the next candidate.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * 
 * This class loads language bundles from the "lang" folder in the settings
 * folder, if available.
 * 
 * 
 */
public class LanguageBundleControl extends ResourceBundle.Control {

	private String baseDir = FileUtils.getSettingsFolderName();

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader classloader, boolean reload) throws IOException {
		String bundleName = null;
		FileInputStream resourceAsStream = null;
		InputStreamReader in = null;
		PropertyResourceBundle bundle = null;
		// Only the properties format is handled; class-based bundle formats get null.
		if (!format.equals("java.properties")) {
			return null;
		}
		bundleName = toBundleName(baseName, locale);
		// The package prefix is dropped; for example, de.sellatro.pwm.lang with German becomes
		// lang_de, which is read from lang/lang_de.properties.
		int index = bundleName.lastIndexOf('.');
		if (index != -1) {
			bundleName = bundleName.substring(index + 1);
		}
		try {
			File src = new File(baseDir, "lang" + File.separator + bundleName + ".properties");
			if (src.isFile()) {
				resourceAsStream = new FileInputStream(src);
				in = new InputStreamReader(resourceAsStream, Charset.forName("UTF-8"));
				bundle = new PropertyResourceBundle(in);
			}
		} finally {
			// The reader is closed first, then the underlying stream, even when parsing throws.
			if (in != null)
				in.close();
			if (resourceAsStream != null)
				resourceAsStream.close();
		}

		return bundle;
	}
}
