/*
 * Collects the Swing look-and-feels the program can offer: the JDK's installed ones plus any
 * LookAndFeel classes found in .jar or .zip archives in the "styles" subfolder of the settings
 * folder. The eager singleton builds the array in its constructor, and reloadLookAndFeels and
 * removeLookAndFeel replace it. For each class loaded from an archive, the loader is kept under
 * the full class name and the archive file under the simple name, so callers can fetch them later
 * through getClassLoader and getJarFile.
 */
package de.sellatro.cry;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import de.sellatro.pwm.AppLogger;

public class LookAndFeelManager {

    /**
     * Built during class initialisation, so the styles folder is scanned when the class is first
     * used.
     */
    private static LookAndFeelManager instance = new LookAndFeelManager();
    /**
     * Maps a full class name to the URLClassLoader that loaded it, and also serves as the
     * duplicate check in loadLookAndFeelsFromJar.
     */
    private Map classLoaders = new HashMap();
    /**
     * Maps a simple class name to the archive the class came from.
     */
    private Map lookAndFeelFiles = new HashMap();
    private LookAndFeel[] lookAndFeels;

    public LookAndFeelManager() {
        lookAndFeels = loadLookAndFeels();
    }

    public static LookAndFeelManager getInstance() {
        return instance;
    }

    /**
     * Installed look-and-feels come first, then archive ones, with nulls dropped. For example, 4
     * installed ones where one fails to create, plus 2 from archives, fill an array of 6 with one
     * null and return 5.
     */
    private LookAndFeel[] loadLookAndFeels() {
        List lookAndFeelList = new ArrayList();
        File stylesFolder = new File(FileUtils.getSettingsFolderName(), "styles");
        if (stylesFolder.exists()) {
            for (File style : stylesFolder.listFiles(new StyleFileFilter(this))) {
                lookAndFeelList.addAll(loadLookAndFeelsFromJar(style, true));
            }
        }
        LookAndFeel[] currentLookAndFeels = new LookAndFeel[lookAndFeelList.size() + UIManager.getInstalledLookAndFeels().length];
        int j = 0;
        for (; j < UIManager.getInstalledLookAndFeels().length; ++j) {
            // An installed class that cannot be created is left out below.
            currentLookAndFeels[j] = createLookAndFeel(UIManager.getInstalledLookAndFeels()[j].getClassName());
        }
        // k marks where the archive entries begin, so j - k indexes the list from 0.
        int k = j;
        for (; j < currentLookAndFeels.length; ++j) {
            currentLookAndFeels[j] = (LookAndFeel) lookAndFeelList.get(j - k);
        }
        return java.util.Arrays.stream(currentLookAndFeels).filter(java.util.Objects::nonNull).toArray(LookAndFeel[]::new);
    }

    private LookAndFeel[] loadInstalledLookAndFeels() {
        LookAndFeel[] lookAndFeels = new LookAndFeel[UIManager.getInstalledLookAndFeels().length];
        for (int i = 0; i < UIManager.getInstalledLookAndFeels().length; ++i) {
            lookAndFeels[i] = createLookAndFeel(UIManager.getInstalledLookAndFeels()[i].getClassName());
        }
        return lookAndFeels;
    }

    public LookAndFeel[] getLookAndFeels() {
        return lookAndFeels;
    }

    /**
     * Uses the no-argument constructor through reflection, and the three caught reflective
     * failures are logged and give null. A class that is not a LookAndFeel fails the cast with a
     * ClassCastException, which is not caught.
     */
    public static LookAndFeel createLookAndFeel(String className) {
        try {
            return (LookAndFeel) Class.forName(className).newInstance();
        } catch (ClassNotFoundException ex) {
            AppLogger.error(ex);
        } catch (InstantiationException ex) {
            AppLogger.error(ex);
        } catch (IllegalAccessException ex) {
            AppLogger.error(ex);
        }

        return null;
    }

    /**
     * Compares full class names, returns the first match, and returns null when none matches.
     */
    public LookAndFeel findLookAndFeel(String className) {
        for (LookAndFeel lookAndFeel : lookAndFeels) {
            if (lookAndFeel.getClass().getName().equals(className)) {
                return lookAndFeel;
            }
        }

        return null;
    }

