/*
 * Drives the plug-in service's jobs over real HTTP against a program started through its first-run
 * wizard, with one "Plugin" category added. Requests block while the program shows a dialog, so
 * jobs that ask the user are sent with `sendAsync`; `ProgramDriver` then clicks the dialog, and
 * the test waits on the future. `pair` returns a right as an {id, key} array, and `call` and
 * `postAsync` code the body with that key; the static `post` and `startWithService` are shared
 * with the rules test. `base` is the state every request needs, and only `startWithService` sets
 * it.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.PluginRightsDialog;
import de.sellatro.cry.PluginWarningDialog;
import de.sellatro.cry.SettingsDialog;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in service jobs over HTTP on 127.0.0.1, against the program started by its first-start
 * wizard: pairing, look-up, saving from the browser, managing rights, lock and unlock.
 */
public class PluginServiceTest {

	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * One client for all tests, fixed to HTTP/1.1.
	 */
	private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	private static PasswordManager app;
	/**
	 * Set by `startWithService`; every request URL is this plus a path such as "auth" or
	 * "entries/search".
	 */
	private static String base;

	@BeforeClass
	public static void startProgram() throws Exception {
		app = startWithService();
		ProgramDriver.onEdt(() -> app.addCategory("Plugin", null, -1, true, false));
	}

	@Test
	public void pairingStoresTheRightTheUserAllowsAndNoneWhenRefused() throws Exception {
		// `pair` clicks "Yes" on the warning, so a right is stored under the returned id with this
		// browser name.
		String[] right = pair("firefox");
		assertEquals("firefox", app.getPluginRights().get(Long.valueOf(right[0])));
		assertEquals(right[1], app.getPluginKey(right[0]));

		int rights = app.getPluginRights().size();
		// Sent asynchronously because the answer only comes after the user closes the warning
		// dialog.
		CompletableFuture<HttpResponse<String>> refused = pairAsync("chrome");
		ProgramDriver.click(ProgramDriver.waitForWindow(PluginWarningDialog.class), "No");
		assertEquals(403, refused.get(20, TimeUnit.SECONDS).statusCode());
		// The rights count is unchanged, so a refused pairing stores nothing.
		assertEquals(rights, app.getPluginRights().size());
	}

	@Test
	public void pairedPluginFindsTheEntriesOfASiteAndItsPassword() throws Exception {
		ProgramDriver.onEdt(() -> app.createEntry("Shop", "alice", "https://shop.example.org", "s3cret!",
				"", null, app.getCategoryByName("Plugin"), null, -1, null));
		String[] right = pair("firefox");

		// The URL has a "/login" path yet still finds the entry saved for the site.
		List<?> found = JSON.readValue(call("entries/search", right, "{\"url\":\"https://shop.example.org/login\"}"), List.class);
		assertEquals(1, found.size());
		assertEquals("alice", ((Map<?, ?>) found.get(0)).get("username"));

		Map<?, ?> entry = JSON.readValue(call("entries/password", right, "{\"title\":\"Shop\"}"), Map.class);
		assertEquals("s3cret!", entry.get("password"));
	}

	@Test
	public void loginSavedFromTheBrowserComesBackAsItsTitle() throws Exception {
		String[] right = pair("firefox");
		String body = "{\"title\":\"Forum\",\"username\":\"bob\",\"password\":\"pw-1\",\"url\":\"https://forum.example.org\"}";
		// Saving opens an `EntryDialog` and the request waits for it, so it is sent
		// asynchronously.
		CompletableFuture<HttpResponse<String>> saved = postAsync("entries", right, body);
		ProgramDriver.click(ProgramDriver.waitForWindow(EntryDialog.class), "Save");
		HttpResponse<String> response = saved.get(20, TimeUnit.SECONDS);
		assertEquals(200, response.statusCode());
		// The answer is coded with the right's key and carries the stored title.
		assertEquals("Forum", JSON.readValue(CryptoUtils.shiftDecode(response.body(), right[1]), Map.class).get("title"));
		PasswordEntry entry = app.getEntryByKey("Forum");
		assertEquals("pw-1", app.decryptString(entry.getPassword()));
		// The new entry lands in the "Plugin" category added at start.
		assertEquals("Plugin", app.getCategoryOf(entry).getName());

		CompletableFuture<HttpResponse<String>> cancelled = postAsync("entries", right, body.replace("Forum", "Other"));
		ProgramDriver.click(ProgramDriver.waitForWindow(EntryDialog.class), "Cancel");
		// Cancelling answers 204 with no entry saved.
		assertEquals(204, cancelled.get(20, TimeUnit.SECONDS).statusCode());
		assertNull(app.getEntryByKey("Other"));
	}

