/*
 * End-to-end Swing tests of category icons found by searching: a separate Java process runs
 * stubs/IconSearchStub.java over a folder of three single-colour PNGs. The class reads the
 * process's first output line to learn the search URL, then collects every later line into
 * stubLog, which the offline test uses to prove that no query for its name was sent. All tests
 * share one program started on first run, and each category's icon is read back through
 * getCategoryByName.
 */
package de.sellatro.cry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.ProgramDriver;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.Properties;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Category icons from the icon search service, here the stand-in stubs/IconSearchStub.java
 * searching a folder of images: the icon finder's list, the first icon for a new category, and
 * the internet switch.
 */
public class IconSearchTest {

	/**
	 * Synchronised because the reader thread appends while the tests read.
	 */
	private static final List<String> stubLog = Collections.synchronizedList(new ArrayList<String>());
	private static Process stub;
	private static PasswordManager app;

	@BeforeClass
	public static void startProgram() throws Exception {
		File home = ProgramDriver.newUserHome();
		File images = new File(home, "images");
		images.mkdirs();
		image(images, "bank-card.png", 20, Color.GREEN);
		image(images, "bank.png", 24, Color.RED);
		image(images, "mail.png", 30, Color.BLUE);
		// The stub runs as a single-file source program under the same JDK's java, with the path
		// resolved from the working directory; stderr is merged so any error text also arrives on
		// the one stream.
		stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"../stubs/IconSearchStub.java", "0", images.getPath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		String first = out.readLine();
		// readLine blocks until the stub prints its first line; when that line lacks the expected
		// prefix, for example an error, it becomes the failure message.
		assertTrue(first, first.startsWith("IconSearchStub listening on "));
		// A daemon thread drains the rest of the output, so the stub cannot stall on a full pipe
		// and the JVM can still exit.
		Thread reader = new Thread(() -> out.lines().forEach(stubLog::add));
		reader.setDaemon(true);
		reader.start();
		app = ProgramDriver.startFirstRun(new File(home, "categories.cry"), "Correct horse 1!");
		// The URL is whatever follows the fixed prefix on the first line.
		Properties.getInstance().setIconSearchUrl(first.substring("IconSearchStub listening on ".length()));
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Test
	public void iconFinderListsTheIconsFoundAndTheChosenOneIsSaved() throws Exception {
		CategoryDialog dialog = openNewCategory("bank");
		JButton finder = ProgramDriver.components(dialog, JButton.class,
				b -> app.getLocalizedString("Button_Run_IconFinder_ToolTip").equals(b.getToolTipText())).get(0);
		SwingUtilities.invokeLater(finder::doClick);
		IconFinderPopup popup = ProgramDriver.waitForWindow(IconFinderPopup.class);
		// bank-card.png and bank.png, both loaded
		ProgramDriver.waitFor(() -> popup.iconButtons.size() == 2 && !popup.iconFinder.getIcons().contains(null));
		// Index 1 is the button whose image the assertions below expect: 24 px wide and red, as
		// bank.png was written.
		SwingUtilities.invokeLater(((JButton) popup.iconButtons.get(1))::doClick);
		ProgramDriver.waitFor(() -> !popup.isShowing());
		ProgramDriver.click(dialog, app.getLocalizedString("Button_Save"));
		BufferedImage icon = ProgramDriver.waitFor(() -> iconOf("bank"));
		assertEquals(24, icon.getWidth());
		assertEquals(Color.RED.getRGB(), icon.getRGB(5, 5));
	}

	@Test
	public void newCategoryWithoutIconGetsTheFirstIconFound() throws Exception {
		// No icon is chosen; of the three files only mail.png has the name mail, so its blue is
		// expected at pixel (5,5).
		CategoryDialog dialog = openNewCategory("mail");
		ProgramDriver.click(dialog, app.getLocalizedString("Button_Save"));
		BufferedImage icon = ProgramDriver.waitFor(() -> iconOf("mail"));
		assertEquals(Color.BLUE.getRGB(), icon.getRGB(5, 5));
	}

	@Test
	public void internetOptionsOffSearchNoIcon() throws Exception {
		Properties.getInstance().setInternetOptionsActive(false);
		try {
			CategoryDialog dialog = openNewCategory("card");
			// The button is found by its disabled tooltip, so get(0) already fails when the
			// tooltip did not switch.
			assertFalse(ProgramDriver.components(dialog, JButton.class,
					b -> app.getLocalizedString("Button_Run_IconFinder_ToolTip_Disabled").equals(b.getToolTipText())).get(0).isEnabled());
			ProgramDriver.click(dialog, app.getLocalizedString("Button_Save"));
			// waitFor ends once the category exists; the fixed sleep then gives a background
			// search time to happen before the absence of an icon is checked.
			ProgramDriver.waitFor(() -> app.getCategoryByName("card"));
			Thread.sleep(1500);
			assertNull(iconOf("card"));
			// No line the stub logged may contain q=card; the whole log is the failure message.
			assertTrue(stubLog.toString(), stubLog.stream().noneMatch(line -> line.contains("q=card")));
		} finally {
			Properties.getInstance().setInternetOptionsActive(true);
		}
	}

	/** Opens File > New > New category and types the name. */
	private static CategoryDialog openNewCategory(String name) throws Exception {
		MainFrame frame = ProgramDriver.waitForWindow(MainFrame.class);
		JMenuBar bar = ProgramDriver.components(frame, JMenuBar.class, m -> true).get(0);
		// Only the first menu of the bar is searched, recursively; a missing item makes
		// item::doClick throw NullPointerException right here.
		JMenuItem item = menuItem(bar.getMenu(0), app.getLocalizedString("Menu_New_Category"));
		SwingUtilities.invokeLater(item::doClick);
		CategoryDialog dialog = ProgramDriver.waitForWindow(CategoryDialog.class);
		ProgramDriver.onEdt(() -> dialog.nameField.setText(name));
		return dialog;
	}

	/**
	 * Depth-first: a match inside a submenu is returned before later items, and null separators
	 * are skipped.
	 */
	private static JMenuItem menuItem(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			JMenuItem found = item instanceof JMenu ? menuItem((JMenu) item, text)
					: item != null && text.equals(item.getText()) ? item : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static BufferedImage iconOf(String name) {
		Category category = app.getCategoryByName(name);
		// Null until the category exists and while it has no icon, so waitFor keeps polling.
		return category == null ? null : category.getIcon();
	}

	/**
	 * Every pixel gets the same colour, so any pixel such as (5,5) identifies the file, and the
	 * sizes 20, 24 and 30 also tell the files apart by width.
	 */
	private static void image(File folder, String name, int size, Color color) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ImageIO.write(image, "png", new File(folder, name));
	}
}
