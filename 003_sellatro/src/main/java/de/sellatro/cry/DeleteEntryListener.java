package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteEntryListener implements ActionListener {
    final EntryPopupMenu menu;

    /**
     * Removes the popup's entry only after the user confirms. Every "%s" in the localized text is
     * replaced literally with the entry name. Only OK proceeds; Cancel or closing the dialog
     * removes nothing.
     */
    public void actionPerformed(ActionEvent actionevent) {
        // Variabeln
        int result; // Option des Users
        String message; // Nachricht die sagt, welcher Eintrag gerade gelöscht wird
        
        // Setze die Nachricht auf Eintrag löschen
        message = menu.owner.getLocalizedString("Confirm_Message_Delete_Entry");
        // Ersetze %s durch die Bezeichnung des Eintrages der gelöscht wird
        message = message.replace("%s", menu.entry.getTitle());
        // Zeige den Nutzer ein Dialog in dem er gefragt wird ob er es löschen möchte
        result = JOptionPane.showConfirmDialog(menu.frame, message, menu.owner.getLocalizedString("Confirm_Title_Delete_Entry"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Wenn der User auch wirklich den Eintrag löschen möchte.
        if(result == JOptionPane.OK_OPTION) {
            // Versuche den Eintrag zu löschen
            if(!menu.owner.removeEntry(menu.entry)) {
                // Wenn es nicht möglich war zeige eine Fehlermeldung.
                JOptionPane.showMessageDialog(menu.frame, menu.owner.getLocalizedString("Error_Message_Delete_Entry"), menu.owner.getLocalizedString("Error_Title_Delete_Entry"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    DeleteEntryListener(EntryPopupMenu entrypopupmenu) {
        this.menu = entrypopupmenu;
    }
}