    /**
     * Examines each non-directory entry whose name ends in .class and contains "lookandfeel" in
     * any letter case, and gives each candidate its own URLClassLoader over the whole archive. A
     * failure on one entry is logged and skipped, and an unreadable archive gives an empty or
     * partial list. With addToClassLoaders false nothing is recorded, so repeated calls return the
     * same classes again.
     */
    public List loadLookAndFeelsFromJar(File jarFile, boolean addToClassLoaders) {

        List jarLookAndFeels = new ArrayList();
        JarFile jar = null;

        try {
            jar = new JarFile(jarFile);
            Enumeration enumEntries = jar.entries();
            JarEntry entry;

            while (enumEntries.hasMoreElements()) {
                entry = (JarEntry) enumEntries.nextElement();
                if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class") && entry.getName().toLowerCase().contains("lookandfeel")) {
                    try {
                        URL jarUrl = jarFile.toURI().toURL();
                        URL urls[] = {jarUrl};

                        URLClassLoader cl = new URLClassLoader(urls);

                        // The entry path becomes a binary class name, so
                        // "com/x/FooLookAndFeel.class" becomes "com.x.FooLookAndFeel".
                        Class clazz = cl.loadClass(entry.getName().replace("/", ".").substring(0, entry.getName().indexOf(".class")));
                        if (clazz == null) {
                            clazz = Class.forName(entry.getName().replace("/", ".").substring(0, entry.getName().indexOf(".class")), true, cl);
                        }
                        // Only LookAndFeel subclasses are instantiated, so helper classes that
                        // merely match the name filter are passed over.
                        if (LookAndFeel.class.isAssignableFrom(clazz)) {
                            // A class name already recorded is skipped, so a second jar with the
                            // same class yields nothing for it.
                            if (!classLoaders.containsKey(clazz.getName())) {
                                jarLookAndFeels.add(clazz.newInstance());
                                if (addToClassLoaders) {
                                    classLoaders.put(clazz.getName(), cl);
                                    lookAndFeelFiles.put(clazz.getSimpleName(), jarFile);
                                }
                            }
                        }
                    } catch (Throwable ex) {
                        AppLogger.error(ex);
                    }
                }
            }
        } catch (IOException ex) {
            AppLogger.error(ex);
        } finally {
            // The archive is closed on every path, whether the scan succeeds or fails.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException ex) {
                    AppLogger.error(ex);
                }
            }
        }

        return jarLookAndFeels;
    }

    public void reloadLookAndFeels() {
        // The jars are read anew, so what the earlier scan recorded is forgotten first.
        classLoaders.clear();
        lookAndFeelFiles.clear();
        lookAndFeels = loadLookAndFeels();
    }

    public ClassLoader getClassLoader(String name) {
        return (ClassLoader) classLoaders.get(name);
    }

    public File getJarFile(String className) {
        return (File) lookAndFeelFiles.get(className);
    }

    /**
     * Expects exactly one entry in lookAndFeels with this simple name, because the new array is
     * exactly one shorter. With 5 entries and the match at index 2, indices 0 and 1 are copied as
     * they are, index 2 sets the offset to 1, and indices 3 and 4 move to 2 and 3. The first
     * class-loader key containing the name loses its ResourceBundle cache and its map entry.
     */
    public void removeLookAndFeel(String classSimpleName) {

        lookAndFeelFiles.remove(classSimpleName);

        for (Iterator it = classLoaders.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.contains(classSimpleName)) {
                ResourceBundle.clearCache((ClassLoader) classLoaders.get(key));
                classLoaders.remove(key);
                // The key is removed through the map rather than the iterator, so stopping here
                // keeps the iterator from calling next on a changed map, which would throw
                // ConcurrentModificationException.
                break;
            }
        }

        int idxOffset = 0;

        LookAndFeel[] tmpFeels = new LookAndFeel[lookAndFeels.length - 1];
        for (int i = 0; i < lookAndFeels.length; ++i) {
            if (!lookAndFeels[i].getClass().getSimpleName().equals(classSimpleName)) {
                tmpFeels[i - idxOffset] = lookAndFeels[i];
            } else {
                idxOffset = 1;
            }
        }

        lookAndFeels = tmpFeels;
        // Drops the cached bean information for all classes, including the removed look-and-feel's
        // class.
        Introspector.flushCaches();
    }

    /**
     * Returns the map's live values view, so later scans or removals show through it.
     */
    public Iterable getClassLoaders() {
        return classLoaders.values();
    }
}
