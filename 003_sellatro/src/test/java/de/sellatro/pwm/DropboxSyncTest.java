/*
 * Tests the Dropbox jobs against a stub server running in a separate process, with one program
 * instance, one local database file and one remote file shared by all tests.
 * startWithDropboxStorage signs in directly to get a token, saves settings that point at a file
 * existing only locally, and starts the program, whose start check uploads that file; most later
 * tests reset both sides with synced() before they act. The interface tests start a check or
 * upload on the event thread and answer its dialogs. The rule tests run DropboxSync directly on
 * fresh Properties and record the action commands its listener receives. signal() freezes the stub
 * so that cancel and use-local choices arrive while a transfer is still open.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.DropboxAction;
import de.sellatro.cry.DropboxRequestConfigFactory;
import de.sellatro.cry.DropboxSync;
import de.sellatro.cry.DropboxTab;
import de.sellatro.cry.DropboxUpload;
import de.sellatro.cry.PasswordQuestionDialog;
import de.sellatro.cry.PreferenceKey;
import de.sellatro.cry.SettingsStore;
import de.sellatro.pwm.data.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Dropbox jobs against the stand-in (stubs/DropboxStub.java) on 127.0.0.1: the check at start
 * with its download, upload and conflict choices, the upload after a save, use-local and cancel
 * during a transfer; then the revision and hash rules of DropboxSync they rest on.
 */
public class DropboxSyncTest {

	private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	private static Process stub;
	private static String address;
	private static String token;
	private static File local;
	private static PasswordManager app;
	/**
	 * Captured in the setup method so that startUploadsAFileThatIsOnlyLocal sees the state right
	 * after start, whatever order the tests run in.
	 */
	private static byte[] remoteAfterStart;
	private static List<String> revisionsAfterStart;
	private static String revisionAfterStart;

