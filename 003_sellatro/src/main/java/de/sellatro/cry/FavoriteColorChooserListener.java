/*
 * Opens a color chooser over the panel's dialog, starting from the favorite-color button's current
 * background, and stores the picked color back as that background.
 */
package de.sellatro.cry;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class FavoriteColorChooserListener implements ActionListener {
     final FavoriteColorPanel panel;

    FavoriteColorChooserListener(FavoriteColorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Color changedColor = JColorChooser.showDialog(panel.dialog, panel.app.getLocalizedString("Frame_Color_Chooser"), panel.favoriteColorButton.getBackground());

        // When the chooser is cancelled, showDialog returns null and the button keeps its previous
        // color.
        if (changedColor != null) panel.favoriteColorButton.setBackground(changedColor);
    }
};
