/*
 * Opens a color chooser over the panel's dialog, starting from the expired-color button's current
 * background, and writes the picked color back as that background.
 */
package de.sellatro.cry;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ExpiredColorChooserListener implements ActionListener {
     final ExpiredColorPanel panel;

    ExpiredColorChooserListener(ExpiredColorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Color changedColor = JColorChooser.showDialog(panel.dialog, panel.app.getLocalizedString("Frame_Color_Chooser"), panel.expiredColorButton.getBackground());

        // showDialog returns null when the chooser is cancelled, and in that case the previous
        // color is kept.
        if (changedColor != null) panel.expiredColorButton.setBackground(changedColor);
    }
};
