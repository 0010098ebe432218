/*
 * End-to-end Swing tests of favicon loading for password entries, driving one first-run program
 * through ProgramDriver against three local HTTP servers. site serves a 16/48/32 icon at
 * /favicon.ico, bareSite answers only its favicon service path /service with a 48/16/32 icon, and
 * offlineSite is asked only in the test that turns the internet switch off. Every server logs
 * "port path" into requests, which the tests read to prove which server was asked. All tests share
 * the program, the Web category and the global Properties, so the one test that changes a setting
 * restores it in finally.
 */
package de.sellatro.cry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.ProgramDriver;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.sf.image4j.codec.ico.ICOEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Favicons of an entry's website: the site's own icons, the favicon service's icons for a site
 * without one, the icon chooser, and the internet switch; the sites and the service are local
 * servers.
 */
public class IconFaviconTest {

	/**
	 * Synchronised because server handler threads append while the test thread reads.
	 */
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer site;
	private static HttpServer bareSite;
	private static HttpServer offlineSite;
	private static PasswordManager app;

	@BeforeClass
	public static void startProgram() throws Exception {
		File home = ProgramDriver.newUserHome();
		// The sizes are not in ascending order, so the 32 px image the tests expect sits in the
		// middle of each file.
		site = server("/favicon.ico", ico(16, 48, 32));
		bareSite = server("/service", ico(48, 16, 32));
		offlineSite = server("/favicon.ico", ico(32));
		app = ProgramDriver.startFirstRun(new File(home, "icons.cry"), "Correct horse 1!");
		// The service URL points at bareSite; the program appends the domain after
		// service?domain=, and the handler matches only the path /service because getPath excludes
		// the query.
		Properties.getInstance().setFaviconServiceUrl(address(bareSite) + "service?domain=");
		// Web is created once on the EDT; every entry helper below looks entries up in this
		// category.
		ProgramDriver.onEdt(() -> app.addCategory("Web", null, -1, true, true));
	}

	@AfterClass
	public static void stopServers() {
		site.stop(0);
		bareSite.stop(0);
		offlineSite.stop(0);
	}

	@Test
	public void newEntryWithWebsiteGetsTheSiteIconNearest32px() throws Exception {
		saveNewEntry(openNewEntry("Site", address(site)));
		// The icon arrives in the background, so the test polls; 32 is the nearest size among
		// site's 16/48/32.
		BufferedImage icon = ProgramDriver.waitFor(() -> iconOf("Site"));
		assertEquals(32, icon.getHeight());
		assertTrue(requests.contains(site.getAddress().getPort() + " /favicon.ico"));
	}

	@Test
	public void websiteButtonListsTheSiteIconsAndTheChosenOneIsSaved() throws Exception {
		EntryPanel panel = openNewEntry("Chosen", address(site));
		SwingUtilities.invokeLater(panel.favIconButton::doClick);
		IconChooserDialog chooser = ProgramDriver.waitForWindow(IconChooserDialog.class);
		// the site's three icons, then the service's three
		JButton large = ProgramDriver.waitFor(() -> {
			List<JButton> found = ProgramDriver.components(chooser, JButton.class, b -> "48 x 48".equals(b.getToolTipText()));
			// Two 48 x 48 buttons mean both sources have loaded; index 0 is the site's, by the
			// order noted above.
			return found.size() == 2 ? found.get(0) : null;
		});
		SwingUtilities.invokeLater(large::doClick);
		ProgramDriver.waitFor(() -> !chooser.isShowing());
		// The choice is checked in the panel before saving and again in the stored entry
		// afterwards.
		assertEquals(48, ((BufferedImage) panel.icon).getHeight());
		saveNewEntry(panel);
		ProgramDriver.waitFor(() -> entry("Chosen") != null);
		assertEquals(48, entry("Chosen").getIcon().getHeight());
	}

	@Test
	public void websiteWithoutHostListsNoIcons() throws Exception {
		List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
		// Exceptions thrown on other threads, the EDT included, while the chooser loads are
		// collected here and asserted empty below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		// The website x:abc parses as a URI with scheme x and no host.
		EntryPanel panel = openNewEntry("No host", "x:abc");
		// Windows that already exist are remembered, so a chooser left from another test is not
		// taken for the new one.
		List<Window> before = Arrays.asList(Window.getWindows());
		SwingUtilities.invokeLater(panel.favIconButton::doClick);
		// The chooser closes itself when it loses the focus, so it is taken once it exists.
		IconChooserDialog chooser = ProgramDriver.waitFor(() -> (IconChooserDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof IconChooserDialog && !before.contains(w)).findFirst().orElse(null));
		// packed (so built whole) and done loading
		ProgramDriver.waitFor(() -> chooser.getWidth() > 0 && chooser.loadingLabel.getParent() == null);
		// A grace period lets late background failures reach the handler before it is removed.
		Thread.sleep(500);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(Collections.emptyList(), uncaught);
		// no icon and browse only
		assertEquals(2, ProgramDriver.components(chooser, JButton.class, b -> true).size());
		ProgramDriver.onEdt(chooser::dispose);
		// Cancelling leaves no "No host" entry in Web for the other tests.
		ProgramDriver.click(panel.frame, app.getLocalizedString("Button_Cancel"));
		ProgramDriver.waitFor(() -> !panel.frame.isShowing());
	}

