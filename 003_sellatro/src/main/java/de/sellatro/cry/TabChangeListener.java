/*
 * Keeps the help button's topic in step with the entry dialog's selected tab.
 */
package de.sellatro.cry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
{
    final com.renvitor.swing.animation.AnimatedTabbedPane tabs;
    final EntryDialog dialog;

    TabChangeListener(EntryDialog dialog, com.renvitor.swing.animation.AnimatedTabbedPane tabs)
    {
        this.dialog = dialog;
        this.tabs = tabs;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        String topic = null;
        // Index 1 is the second tab, the details panel; index 0 and any other value, including -1
        // when nothing is selected, fall back to the general topic.
        switch(tabs.getSelectedIndex())
        {
            case 1:
                topic = "EntryDialog_Other";
                break;
            default:
                topic = "EntryDialog";
        }
        this.dialog.helpButton.setTopic(topic);
    }
}
