/*
 * Reads and writes the application Properties as an XML file through the java.beans XML encoder
 * and decoder. load picks the file, decodes it, installs it as the shared Properties instance and
 * remembers the file in currentFile, so later saves write back to the same place. When no file can
 * be read, load falls back to the shared instance with reset values. saveToFile encodes the stored
 * tokens and lock PIN with CryptoUtils before writing and decodes them again afterwards, so the
 * in-memory Properties keep plain values while the file holds encoded ones.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.data.Properties;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SettingsStore {

    /**
     * The file the settings were last loaded from; null until a load succeeds or after a load
     * falls back to defaults, and in that case saves compute a path instead.
     */
    private static File currentFile = null;

    public static Properties load(boolean localFile) {

        // Settings laden
        File propsFile = new File(getFilePath(localFile, false));
        // A missing or unreadable file falls through to the defaults below.
        if (propsFile.exists()) {

            XMLDecoder decoder = null;
            try {

                decoder = new XMLDecoder(new FileInputStream(propsFile));
                Properties props = (Properties) decoder.readObject();
                // Installed as the shared instance before the secrets are decoded; it is the same
                // object, so the instance ends up holding the decoded values.
                Properties.setInstance(props);
                decryptSecrets(props);
                AppLogger.info("Properties geladen.");
                currentFile = propsFile;
                return props;

            } catch (Exception e) {
                AppLogger.error("Error beim Laden der Properties! ", e);

            } finally {
                if (decoder != null) {
                    decoder.close();
                }
            }

        }

        // Properties frisch erstellen
        Properties props = Properties.getInstance();
        // Reuses the shared instance and resets the lock time and the local value on it.
        props.setTimeTillLock(0);
        props.setLocal(null);
        AppLogger.info("Properties erstellt.");
        currentFile = null;
        return props;

    }

    public static boolean save(Properties props) {

        // The portable-installation setting decides between the working-directory file and the app
        // data folder, but only when no file was loaded.
        return saveToFile(props, props.getPortableInstallation());

    }

    public static boolean saveToFile(Properties props, boolean isLocal) {


        File propsFile;
        // A previously loaded file wins over the computed path, whatever isLocal says.
        if (currentFile != null) {
            propsFile = new File(currentFile.getPath());

        } else {
            propsFile = new File(getFilePath(isLocal, true));
        }
        // When nothing exists at the path, mkdirs creates the whole path, file name included, as
        // folders, and the delete below removes that empty last folder while the parent folders
        // stay. When an older settings file exists, mkdirs does nothing and the delete removes the
        // old file.
        propsFile.mkdirs();
        if (propsFile.exists()) {
            propsFile.delete();
        }
        XMLEncoder encoder = null;
        // Tracks whether encoding ran, so the finally block decodes only values that were actually
        // encoded.
        boolean encrypted = false;
        try {

            encoder = new XMLEncoder(new FileOutputStream(propsFile));
            encryptSecrets(props);
            encrypted = true;
            encoder.writeObject(props);
            AppLogger.info("Properties gespeichert!");
            return true;

        } catch (Exception e) {
            AppLogger.error("Error beim Speichern der Properties!", e);

        } finally {
            if (encrypted) {
                // Restores plain values on the in-memory object, even when writing fails after
                // encoding.
                decryptSecrets(props);
            }
            if (encoder != null) {
                encoder.close();
            }
        }

        return false;

    }

    /**
     * Resolves the settings path: properties.xml in the working directory for a local install,
     * otherwise the same name inside the app data folder given by FileUtils.
     */
    private static String getFilePath(boolean isLocal, boolean writeable) {

        File file = null;

        File tempFile = new File("properties.xml");
        try {
            if (isLocal) {
                if (writeable) {
                    // For writing, creating the file tests whether the working directory accepts
                    // it; a probe file that did not exist before is deleted again, and the path is
                    // returned either way.
                    boolean flag = tempFile.createNewFile();
                    if (flag || tempFile.exists()) {
                        file = tempFile;
                        if (flag) {
                            tempFile.delete();
                        }
                        return file.getPath();
                    }

                } else if (tempFile.exists()) {
                    // For reading, the local file is used only when it already exists.
                    return "properties.xml";
                }

            }

        } catch (Exception e) {
            // Errors from the probe are logged, and the app data folder is used instead.
            AppLogger.error("Fehler beim Anlegen der Properties.", e);
        }

        String result = FileUtils.getAppDataFolder("Cryptonify");
        result += File.separator + "properties.xml";

        return result;
    }

    public static File getPropertiesFile() {
        // The read path comes from the current portable-installation setting, which can differ
        // from the file recorded in currentFile.
        return new File(getFilePath(Properties.getInstance().getPortableInstallation(), false));
    }

    /**
     * Applies CryptoUtils.vigenereEncode to each of the four secret fields that is not null, using
     * a fixed key string per field; decryptSecrets undoes this with the same keys.
     */
    private static void encryptSecrets(Properties properties) {
        if (properties.getDropboxKeyToken() != null) {
            properties.setDropboxKeyToken(CryptoUtils.vigenereEncode(properties.getDropboxKeyToken(), "KEY_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getDropboxSecretToken() != null) {
            properties.setDropboxSecretToken(CryptoUtils.vigenereEncode(properties.getDropboxSecretToken(), "SECRET_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getDropboxAccessToken() != null) {
            properties.setDropboxAccessToken(CryptoUtils.vigenereEncode(properties.getDropboxAccessToken(), "SECRET_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getLockPinCode() != null) {
            properties.setLockPinCode(CryptoUtils.vigenereEncode(properties.getLockPinCode(), "PIN_CIPHER_KEY_PLACEHOLDER"));
        }
    }

    /**
     * Reverses encryptSecrets field by field with the matching keys; null fields stay null.
     */
    private static void decryptSecrets(Properties properties) {
        if (properties.getDropboxKeyToken() != null) {
            properties.setDropboxKeyToken(CryptoUtils.vigenereDecode(properties.getDropboxKeyToken(), "KEY_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getDropboxSecretToken() != null) {
            properties.setDropboxSecretToken(CryptoUtils.vigenereDecode(properties.getDropboxSecretToken(), "SECRET_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getDropboxAccessToken() != null) {
            properties.setDropboxAccessToken(CryptoUtils.vigenereDecode(properties.getDropboxAccessToken(), "SECRET_TOKEN_CIPHER_KEY_PLACEHOLDER"));
        }
        if (properties.getLockPinCode() != null) {
            properties.setLockPinCode(CryptoUtils.vigenereDecode(properties.getLockPinCode(), "PIN_CIPHER_KEY_PLACEHOLDER"));
        }
    }

}
