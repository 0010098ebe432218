/*
 * A double click makes the read-only file path field editable, removes its tooltip and redraws it
 * through updateUI; once it is editable, further clicks do nothing.
 */
package de.sellatro.cry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilePathMouseListener extends MouseAdapter {
    final PasswordQuestionDialog dialog;

    FilePathMouseListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && !dialog.filePathField.isEditable()) {
            dialog.filePathField.setEditable(true);
            dialog.filePathField.setToolTipText(null);
            dialog.filePathField.updateUI();
        }
    }
}