	@Test
	public void siteWithoutFaviconGetsTheServiceIconNearest32px() throws Exception {
		saveNewEntry(openNewEntry("Bare", address(bareSite)));
		// bareSite has no /favicon.ico, so the 404 there leads to the service; 32 is again the
		// nearest of 48/16/32, and the log shows /service was asked.
		BufferedImage icon = ProgramDriver.waitFor(() -> iconOf("Bare"));
		assertEquals(32, icon.getHeight());
		assertTrue(requests.contains(bareSite.getAddress().getPort() + " /service"));
	}

	@Test
	public void internetOptionsOffLoadNoFavicon() throws Exception {
		// Global for the whole program; finally turns it back on even when an assertion fails,
		// since the other tests need it.
		Properties.getInstance().setInternetOptionsActive(false);
		try {
			EntryPanel panel = openNewEntry("Offline", address(offlineSite));
			SwingUtilities.invokeLater(panel.favIconButton::doClick);
			// Fixed waits instead of polling, because the test checks that something does not
			// happen: no chooser within a second and no icon a second after the save.
			Thread.sleep(1000);
			assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof IconChooserDialog && w.isShowing()));
			saveNewEntry(panel);
			ProgramDriver.waitFor(() -> entry("Offline") != null);
			Thread.sleep(1000);
			assertNull(entry("Offline").getIcon());
			// The trailing space in the prefix keeps a port such as 5000 from matching a logged
			// 50001.
			assertTrue(requests.stream().noneMatch(r -> r.startsWith(offlineSite.getAddress().getPort() + " ")));
		} finally {
			Properties.getInstance().setInternetOptionsActive(true);
		}
	}

	/** Opens File > New > New entry and fills in the title and the website. */
	private static EntryPanel openNewEntry(String title, String website) throws Exception {
		MainFrame frame = ProgramDriver.waitForWindow(MainFrame.class);
		JMenuItem item = menuItem(frame, app.getLocalizedString("Menu_New_Entry"));
		SwingUtilities.invokeLater(item::doClick);
		EntryDialog dialog = ProgramDriver.waitForWindow(EntryDialog.class);
		EntryPanel panel = ProgramDriver.components(dialog, EntryPanel.class, p -> true).get(0);
		ProgramDriver.onEdt(() -> {
			ProgramDriver.components(panel, EntryIconTextField.class, f -> true).get(0).setText(title);
			panel.websiteField.setText(website);
			// The category box is the one JComboBox that is not an AutoCompletionComboBox;
			// choosing Web lets entry() find the saved entry.
			ProgramDriver.components(panel, JComboBox.class, c -> !(c instanceof AutoCompletionComboBox)).get(0)
					.setSelectedItem(app.getCategoryByName("Web"));
		});
		return panel;
	}

	private static void saveNewEntry(EntryPanel panel) throws Exception {
		ProgramDriver.click(panel.frame, app.getLocalizedString("Button_Save"));
		// The dialog counts as closed once the panel's frame is no longer showing.
		ProgramDriver.waitFor(() -> !panel.frame.isShowing());
	}

	private static JMenuItem menuItem(MainFrame frame, String text) {
		List<JMenuItem> items = new ArrayList<>();
		JMenuBar bar = ProgramDriver.components(frame, JMenuBar.class, m -> true).get(0);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			collect(bar.getMenu(i), items);
		}
		// get() throws NoSuchElementException when no item has the text, which stops the test
		// there.
		return items.stream().filter(m -> text.equals(m.getText())).findFirst().get();
	}

	private static void collect(JMenu menu, List<JMenuItem> items) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			// Submenus are searched recursively instead of being added; separators come back from
			// getItem as null and are skipped.
			if (item instanceof JMenu) {
				collect((JMenu) item, items);
			} else if (item != null) {
				items.add(item);
			}
		}
	}

	private static PasswordEntry entry(String title) {
		for (PasswordEntry e : app.getEntries(app.getCategoryByName("Web"))) {
			if (title.equals(e.getTitle())) {
				return e;
			}
		}
		// Null until an entry with the title exists, which waitFor treats as not yet.
		return null;
	}

	private static BufferedImage iconOf(String title) {
		PasswordEntry entry = entry(title);
		// Null both before the entry is saved and while it has no icon, so waitFor keeps polling
		// until an icon is stored.
		return entry == null ? null : entry.getIcon();
	}

	/** An ICO file holding one square image of each size. */
	private static byte[] ico(int... sizes) throws Exception {
		// Each size becomes a solid orange square, written in the given order; ico(16, 48, 32)
		// holds three images with 32 last.
		List<BufferedImage> images = new ArrayList<>();
		for (int size : sizes) {
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.ORANGE);
			g.fillRect(0, 0, size, size);
			g.dispose();
			images.add(image);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ICOEncoder.write(images, out);
		return out.toByteArray();
	}

	/** A server on 127.0.0.1 that serves the icon at the path and 404 elsewhere, logging each request. */
	private static HttpServer server(String path, byte[] icon) throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
		// uses the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			// Logged as port, space, path, for example "51234 /favicon.ico"; the query string is
			// not part of the path.
			requests.add(server.getAddress().getPort() + " " + exchange.getRequestURI().getPath());
			boolean found = exchange.getRequestURI().getPath().equals(path);
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? icon.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(icon);
				}
			}
		});
		server.start();
		return server;
	}

	private static String address(HttpServer server) {
		// Ends in a slash, so "service?domain=" and the favicon paths can be appended directly.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
