/*
 * Runs the authorization of the settings' Dropbox panel against a stub server started as a
 * separate Java process, with the test's HttpClient acting as the browser. The stub prints its
 * address as the last word of its first output line, and the test passes that address to the
 * program through a system property before starting it. From the Preferences menu the test opens
 * the Internet tab, turns on internet and Dropbox, clicks Authorize, reads the sign-in URL held by
 * the program's callback server, and follows the deny link and then the allow link. Finally it
 * compares the token file written by the stub with the token the program saved.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.DropboxPanel;
import de.sellatro.cry.DropboxRequestConfigFactory;
import de.sellatro.cry.InternetOptionsPanel;
import de.sellatro.cry.SettingsDialog;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.dropbox.DropboxCallbackServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Authorizing Dropbox from the settings' Dropbox panel against the stand-in
 * (stubs/DropboxStub.java) on 127.0.0.1, the test acting as the browser.
 */
public class DropboxAuthorizeTest {

	/**
	 * HTTP/1.1 with the client's default redirect policy, which follows none, so the 302 and 307
	 * answers can be checked.
	 */
	private static final HttpClient BROWSER = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	@Test
	public void refusedThenGrantedAuthorizationStoresTheToken() throws Exception {
		File home = ProgramDriver.newUserHome();
		File folder = new File(home, "dropbox");
		// Runs the stub from source with the current JDK's java launcher; its error output goes to
		// the test's console.
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/DropboxStub.java", "0",
				folder.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			// readLine blocks until the stub has printed its first line.
			String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			String address = line.substring(line.lastIndexOf(' ') + 1);
			System.setProperty(DropboxRequestConfigFactory.STANDIN_PROPERTY, address);
			PasswordManager app = ProgramDriver.startFirstRun(new File(home, "passwords.cry"), "Correct horse 1!");
			// The operating system picks a free port, which is released when the block ends, and
			// the plug-in port is set 10 below it.
			try (ServerSocket socket = new ServerSocket(0)) {
				// the callback server listens on the plug-in port + 10
				Properties.getInstance().setPluginPort(socket.getLocalPort() - 10);
			}

			JMenuBar menus = ProgramDriver.components(app.mainWindow, JMenuBar.class, m -> true).get(0);
			for (int i = 0; i < menus.getMenuCount(); i++) {
				JMenu menu = menus.getMenu(i);
				for (int j = 0; j < menu.getItemCount(); j++) {
					// getItem returns null for separators, so those are checked first; the item is
					// found by its text.
					if (menu.getItem(j) != null && "Preferences".equals(menu.getItem(j).getText())) {
						SwingUtilities.invokeLater(menu.getItem(j)::doClick);
					}
				}
			}
			SettingsDialog settings = ProgramDriver.waitForWindow(SettingsDialog.class);
			JTabbedPane tabs = ProgramDriver.components(settings, JTabbedPane.class, t -> true).get(0);
			// The tab is chosen by its title, so the index does not depend on tab order.
			ProgramDriver.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Internet")));
			InternetOptionsPanel internet = ProgramDriver.waitFor(() -> first(ProgramDriver.components(settings,
					InternetOptionsPanel.class, java.awt.Component::isShowing)));
			// The internet switch is the first checkbox outside the Dropbox panel; a click toggles
			// it, so it is clicked only when it is off.
			JCheckBox internetActive = ProgramDriver.components(internet, JCheckBox.class,
					c -> SwingUtilities.getAncestorOfClass(DropboxPanel.class, c) == null).get(0);
			if (!internetActive.isSelected()) {
				SwingUtilities.invokeLater(internetActive::doClick);
			}
			// The Dropbox panel is found only once the internet switch has taken effect and it is
			// showing.
			DropboxPanel panel = ProgramDriver.waitFor(() -> first(ProgramDriver.components(internet, DropboxPanel.class,
					java.awt.Component::isShowing)));
			JCheckBox dropboxActive = ProgramDriver.components(panel, JCheckBox.class, c -> true).get(0);
			SwingUtilities.invokeLater(dropboxActive::doClick);
			JProgressBar status = ProgramDriver.components(panel, JProgressBar.class, b -> true).get(0);

			ProgramDriver.click(panel, "Authorize");
			ProgramDriver.waitFor(() -> status.getString().startsWith("Request sent"));
			String refusedUrl = authorizeUrl();
			// The URL the program opened must point at the stub's authorize endpoint.
			assertTrue(refusedUrl, refusedUrl.startsWith("http://" + address + "/oauth2/authorize?"));
			// Denying sends the browser back to an address on the stub, and the panel must report
			// the rejection.
			String back = signIn(refusedUrl, "deny");
			assertTrue(back, back.startsWith("http://" + address));
			ProgramDriver.waitFor(() -> status.getString().equals("Access rejected"));

			// a second authorization in the same run
			ProgramDriver.click(panel, "Authorize");
			ProgramDriver.waitFor(() -> status.getString().startsWith("Request sent"));
			signIn(authorizeUrl(), "allow");
			ProgramDriver.waitFor(() -> status.getString().equals("Authorized"));

			ProgramDriver.click(settings, "Save");
			// The stub writes every token it issues into this file, and only one may have been
			// issued.
			List<String> issued = Files.readAllLines(new File(folder, "tokens.txt").toPath());
			assertEquals(1, issued.size());
			// the settings are written after the dialog closes
			ProgramDriver.waitFor(() -> issued.get(0).equals(Properties.getInstance().getDropboxAccessToken()));
			assertTrue(app.isDropboxEnabled());
		} finally {
			// The stub is stopped even when an assertion fails.
			stub.destroy();
		}
	}

	/** The sign-in page the program opened in the browser. */
	private static String authorizeUrl() throws Exception {
		// The sign-in URL is read by reflection from the private redirectUrl field of the callback
		// server's single instance.
		Field url = DropboxCallbackServer.class.getDeclaredField("redirectUrl");
		url.setAccessible(true);
		return (String) url.get(DropboxCallbackServer.getInstance());
	}

	/**
	 * As the browser: the sign-in page, the user's choice, the redirect to the program's callback
	 * server; returns where that sends the browser next.
	 */
	private static String signIn(String authorizeUrl, String choice) throws Exception {
		String page = BROWSER.send(HttpRequest.newBuilder(URI.create(authorizeUrl)).build(), HttpResponse.BodyHandlers.ofString()).body();
		// The regex pulls out the href of the anchor whose id is the choice, and &amp; is turned
		// back into & so the link can be requested.
		String link = page.replaceAll("(?s).*id=\"" + choice + "\" href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
		HttpResponse<String> chosen = BROWSER.send(HttpRequest.newBuilder(URI.create(authorizeUrl).resolve(link)).build(),
				HttpResponse.BodyHandlers.ofString());
		// The choice answers with a 302 whose Location points at the program's callback server.
		assertEquals(302, chosen.statusCode());
		HttpRequest back = HttpRequest.newBuilder(URI.create(chosen.headers().firstValue("Location").get())).build();
		// the callback server starts in its own thread beside the browser
		HttpResponse<String> callback = ProgramDriver.waitFor(() -> {
			try {
				return BROWSER.send(back, HttpResponse.BodyHandlers.ofString());
			} catch (java.net.ConnectException notYet) {
				return null;
			}
		});
		// The callback server answers with a 307, and its Location is where the browser goes next.
		assertEquals(307, callback.statusCode());
		return callback.headers().firstValue("Location").get();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
