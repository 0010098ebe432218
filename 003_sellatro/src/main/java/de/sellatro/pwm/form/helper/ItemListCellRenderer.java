/*
 * Renders each list value as a Category: the label shows the category's name and an icon scaled
 * square to imageSize, using the category's own icon or a bundled folder image when it has none.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A cell renderer for a list of categories.
 */
public class ItemListCellRenderer extends DefaultListCellRenderer {

	/**
	 * Default size comes from Properties; the two-argument constructor overrides it.
	 */
	private int imageSize = Properties.getInstance().getImageSize();
	private PasswordManager context;

	public ItemListCellRenderer(PasswordManager context) {
		this.context = context;
	}

	public ItemListCellRenderer(int imageSize, PasswordManager context) {
		this.imageSize = imageSize;
		this.context = context;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// A null value goes to the default renderer and gets no icon.
		if (value == null) {
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		final Category category = (Category) value;

		JLabel component = (JLabel) super.getListCellRendererComponent(list, (category).getName(), index, isSelected, cellHasFocus);
		try {
			if (category.getIcon() != null) {
				component.setIcon(new ImageIcon(context.scaleImage(category.getIcon(), imageSize, imageSize)));
			} else {
				component.setIcon(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/folder.png", imageSize, imageSize)));
			}
		} catch (Throwable t) {
			// Any failure while scaling or loading the icon is only logged at debug level, and the
			// label is still returned showing the name.
			AppLogger.debug(t);
		}
		return component;
	}

}
