/*
 * Shows a small preview of the file selected in a JFileChooser, listening to its selection and
 * directory changes. Each change clears the cached icon; if the component is showing it reloads
 * and repaints at once, otherwise paintComponent loads the icon lazily on the next paint.
 */
package de.sellatro.pwm.form.helper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A component to show image previews in file dialogs.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

	private ImageIcon preview;
	private File selectedFile = null;

	public ImagePreview(JFileChooser fc) {
		preview = null;
		setPreferredSize(new Dimension(100, 50));
		fc.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		boolean update = false;
		String prop = e.getPropertyName();

		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = null;
			update = true;
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = (File) e.getNewValue();
			update = true;
		}

		if (update) {
			preview = null;
			if (isShowing()) {
				loadPreview();
				repaint();
			}
		}
	}

	private void loadPreview() {
		if (selectedFile == null) {
			preview = null;
			return;
		}

		ImageIcon icon = new ImageIcon(selectedFile.getPath());
		if (icon != null) {
			// Images wider than 90 pixels are scaled to 90 wide; the -1 height keeps the aspect
			// ratio, so a 180x120 image becomes 90x60.
			if (icon.getIconWidth() > 90) {
				preview = new ImageIcon(icon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
			} else {
				preview = icon;
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (preview == null) {
			loadPreview();
		}

		if (preview != null) {
			int x = getWidth() / 2 - preview.getIconWidth() / 2;
			int y = getHeight() / 2 - preview.getIconHeight() / 2;

			// The icon is centred, but clamped so it never starts above the top edge or closer
			// than 5 pixels to the left edge.
			if (y < 0) {
				y = 0;
			}

			if (x < 5) {
				x = 5;
			}
			preview.paintIcon(this, g, x, y);
		}
	}
}
