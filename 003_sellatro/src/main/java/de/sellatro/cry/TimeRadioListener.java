/*
 * Switches BackupIntervalPanel's slider to day mode (maximum 60, major ticks every 5 days, the day
 * labels) whenever the time radio reports a change while it is selected.
 */
package de.sellatro.cry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TimeRadioListener implements ChangeListener {

    final BackupIntervalPanel panel;
    TimeRadioListener(BackupIntervalPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // The slider value is not touched, so a save count carried over from save mode is now read
        // as days, e.g. 3 becomes 3 days.
        if(panel.timeRadio.isSelected()) {
                    panel.intervalSlider.setMaximum(60);
                    panel.intervalSlider.setLabelTable(panel.timeLabels);
                    panel.intervalSlider.setMajorTickSpacing(5);        
        }
    }
}
