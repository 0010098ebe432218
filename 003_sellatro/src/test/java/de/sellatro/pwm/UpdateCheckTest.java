package de.sellatro.pwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.NewVersionDialog;
import de.sellatro.pwm.data.Properties;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help > Check for updates against a version file on a local static file server: a newer
 * version, the same version, an unreachable address; and the version comparison it rests on.
 */
public class UpdateCheckTest {

	private static volatile String version;
	private static HttpServer server;
	private static PasswordManager app;

	@BeforeClass
	public static void startProgram() throws Exception {
		File home = ProgramDriver.newUserHome();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", exchange -> {
			byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		app = ProgramDriver.startFirstRun(new File(home, "update.cry"), "Correct horse 1!");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void newerVersionOpensTheNewVersionDialog() throws Exception {
		version = "2.4.0";
		Properties.getInstance().setVersionUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
		checkForUpdates();
		NewVersionDialog dialog = ProgramDriver.waitForWindow(NewVersionDialog.class);
		String text = (String) ProgramDriver.components(dialog, JOptionPane.class, p -> true).get(0).getMessage();
		assertTrue(text, text.contains("2.4.0") && text.contains(PasswordManager.programVersion));
		ProgramDriver.click(dialog, app.getLocalizedString("Button_Cancel"));
		ProgramDriver.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void sameVersionSaysUpToDateAndAnUnreachableAddressSaysTheCheckFailed() throws Exception {
		version = PasswordManager.programVersion;
		Properties.getInstance().setVersionUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
		checkForUpdates();
		assertEquals(app.getLocalizedString("Version_Up2Date"), answerMessageBox(app.getLocalizedString("Frame_Version")));

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Properties.getInstance().setVersionUrl("http://127.0.0.1:" + closedPort + "/version.txt");
		checkForUpdates();
		assertEquals(app.getLocalizedString("Version_Error"), answerMessageBox(app.getLocalizedString("Frame_Error")));
	}

	@Test
	public void versionsCompareNumberByNumber() {
		assertTrue(FileUtils.isNewerVersion("2.10.0", "2.3.1"));
		assertTrue(FileUtils.isNewerVersion("2.3.1.1", "2.3.1"));
		assertTrue(FileUtils.isNewerVersion("3", "2.9.9"));
		assertFalse(FileUtils.isNewerVersion("2.3.1", "2.3.1"));
		assertFalse(FileUtils.isNewerVersion("2.3.1.0", "2.3.1"));
		assertFalse(FileUtils.isNewerVersion("2.3", "2.3.1"));
		assertFalse(FileUtils.isNewerVersion("2.2.9", "2.3.1"));
	}

	/** Help > Check for updates. */
	private static void checkForUpdates() throws Exception {
		JMenuBar bar = ProgramDriver.components(app.mainWindow, JMenuBar.class, m -> true).get(0);
		String text = app.getLocalizedString("Menu_Check_4_Update");
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && text.equals(item.getText())) {
					SwingUtilities.invokeLater(item::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Waits for the message box with this title, presses OK and returns its message. */
	private static String answerMessageBox(String title) throws Exception {
		JDialog box = ProgramDriver.waitForWindow(JDialog.class, d -> title.equals(d.getTitle()));
		String message = String.valueOf(ProgramDriver.components(box, JOptionPane.class, p -> true).get(0).getMessage());
		ProgramDriver.click(box, "OK");
		ProgramDriver.waitFor(() -> !box.isShowing());
		return message;
	}
}
