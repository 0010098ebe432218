package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

/**
 * Reads the newest program version from the first line of the file at the VersionUrl setting and
 * tells the user when it is newer than this program; a manual check also reports "up to date" and
 * errors.
 */
public class VersionChecker implements Runnable {

	/** Where a new version can be downloaded. */
	private static final String DOWNLOAD_URL = "http://www.downloads.example";

	private final PasswordManager app;
	private final boolean manual;

	public VersionChecker(PasswordManager app, boolean manual) {
		this.app = app;
		this.manual = manual;
	}

	@Override
	public void run() {
		try {
			final String version = readVersion();
			if (FileUtils.isNewerVersion(version, PasswordManager.programVersion)) {
				SwingUtilities.invokeLater(() -> app.showNewVersion(version, DOWNLOAD_URL, false));
			}
			else if (manual) {
				SwingUtilities.invokeLater(app::showUpToDate);
			}
		} catch (Exception e) {
			AppLogger.warn("Version check failed", e);
			if (manual) {
				SwingUtilities.invokeLater(app::showVersionError);
			}
		}
	}

	private String readVersion() throws IOException {
		URLConnection connection = new URL(Properties.getInstance().getVersionUrl()).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line = reader.readLine();
			if (line == null || !line.trim().matches("\\d+(\\.\\d+)*")) {
				throw new IOException("No version in " + Properties.getInstance().getVersionUrl() + ": " + line);
			}
			return line.trim();
		}
	}
}
