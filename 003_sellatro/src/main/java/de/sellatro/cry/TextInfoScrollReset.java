/*
 * Scrolls the text dialog's scroll pane back to the top when run; TextInfoDialog queues it with
 * EventQueue.invokeLater.
 */
package de.sellatro.cry;

import javax.swing.JScrollPane;

class TextInfoScrollReset
implements Runnable {
    final JScrollPane scrollPane;
    final TextInfoDialog dialog;

    TextInfoScrollReset(TextInfoDialog dialog, JScrollPane scrollPane) {
        this.dialog = dialog;
        this.scrollPane = scrollPane;
    }

    @Override
    public void run() {
        this.scrollPane.getVerticalScrollBar().setValue(0);
    }
}
