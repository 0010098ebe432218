package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the delayed-download panel when either icon checkbox is selected and hides it otherwise.
 * It updates the owner's visibility flag only when the state actually changes.
 */
class IconOptionsToggleListener implements ActionListener {
    final IconOptionsPanel owner;

    // Merke das übergeordnete Panel
    IconOptionsToggleListener(IconOptionsPanel iconoptionspanel) {
        owner = iconoptionspanel;
    }

    // löse event aus
    public void actionPerformed(ActionEvent actionevent) {
        // Frage ab ob mindestens eine der Checkboxen selektiert ist
        boolean visible = owner.categoryIconCheckBox.isSelected() || owner.entryIconCheckBox.isSelected();
        
        // weicht von der bisherigen Sichtbarkeit ab
        if (visible != owner.iconPanelVisible) {
            // dann ist das die Neue
            owner.iconPanel.setVisible(visible);
            // ändere also auch speicher
            owner.iconPanelVisible = visible;
        }
    }
}
