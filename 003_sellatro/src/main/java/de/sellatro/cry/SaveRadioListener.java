/*
 * Switches BackupIntervalPanel's slider to save-count mode (maximum 5, a major tick per count, the
 * save labels) whenever the save radio reports a change while it is selected.
 */
package de.sellatro.cry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SaveRadioListener implements ChangeListener {

    final BackupIntervalPanel panel;
    SaveRadioListener(BackupIntervalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if(panel.saveRadio.isSelected()) {

                    panel.intervalSlider.setLabelTable(panel.saveLabels);
                    // Lowering the maximum to 5 pulls a larger value down to 5, e.g. 30 days
                    // becomes 5 saves.
                    panel.intervalSlider.setMaximum(5);
                    panel.intervalSlider.setMajorTickSpacing(1);
        }
    }
}
