/*
 * Fills the icon chooser popup with favicon candidates without blocking the user interface. The
 * dialog's loader runs on the worker thread. This same task is then queued on the event thread,
 * where it swaps the loading label for candidate buttons and repacks the dialog.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Runs on a background thread. It runs the loader, then runs again on the event thread, where it
 * replaces the loading label with one button per non-null candidate.
 */
class IconLoadTask implements Runnable
{
    final IconChooserDialog iconDialog;
    final JPanel panel;

    /**
     * The only shown caller passes the same dialog as both iconDialog and dialog.
     */
    final IconChooserDialog dialog;

    IconLoadTask(IconChooserDialog iconDialog, JPanel panel, IconChooserDialog dialog)
    {
        this.iconDialog = iconDialog;
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // This check tells the two passes apart: the first runs off the event thread, the second
        // on it.
        if (!EventQueue.isDispatchThread()) {
            iconDialog.iconLoader.run();
            EventQueue.invokeLater(this);
            return;
        }

        panel.remove(iconDialog.loadingLabel);

        List candidates = iconDialog.iconLoader.getCandidates();
        // No host read means nothing was loaded: no candidates, no buttons.
        if (candidates == null)
            candidates = Collections.EMPTY_LIST;

        for (int i = 0; i < candidates.size(); i++) {

            final BufferedImage image = (BufferedImage) candidates.get(i);
            if (image == null)
                continue;

            JButton iconButton = new JButton();
            iconButton.setBackground(Color.DARK_GRAY);
            // The button keeps index i, its position in the full list, so skipped null entries do
            // not shift which candidate a click selects.
            iconButton.addActionListener(new IconChooserSelectListener(this, i));

            if (image.getWidth() > 24)
                iconButton.setIcon(new ImageIcon(image.getScaledInstance(24, 24, Image.SCALE_DEFAULT)));
            else
                iconButton.setIcon(new ImageIcon(image));
            iconButton.setToolTipText(image.getWidth() + " x " + image.getHeight());
            iconButton.setPreferredSize(new Dimension(36, 36));

            // With a maximum of 10 icons the limit is round(5.0) = 5, so indices 0 to 3 are added
            // with default constraints after the earlier buttons, and index 4 onward goes to grid
            // row 1.
            if (i + 1 < Math.round(((float) Properties.getInstance().getMaxIconFinderIcons() / (float) 2))) {
                panel.add(iconButton);
            } else {
                GridBagConstraints gridPos = new GridBagConstraints();
                gridPos.gridy = 1;
                panel.add(iconButton, gridPos);
            }
        }
        iconDialog.validate();
        dialog.pack();
    }
}