	/** The program starts with Dropbox storage and a file that is only local: it is uploaded. */
	@BeforeClass
	public static void startWithDropboxStorage() throws Exception {
		File home = ProgramDriver.newUserHome();
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/DropboxStub.java", "0",
				new File(home, "dropbox").getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		address = line.substring(line.lastIndexOf(' ') + 1);
		System.setProperty(DropboxRequestConfigFactory.STANDIN_PROPERTY, address);
		// The token comes from the stub directly, before the program starts, so the program begins
		// already authorized.
		token = signIn();

		local = new File(home, "passwords.cry");
		Files.write(local.toPath(), "only local".getBytes(StandardCharsets.UTF_8));
		Properties.getInstance().setFilePath(local.getPath());
		Properties.getInstance().setInternetOptionsActive(true);
		Properties.getInstance().setDropboxAccessToken(token);
		// Settings are written to the store so the program reads them when it starts.
		SettingsStore.save(Properties.getInstance());

		app = ProgramDriver.start(null);
		// The start check ends at the database login dialog, which is closed before the remote
		// state is read.
		closeLogin();
		// With null the request names no revision, so the latest content is downloaded.
		remoteAfterStart = download(null);
		revisionsAfterStart = revisions();
		revisionAfterStart = Properties.getInstance().getDropboxLocalRevision();
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Test
	public void startUploadsAFileThatIsOnlyLocal() throws Exception {
		assertArrayEquals("only local".getBytes(StandardCharsets.UTF_8), remoteAfterStart);
		assertEquals(1, revisionsAfterStart.size());
		assertEquals(revisionsAfterStart.get(0), revisionAfterStart);
	}

	@Test
	public void checkOpensAnUnchangedFileWithoutTransfer() throws Exception {
		String rev = synced("unchanged");
		SwingUtilities.invokeLater(app.mainWindow::openDropboxDialog);
		closeLogin();
		// Neither side may have gained a revision when the check finds the file unchanged.
		assertEquals(rev, revisions().get(0));
		assertEquals(rev, Properties.getInstance().getDropboxLocalRevision());
	}

	@Test
	public void checkDownloadsANewerRemoteCopy() throws Exception {
		synced("base");
		// An overwrite upload creates a newer remote revision that the check has to download.
		String newer = upload("from another device", "\"overwrite\"");
		SwingUtilities.invokeLater(app.mainWindow::openDropboxDialog);
		closeLogin();
		assertEquals("from another device", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		assertEquals(newer, Properties.getInstance().getDropboxLocalRevision());
		// After the download the recorded hash must match the file now on disk.
		assertEquals(md5(local), Properties.getInstance().getDropboxLocalFileHash());
	}

	@Test
	public void conflictAtStartKeepsTheLocalCopy() throws Exception {
		conflictAtStart("Use local copy");
		assertEquals("local edit", new String(download(null), StandardCharsets.UTF_8));
		assertEquals(revisions().get(0), Properties.getInstance().getDropboxLocalRevision());
	}

	@Test
	public void conflictAtStartTakesTheDropboxCopy() throws Exception {
		conflictAtStart("Use Dropbox copy");
		assertEquals("remote edit", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		assertEquals(revisions().get(0), Properties.getInstance().getDropboxLocalRevision());
	}

	@Test
	public void saveUploadsTheDatabase() throws Exception {
		String rev = synced("base");
		write("saved edit");
		// as SaveTask does after writing the file
		SwingUtilities.invokeLater(() -> new DropboxUpload(app.mainWindow, app, DropboxAction.UPLOAD));
		ProgramDriver.waitFor(() -> !rev.equals(Properties.getInstance().getDropboxLocalRevision()));
		ProgramDriver.waitFor(() -> !showing(DropboxUpload.class));
		assertEquals(revisions().get(0), Properties.getInstance().getDropboxLocalRevision());
		assertEquals("saved edit", new String(download(null), StandardCharsets.UTF_8));
		assertEquals(md5(local), Properties.getInstance().getDropboxLocalFileHash());
	}

	@Test
	public void saveAfterAnotherDeviceUploadedAsksAndCancelKeepsBoth() throws Exception {
		String rev = synced("base");
		write("saved edit");
		// The upload is marked as an update of the synced revision, so the remote file moves ahead
		// of the local record.
		String other = upload("other device", "{\".tag\": \"update\", \"update\": \"" + rev + "\"}");
		SwingUtilities.invokeLater(() -> new DropboxUpload(app.mainWindow, app, DropboxAction.UPLOAD));
		ProgramDriver.click(dialog("Files differ"), "Cancel");
		ProgramDriver.waitFor(() -> !showing(DropboxUpload.class));
		// Cancel clears the recorded hash and leaves both the remote and the local content as they
		// were.
		assertEquals("", Properties.getInstance().getDropboxLocalFileHash());
		assertEquals(other, revisions().get(0));
		assertEquals("saved edit", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void useLocalDuringTheCheckLeavesTheLocalFile() throws Exception {
		String rev = synced("base");
		upload("newer remote", "\"overwrite\"");
		// The stub is frozen before the job starts, so the check stalls and the choice arrives
		// while it is still running.
		signal("STOP");
		try {
			SwingUtilities.invokeLater(app.mainWindow::openDropboxDialog);
			ProgramDriver.click(ProgramDriver.waitForWindow(DropboxUpload.class), "Use local file");
			ProgramDriver.click(dialog("Use local file"), UIManager.getString("OptionPane.yesButtonText"));
			closeLogin();
		} finally {
			signal("CONT");
		}
		// The pause gives the job time to act once the stub is resumed, before the local file and
		// settings are checked.
		Thread.sleep(2000);
		assertEquals("base", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		assertEquals(rev, Properties.getInstance().getDropboxLocalRevision());
		assertFalse(showing(PasswordQuestionDialog.class));
	}

	@Test
	public void cancelDuringTheUploadCommitsNothing() throws Exception {
		String rev = synced("base");
		// 400000 zero bytes are written so the upload is still open when the stub is frozen.
		byte[] big = new byte[400000];
		Files.write(local.toPath(), big);
		signal("STOP");
		try {
			SwingUtilities.invokeLater(() -> new DropboxUpload(app.mainWindow, app, DropboxAction.UPLOAD));
			ProgramDriver.click(ProgramDriver.waitForWindow(DropboxUpload.class), "Cancel");
			ProgramDriver.click(dialog("Cancel transfer"), UIManager.getString("OptionPane.yesButtonText"));
			ProgramDriver.waitFor(() -> !showing(DropboxUpload.class));
		} finally {
			signal("CONT");
		}
		// A cancelled upload clears the recorded hash, and the revision on both sides stays at
		// rev.
		ProgramDriver.waitFor(() -> "".equals(Properties.getInstance().getDropboxLocalFileHash()));
		assertEquals(rev, revisions().get(0));
		assertEquals(rev, Properties.getInstance().getDropboxLocalRevision());
	}

	// ---- the rules DropboxSync decides by, each run on its own settings ----

	@Test
	public void withDropboxOffEveryActionEndsWithAFailureEvent() throws Exception {
		Properties off = settings(token, null);
		off.setInternetOptionsActive(false);
		for (DropboxAction action : DropboxAction.values()) {
			// Each action must report exactly one event, -1, when internet options are off.
			assertEquals("[-1]", run(action, off, false).toString());
		}
	}

	@Test
	public void transfersThatFailLocallyEndWithAFailureEvent() throws Exception {
		synced("base");
		List<String> events = new ArrayList<>();
		// The file does not exist, so even a forced upload fails before any request is made.
		DropboxSync upload = new DropboxSync(app, DropboxAction.UPLOAD, new File(local.getPath() + ".gone"), null, settings(token, null));
		upload.setForce(true);
		upload.setListener(e -> events.add(e.getActionCommand()));
		upload.run();
		assertEquals("[-1]", events.toString());

		// the local file can't be replaced: its earlier copy is in the way
		File old = new File(local.getPath() + ".old");
		// A directory named like the earlier copy, with a file in it, is created at that path so
		// the download cannot replace the local file.
		assertTrue(new File(old, "blocker").mkdirs());
		try {
			assertEquals("[-1]", run(DropboxAction.DOWNLOAD, settings(token, null), false).toString());
			// The partial download is removed, and the local content stays as it was.
			assertFalse(new File(local.getPath() + ".download").exists());
			assertEquals("base", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		} finally {
			new File(old, "blocker").delete();
			old.delete();
		}
	}

	@Test
	public void aNewTokenReplacesTheClient() throws Exception {
		synced("base");
		DropboxSync refused = sync(DropboxAction.CHECK_REVISION, settings("not-a-token", null), false);
		refused.run();
		// An unknown token counts as a missing remote file; a new DropboxSync with the right token
		// must see the file again.
		assertTrue(refused.isRemoteMissing());
		DropboxSync accepted = sync(DropboxAction.CHECK_REVISION, settings(token, null), false);
		accepted.run();
		assertFalse(accepted.isRemoteMissing());
		assertTrue(accepted.isOutdated());
	}

	@Test
	public void uploadOverAnUnknownRevisionIsAConflictUnlessForced() throws Exception {
		String rev = synced("base");
		String other = upload("other device", "\"overwrite\"");
		Properties props = settings(token, rev);
		// Without force, -2 is the only event and the remote revision from the other device stays
		// on top.
		assertEquals("[-2]", run(DropboxAction.UPLOAD, props, false).toString());
		assertEquals(other, revisions().get(0));
		// With force the last event is 101, the local content replaces the remote one, and the
		// settings record the new revision and hash.
		assertEquals("101", last(run(DropboxAction.UPLOAD, props, true)));
		assertEquals("base", new String(download(null), StandardCharsets.UTF_8));
		assertEquals(revisions().get(0), props.getDropboxLocalRevision());
		assertEquals(md5(local), props.getDropboxLocalFileHash());
	}

	@Test
	public void checkWithoutALocalFileForgetsTheSyncedRevision() throws Exception {
		String rev = synced("base");
		Properties props = settings(token, rev);
		// With no local file, the check marks the file outdated and clears both the recorded
		// revision and the hash.
		DropboxSync check = new DropboxSync(app, DropboxAction.CHECK_REVISION, new File(local.getPath() + ".gone"), null, props);
		check.run();
		assertTrue(check.isOutdated());
		assertEquals(null, props.getDropboxLocalRevision());
		assertEquals("", props.getDropboxLocalFileHash());
	}

	@Test
	public void wizardTabDropsTheRevisionOnlyForANewToken() throws Exception {
		synced("base");
		DropboxTab[] tab = new DropboxTab[1];
		ProgramDriver.onEdt(() -> {
			// The tab is built and refreshed on the event thread, with a new JDialog as its owner.
			tab[0] = new DropboxTab(app, new JDialog());
			tab[0].refresh();
		});
		// While the tab's token equals the stored one, its values leave the local revision alone.
		assertFalse(tab[0].getValues().containsKey(PreferenceKey.DropboxLocalRevision));
		Properties.getInstance().setDropboxAccessToken("earlier account");
		try {
			// Once the stored token differs, the tab's values include the local revision key.
			assertTrue(tab[0].getValues().containsKey(PreferenceKey.DropboxLocalRevision));
		} finally {
			// The shared token is restored so the later tests still reach the stub.
			Properties.getInstance().setDropboxAccessToken(token);
		}
	}

	// ---- helpers ----

	private static void conflictAtStart(String choice) throws Exception {
		synced("base");
		write("local edit");
		// Changing both sides after the sync makes the next check find a conflict.
		upload("remote edit", "\"overwrite\"");
		SwingUtilities.invokeLater(app.mainWindow::openDropboxDialog);
		ProgramDriver.click(dialog("Files differ"), choice);
		closeLogin();
	}

	/** Local file and Dropbox hold the same content, recorded as synced in the shared settings. */
	private static String synced(String content) throws Exception {
		write(content);
		String rev = upload(content, "\"overwrite\"");
		// Only the shared singleton is updated, which is what the program's jobs read.
		Properties.getInstance().setDropboxLocalRevision(rev);
		Properties.getInstance().setDropboxLocalFileHash(md5(local));
		return rev;
	}

	private static Properties settings(String accessToken, String revision) throws Exception {
		// A fresh Properties, not the singleton, so rule tests can't change the program's
		// settings.
		Properties props = new Properties();
		props.setInternetOptionsActive(true);
		props.setDropboxAccessToken(accessToken);
		props.setDropboxLocalRevision(revision);
		// The hash always matches the current local file, so the local side counts as unchanged.
		props.setDropboxLocalFileHash(md5(local));
		return props;
	}

	private static DropboxSync sync(DropboxAction action, Properties props, boolean force) {
		DropboxSync sync = new DropboxSync(app, action, local, null, props);
		sync.setForce(force);
		return sync;
	}

	/** Runs the action and returns the statuses it reported. */
	private static List<String> run(DropboxAction action, Properties props, boolean force) {
		List<String> events = new ArrayList<>();
		DropboxSync sync = sync(action, props, force);
		// Every action command the job sends is recorded in order.
		sync.setListener(e -> events.add(e.getActionCommand()));
		sync.run();
		return events;
	}

	private static String last(List<String> events) {
		return events.get(events.size() - 1);
	}

	private static void write(String content) throws Exception {
		Files.write(local.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(File file) throws Exception {
		// Base64 of the MD5 digest of the file's bytes, compared with the hash stored in the
		// settings.
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
	}

	private static boolean showing(Class<?> type) {
		// True when any window of the type is showing.
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static JDialog dialog(String title) throws Exception {
		return ProgramDriver.waitForWindow(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** The job ends at the login dialog for the database; it is closed for the next test. */
	private static void closeLogin() throws Exception {
		PasswordQuestionDialog login = ProgramDriver.waitForWindow(PasswordQuestionDialog.class);
		ProgramDriver.onEdt(login::dispose);
	}

	/** Freezes (STOP) or resumes (CONT) the stand-in, as a stalled connection would. */
	private static void signal(String name) throws Exception {
		// Runs the system kill command with the signal's name against the stub's process id.
		new ProcessBuilder("kill", "-" + name, String.valueOf(stub.pid())).start().waitFor();
	}

	// ---- another device, talking to the stand-in directly ----

	private static String signIn() throws Exception {
		String redirect = "http://127.0.0.1/done";
		// Sends decision=allow straight to the authorize endpoint, skipping the sign-in page, and
		// reads the code from the redirect.
		HttpResponse<String> allowed = HTTP.send(HttpRequest.newBuilder(URI.create("http://" + address
				+ "/oauth2/authorize?response_type=code&client_id=test&decision=allow&redirect_uri="
				+ URLEncoder.encode(redirect, StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString());
		// The code is the hex value after code= in the Location header.
		String code = allowed.headers().firstValue("Location").get().replaceAll(".*code=([0-9a-f]+).*", "$1");
		// Exchanges the code for a token with a form POST that repeats the same redirect URI.
		String answer = HTTP.send(HttpRequest.newBuilder(URI.create("http://" + address + "/oauth2/token"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("grant_type=authorization_code&client_id=test&code=" + code
						+ "&redirect_uri=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8)))
				.build(), HttpResponse.BodyHandlers.ofString()).body();
		return field(answer, "access_token");
	}

	private static String upload(String content, String mode) throws Exception {
		// mode is inserted as raw JSON, so callers pass either a quoted string or an object.
		return field(api("files/upload", "{\"path\": \"/passwords.cry\", \"mode\": " + mode + "}",
				content.getBytes(StandardCharsets.UTF_8)).body(), "rev");
	}

	private static byte[] download(String rev) throws Exception {
		// A rev, when given, is added to the argument to ask for that revision.
		HttpResponse<byte[]> answer = HTTP.send(request("files/download", "{\"path\": \"/passwords.cry\""
				+ (rev == null ? "" : ", \"rev\": \"" + rev + "\"") + "}", new byte[0]), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, answer.statusCode());
		return answer.body();
	}

	private static List<String> revisions() throws Exception {
		HttpResponse<String> answer = HTTP.send(HttpRequest.newBuilder(URI.create("http://" + address + "/2/files/list_revisions"))
				.header("Authorization", "Bearer " + token).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"path\": \"/passwords.cry\"}")).build(),
				HttpResponse.BodyHandlers.ofString());
		List<String> revs = new ArrayList<>();
		// Collects every rev value in the order the answer lists them; tests treat index 0 as the
		// newest.
		Matcher m = Pattern.compile("\"rev\": \"([0-9a-f]+)\"").matcher(answer.body());
		while (m.find()) {
			revs.add(m.group(1));
		}
		return revs;
	}

	private static HttpResponse<String> api(String call, String arg, byte[] body) throws Exception {
		HttpResponse<String> answer = HTTP.send(request(call, arg, body), HttpResponse.BodyHandlers.ofString());
		// The response body is the message, so a failing call shows the stub's error.
		assertEquals(answer.body(), 200, answer.statusCode());
		return answer;
	}

	private static HttpRequest request(String call, String arg, byte[] body) {
		// The JSON argument goes in the Dropbox-API-Arg header and the content as an octet-stream
		// body, both with the bearer token.
		return HttpRequest.newBuilder(URI.create("http://" + address + "/2/" + call))
				.header("Authorization", "Bearer " + token).header("Dropbox-API-Arg", arg)
				.header("Content-Type", "application/octet-stream")
				.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
	}

	private static String field(String json, String name) {
		// The pattern expects exactly one space after the colon, as the stub writes it; a missing
		// field fails with the JSON as its message.
		Matcher m = Pattern.compile("\"" + name + "\": \"([^\"]+)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}
}
