/*
 * Opens url through FileUtils.openInBrowser when a single click finds the pane's caret inside its
 * linkRange; other click counts, a missing range or a caret outside it do nothing.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.cry.FileUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkClickListener extends MouseAdapter {
    final String url;
    final LinkTextPane textPane;
    LinkClickListener(LinkTextPane textPane, String url) {
        this.textPane = textPane;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1) {
            if (textPane.linkRange != null) {
                if (textPane.linkRange.contains(textPane.getCaretPosition())) {
                    FileUtils.openInBrowser(url);
                }
            }
        }
    }
}
