/*
 * Handles the popup's browse button by letting the user pick an image file and passing the image,
 * shrunk if it is large, to the popup as the chosen icon. The folder the file came from is kept in
 * the popup's lastDirectory for the next browse. Any exception in this path ends in a localized
 * error message instead of a selection.
 */
package de.sellatro.cry;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import de.sellatro.pwm.form.helper.ImagePreview;

class BrowseImageListener implements ActionListener {

	final IconFinderPopup popup;

	BrowseImageListener(IconFinderPopup dialog) {
		this.popup = dialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		try {
			JFileChooser fc = new JFileChooser();
			// The chooser first points at a child of lastDirectory and then moves up one level.
			fc.setCurrentDirectory(new File(popup.lastDirectory,
				"cryptonify"));
			fc.changeToParentDirectory();
			// Add a custom file filter.
			fc.setFileFilter(new FileNameExtensionFilter("JPG/JPEG, GIF, PNG",
				"JPG", "GIF", "JPEG", "PNG"));
			fc.setAccessory(new ImagePreview(fc));

			int returnVal = fc.showOpenDialog(popup.categoryDialog);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// lastDirectory is updated only on approval, so cancelling keeps the earlier
				// folder.
				popup.lastDirectory = fc.getSelectedFile()
					.getParentFile();
				ImageIcon selectedIcon = new ImageIcon(fc
					.getSelectedFile().getPath());
				int maxHeight = 128;
				// Either side above 128 forces exactly 128×128: a 256×64 image becomes 128×128,
				// while a 100×120 image keeps its size.
				if (selectedIcon.getIconHeight() > maxHeight
					|| selectedIcon.getIconWidth() > maxHeight) {
					// resize selectedIcon
					selectedIcon = new ImageIcon(selectedIcon.getImage()
						.getScaledInstance(maxHeight, maxHeight, Image.SCALE_DEFAULT));
				}
				popup.selectIcon(selectedIcon);
			}
		} catch (Exception ex) {
			// The dialog is parented to the category dialog and uses the popup's application for
			// the localized text.
			JOptionPane.showMessageDialog(
				popup.categoryDialog,
				popup.application.getLocalizedString("Error_Message_Open_Image"),
				popup.application.getLocalizedString("Error_Title_Open_Image"),
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
