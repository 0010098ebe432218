/*
 * Accepts only files whose name ends in .jar or .zip, in any letter case, and is used to pick
 * style archives out of the styles folder.
 */
package de.sellatro.cry;

import java.io.File;
import java.io.FileFilter;

class StyleFileFilter implements FileFilter {

    final LookAndFeelManager manager;

    StyleFileFilter(LookAndFeelManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File pathname) {
        int dotIndex = pathname.getName().lastIndexOf('.');
        // files without an extension are no style archives
        if (dotIndex < 0) {
            return false;
        }
        // The extension keeps its dot and starts at the last one, so "Theme.Zip" gives ".Zip" and
        // passes, while "a.jar.bak" gives ".bak" and is rejected.
        String extension = pathname.getName().substring(dotIndex);
        if (!extension.equalsIgnoreCase(".JAR") && !extension.equalsIgnoreCase(".ZIP")) {
            return false;
        }
        return true;
    }

}
