/*
 * Shares one listener among four browser buttons, matches the event source against the stored
 * buttons, and opens the matching extension page through FileUtils.openInBrowser.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class BrowserLinkListener implements ActionListener {
     final JButton chromeButton;
     final JButton ieButton;
     final JButton firefoxButton;
     final JButton safariButton;
     final PluginSettingsPanel owner;

    BrowserLinkListener(PluginSettingsPanel owner, JButton chromeButton, JButton ieButton, JButton firefoxButton, JButton safariButton) {
        this.owner = owner;
        this.chromeButton = chromeButton;
        this.ieButton = ieButton;
        this.firefoxButton = firefoxButton;
        this.safariButton = safariButton;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared with ==, so only the exact button instances passed to the
        // constructor open a page, and an event from any other source does nothing.
        if (e.getSource() == chromeButton) {
            FileUtils.openInBrowser("http://www.developer.example/software/cryptonify/extensions/chrome");
        } else if (e.getSource() == ieButton) {
            FileUtils.openInBrowser("http://www.developer.example/software/cryptonify/extensions/ie");
        } else if (e.getSource() == firefoxButton) {
            FileUtils.openInBrowser("http://www.developer.example/software/cryptonify/extensions/firefox");
        } else if (e.getSource() == safariButton) {
            FileUtils.openInBrowser("http://www.developer.example/software/cryptonify/extensions/safari");
        }
    }
};
