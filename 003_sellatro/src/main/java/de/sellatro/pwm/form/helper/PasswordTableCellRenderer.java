/*
 * Renders every cell of a password table from its PasswordEntry, choosing the text by comparing
 * the column header with localized titles. It then decorates the text as HTML, picks a background
 * by expiry, favourite status or row parity, and puts the entry's icon into cells that got no
 * text.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.cry.FileUtils;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;
import java.awt.Image;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A table cell renderer for tables of password entries.
 */
public class PasswordTableCellRenderer extends DefaultTableCellRenderer {

	private PasswordManager context;
	private int imageSize = Properties.getInstance().getImageSize();
	private boolean showCategoryOnSearch = Properties.getInstance().getShowCategoryOnSearch();
	/**
	 * The mask character comes from a fresh JPasswordField, so it matches the look and feel's
	 * password fields.
	 */
	private char echoChar = new JPasswordField().getEchoChar();
	/**
	 * Creation time of the renderer. Entries whose expiry date lies before it count as expired in
	 * the password column.
	 */
	private Date referenceDate = new Date();

	public PasswordTableCellRenderer(PasswordManager context) {
		this.context = context;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		PasswordEntry entry = (PasswordEntry) value;
		// A null value falls back to column 0 of the same row, so that column must hold the
		// PasswordEntry.
		if (entry == null) {
			entry = (PasswordEntry) table.getValueAt(row, 0);
		}

		String columnName = table.getColumnName(column);
		String displayText = null;
		if (columnName.equals(context.getLocalizedString("Table_Title"))) {
			displayText = entry.getTitle();
		} else if (columnName.equals(context.getLocalizedString("Table_User"))) {
			displayText = entry.getUsername();
		} else if (columnName.equals(context.getLocalizedString("Table_Website"))) {
			displayText = entry.getUrl();
		} else if (columnName.equals(context.getLocalizedString("Table_Password"))) {
			// Only the password length is used, so a length of 8 shows eight echo characters.
			displayText = "";
			int passwordLength = entry.getPasswordLength();
			for (int i = 0; i < passwordLength; i++) {
				displayText += echoChar;
			}
		} else if (columnName.equals(context.getLocalizedString("Table_Comment"))) {
			displayText = entry.getNotes();
		}

		JLabel rendererComponent = (JLabel) super.getTableCellRendererComponent(table, displayText, isSelected,
				hasFocus, row, column);

		// Non-blank website text becomes underlined blue HTML, escaped so characters such as <
		// show literally.
		if (columnName.equals(context.getLocalizedString("Table_Website"))
				&& !FileUtils.isBlank(rendererComponent.getText())) {
			rendererComponent
					.setText("<HTML><FONT color=\"#000099\"><U>" + StringEscapeUtils.escapeHtml4(rendererComponent.getText())
							+ "</U></FONT></HTML>");
		} else {
			// While search results are shown, the title cell gets the entry's category name in
			// grey italics above the title.
			if (context.isShowingSearchResults() && showCategoryOnSearch && columnName.equals(context.getLocalizedString("Table_Title"))) {
				Category category = context.getCategoryOf(entry);
				rendererComponent.setText("<HTML><FONT color=\"#999999\"><I>" + StringEscapeUtils.escapeHtml4(category.getName())
						+ "</I>&nbsp;&#8594;</FONT><br/>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml4(rendererComponent.getText())
						+ "</HTML>");
			} else if (rendererComponent.getText().toLowerCase().contains("<html>")) {
				// Text containing <html> would be parsed by Swing as markup, so it is escaped and
				// wrapped to display as typed.
				rendererComponent.setText("<HTML>" + StringEscapeUtils.escapeHtml4(rendererComponent.getText()) + "</HTML>");
			}
		}

		// Expiry is checked against the renderer's creation time and colours only the password
		// column.
		if (entry.getExpiry() != null && entry.getExpiry().before(referenceDate)
				&& columnName.equals(context.getLocalizedString("Table_Password"))) {
			rendererComponent.setBackground(Properties.getInstance().getExpiredColor());
		} else {
			// Selected rows keep the selection background set by the superclass.
			if (!isSelected) {
				if (context.isFavorite(entry)) {
					rendererComponent.setBackground(Properties.getInstance().getFavoriteColor());
				} else {
					if (row % 2 == 0) {
						rendererComponent.setBackground(Properties.getInstance().getOddColor());
					} else {
						rendererComponent.setBackground(Properties.getInstance().getEvenColor());
					}
				}
			}
		}

		// A null displayText means the header matched no known column, such as an icon column, so
		// the entry's icon replaces the text there.
		if (displayText == null && entry.getIcon() != null) {
			rendererComponent.setText("");
			rendererComponent.setBorder(new EmptyBorder(0, 3, 0, 3));
			rendererComponent.setIcon(new ImageIcon(context.scaleImageWithHint(entry.getIcon(), imageSize, imageSize,
					Image.SCALE_AREA_AVERAGING)));
		} else {
			rendererComponent.setIcon(null);
		}
		return rendererComponent;
	}

}
