package de.sellatro.cry;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jsoup.Jsoup;

/**
 * Searches icons for a keyword at the icon search service named by the IconSearchUrl setting.
 * The service answers {@code GET <base>/search?q=<keyword>&max=<n>} with a JSON array of image
 * addresses, absolute or relative to the base. In FIRST mode the first loadable icon is set on the
 * category; in LIST mode the listener gets (this, n, "") for n hits, then (this, i, null) once
 * icon i is loaded, or (this, -1, null) when it could not be.
 */
public class IconSearchTask implements Runnable {

	private final PasswordManager app;
	private final Category category;
	private final String keyword;
	private final SearchMode mode;
	private final List<ImageIcon> icons = Collections.synchronizedList(new ArrayList<ImageIcon>());
	private ActionListener listener;

	public IconSearchTask(PasswordManager app, Category category, SearchMode mode) {
		this.app = app;
		this.category = category;
		this.keyword = category.getName();
		this.mode = mode;
	}

	public IconSearchTask(PasswordManager app, String keyword, SearchMode mode) {
		this.app = app;
		this.category = null;
		this.keyword = keyword;
		this.mode = mode;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The icons found, in hit order; a slot stays null until its icon is loaded.
	 */
	public List<ImageIcon> getIcons() {
		return icons;
	}

	@Override
	public void run() {
		List<String> addresses = search();
		if (mode == SearchMode.FIRST) {
			for (String address : addresses) {
				BufferedImage image = loadImage(address);
				if (image != null && category != null) {
					category.setIcon(image);
					SwingUtilities.invokeLater(app::refreshView);
					return;
				}
			}
		}
		else {
			for (int i = 0; i < addresses.size(); i++) {
				icons.add(null);
			}
			fire(addresses.size(), "");
			for (int i = 0; i < addresses.size(); i++) {
				BufferedImage image = loadImage(addresses.get(i));
				if (image != null) {
					icons.set(i, new ImageIcon(image));
					fire(i, null);
				}
				else {
					fire(-1, null);
				}
			}
		}
	}

	/**
	 * Asks the service for the keyword; no service set, no keyword or a failure give no hits.
	 */
	private List<String> search() {
		String base = Properties.getInstance().getIconSearchUrl();
		if (FileUtils.isBlank(base) || FileUtils.isBlank(keyword)) {
			AppLogger.debug("No icon search for: " + keyword);
			return Collections.emptyList();
		}
		try {
			base = base.replaceAll("/+$", "");
			int max = Properties.getInstance().getMaxIconFinderIcons();
			String body = Jsoup.connect(base + "/search")
					.data("q", keyword.trim())
					.data("max", String.valueOf(max))
					.ignoreContentType(true)
					.timeout(5000)
					.execute()
					.body();
			List<String> addresses = new ArrayList<String>();
			for (String address : new ObjectMapper().readValue(body, String[].class)) {
				if (addresses.size() < max) {
					addresses.add(new URL(new URL(base + "/"), address).toString());
				}
			}
			return addresses;
		} catch (Exception e) {
			AppLogger.warn(e);
			return Collections.emptyList();
		}
	}

	private BufferedImage loadImage(String address) {
		try {
			byte[] data = Jsoup.connect(address)
					.ignoreContentType(true)
					.timeout(5000)
					.execute()
					.bodyAsBytes();
			return ImageIO.read(new ByteArrayInputStream(data));
		} catch (Exception e) {
			AppLogger.debug(e);
			return null;
		}
	}

	/**
	 * Hands an event to the listener on the event dispatch thread.
	 */
	private void fire(int id, String command) {
		if (listener != null) {
			final ActionEvent event = new ActionEvent(this, id, command);
			SwingUtilities.invokeLater(() -> listener.actionPerformed(event));
		}
	}
}