	@Test
	public void rightDeletedInTheSettingsIsRefused() throws Exception {
		String[] right = pair("opera");
		// `invokeLater` is used because the modal settings dialog would block `invokeAndWait`
		// until closed.
		SwingUtilities.invokeLater(() -> app.openSettings());
		SettingsDialog settings = ProgramDriver.waitForWindow(SettingsDialog.class);
		// Tab 3 holds the rights button, and `click` only finds buttons that are showing.
		ProgramDriver.onEdt(() -> ProgramDriver.components(settings, JTabbedPane.class, t -> true).get(0).setSelectedIndex(3));
		ProgramDriver.click(settings, "Manage plug-in rights");
		PluginRightsDialog rights = ProgramDriver.waitForWindow(PluginRightsDialog.class);
		JTable table = ProgramDriver.components(rights, JTable.class, t -> true).get(0);
		ProgramDriver.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Column 1 holds the browser name; it is compared ignoring case because it was
				// paired as "opera".
				if ("Opera".equalsIgnoreCase((String) table.getValueAt(row, 1))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		ProgramDriver.click(rights, "Delete");
		// The confirmation is found as the dialog owned by the rights dialog.
		ProgramDriver.click(ProgramDriver.waitForWindow(JDialog.class, d -> d.getOwner() == rights), "Yes");
		// Polls until the key is gone, as the click runs later on the event thread.
		ProgramDriver.waitFor(() -> app.getPluginKey(right[0]) == null);
		ProgramDriver.click(rights, "Close");
		ProgramDriver.click(settings, "Cancel");

		assertEquals(403, post("entries/search", right[0], right[1], CryptoUtils.shiftEncode("{\"url\":\"x.org\"}", right[1])).statusCode());
	}

	@Test
	public void serviceStopsOnLockAndComesBackOnUnlock() throws Exception {
		String[] right = pair("firefox");
		// What MainFrame.setLocked runs: locking rests on the master-password key (not set at run time)
		app.mainWindow.stopService();
		// The service counts as stopped once a connection fails with an `IOException`.
		ProgramDriver.waitFor(() -> {
			try {
				post("auth", null, null, "");
				return false;
			} catch (IOException e) {
				return true;
			}
		});
		// Stopping the service also drops the rights it handed out.
		assertNull("a right lasts until the lock (ClearHashTime: on close)", app.getPluginKey(right[0]));

		app.mainWindow.restartService();
		// Pairing is only tried after a search is answered with 403, the sign that the service is
		// up again.
		waitForService();
		assertNotNull(pair("firefox"));
	}

	/**
	 * First start with the plug-in service on a free port of 127.0.0.1 (base) and the internet
	 * options off, so no site is asked for its icon; returns once the service answers.
	 */
	static PasswordManager startWithService() throws Exception {
		// The empty temporary home means the program finds no settings file.
		File home = ProgramDriver.newUserHome();
		int port;
		// Port 0 makes the system pick a free port, which is freed again when the try block closes
		// the socket.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// No settings file yet: the program keeps this instance, so the service listens on port.
		Properties.getInstance().setPluginPort(port - 1);
		Properties.getInstance().setInternetOptionsActive(false);
		base = "http://127.0.0.1:" + port + "/";
		// `startFirstRun` fills the wizard with the database path and master password and returns
		// once it closes.
		PasswordManager app = ProgramDriver.startFirstRun(new File(home, "passwords.cry"), "Correct horse 1!");
		waitForService();
		return app;
	}

	/** Waits until the service answers: a search without a right is refused. */
	private static void waitForService() throws Exception {
		ProgramDriver.waitFor(() -> {
			try {
				// 403 means the service is listening; an `IOException` means not yet, so polling
				// goes on.
				return post("entries/search", null, null, "{}").statusCode() == 403;
			} catch (IOException e) {
				return false;
			}
		});
	}

	/** Pairs as the browser extension does, the user allowing it; returns id and key. */
	private static String[] pair(String browser) throws Exception {
		CompletableFuture<HttpResponse<String>> answer = pairAsync(browser);
		ProgramDriver.click(ProgramDriver.waitForWindow(PluginWarningDialog.class), "Yes");
		// Waits at most 20 seconds for the answer after "Yes"; the request itself times out after
		// 30.
		HttpResponse<String> response = answer.get(20, TimeUnit.SECONDS);
		assertEquals(200, response.statusCode());
		Map<?, ?> right = JSON.readValue(response.body(), Map.class);
		// The pairing answer is read as plain JSON, not decoded with a key.
		return new String[] {(String) right.get("id"), (String) right.get("key")};
	}

	private static CompletableFuture<HttpResponse<String>> pairAsync(String browser) {
		// Pairing sends only a "browser" header and an empty body.
		return HTTP.sendAsync(HttpRequest.newBuilder(URI.create(base + "auth")).timeout(Duration.ofSeconds(30)).header("browser", browser)
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A paired request: body encoded and answer decoded with the right's key. */
	private static String call(String path, String[] right, String json) throws Exception {
		HttpResponse<String> response = post(path, right[0], right[1], CryptoUtils.shiftEncode(json, right[1]));
		assertEquals(200, response.statusCode());
		return CryptoUtils.shiftDecode(response.body(), right[1]);
	}

	private static CompletableFuture<HttpResponse<String>> postAsync(String path, String[] right, String json) {
		return HTTP.sendAsync(request(path, right[0], right[1], CryptoUtils.shiftEncode(json, right[1])),
				HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> post(String path, String id, String key, String body) throws Exception {
		return HTTP.send(request(path, id, key, body), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest request(String path, String id, String key, String body) {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body));
		// Each header is left out when its value is null, which the rules test uses for requests
		// that lack one or both.
		if (id != null) {
			request.header("plugin-id", id);
		}
		if (key != null) {
			request.header("plugin-key", key);
		}
		return request.build();
	}
}
