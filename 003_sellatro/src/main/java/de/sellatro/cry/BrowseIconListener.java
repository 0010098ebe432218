/*
 * Lets the user pick an image file for the entry icon and hands it to the icon chooser dialog.
 * When the chooser is approved, the chosen file's folder is written back into the dialog's
 * lastDirectory. The image is then loaded and shrunk if it is too large, and onIconChosen passes
 * it to the entry dialog and closes the popup. Any exception along the way is caught and shown as
 * a localized error box.
 */
package de.sellatro.cry;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

//Choose icon from disk
class BrowseIconListener implements ActionListener
{
    final IconChooserDialog dialog;

    BrowseIconListener(IconChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(dialog.lastDirectory, "cryptonify"));
            chooser.changeToParentDirectory();
            // FileNameExtensionFilter compares extensions without regard to case, so lower-case
            // file names also match these upper-case extensions.
            FileFilter imageFilter = new FileNameExtensionFilter("JPG/JPEG, GIF, PNG", "JPG", "GIF", "JPEG", "PNG");
            chooser.setFileFilter(imageFilter);
            chooser.setAccessory(new de.sellatro.pwm.form.helper.ImagePreview(chooser));
            if (chooser.showOpenDialog(this.dialog.entryDialog) == JFileChooser.APPROVE_OPTION)
            {
                dialog.lastDirectory = chooser.getSelectedFile().getParentFile();
                ImageIcon icon = new ImageIcon(chooser.getSelectedFile().getPath());
                // If either side is above 128, the image is scaled to exactly 128 by 128 without
                // keeping the aspect ratio, so 256 by 64 becomes 128 by 128.
                if (icon.getIconHeight() > 128 || icon.getIconWidth() > 128)
                {
                    icon = new ImageIcon(icon.getImage().getScaledInstance(128, 128, Image.SCALE_DEFAULT));
                }
                this.dialog.onIconChosen(icon.getImage());
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this.dialog.entryDialog, this.dialog.resources.getLocalizedString("Error_Message_Open_Image"), this.dialog.resources.getLocalizedString("Error_Title_Open_Image"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
