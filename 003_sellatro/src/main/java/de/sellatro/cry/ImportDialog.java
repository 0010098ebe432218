package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Open dialog for an XML export file, whose categories and entries are added to the open database.
 */
public class ImportDialog extends JFileChooser {

    final PasswordManager app;

    /**
     * Shows itself at once; an approved file is imported and the view refreshed.
     */
    public ImportDialog(Component owner, PasswordManager app) {
        super();
        this.app = app;
        setDialogTitle(app.getLocalizedString("Menu_Import"));
        setFileFilter(new FileNameExtensionFilter(app.getLocalizedString("Import_Files") + " (*.xml)", "xml"));
        if (showOpenDialog(owner) == APPROVE_OPTION) {
            try {
                XmlImporter.importXml(app, getSelectedFile());
            } catch (Exception ex) {
                AppLogger.error(ex);
                JOptionPane.showMessageDialog(owner, app.getLocalizedString("Error_Message_Import").replace("%ERROR%", String.valueOf(ex.getMessage())), app.getLocalizedString("Error_Title_Import"), JOptionPane.ERROR_MESSAGE);
            }
            // Entries read before an error stay imported, so the view is refreshed in any case.
            app.refreshView();
        }
    }
}
