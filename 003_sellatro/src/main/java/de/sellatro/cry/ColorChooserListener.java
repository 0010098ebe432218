/*
 * Opens a color chooser that starts from the button's current background and, when the user
 * confirms, paints the button with the chosen color, which EvenColorPanel later reads back as the
 * setting.
 */
package de.sellatro.cry;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorChooserListener implements ActionListener {

    final EvenColorPanel panel;
    ColorChooserListener(EvenColorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Color color = JColorChooser.showDialog(panel.dialog, panel.app.getLocalizedString("Frame_Color_Chooser"), panel.colorButton.getBackground());
        // A null result means the dialog was cancelled, so the old color stays.
        if(color != null)
            panel.colorButton.setBackground(color);
    }
}
