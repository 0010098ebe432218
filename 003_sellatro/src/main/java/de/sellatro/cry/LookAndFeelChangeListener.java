/*
 * On each selection in the owner's style combo, looks through the installed look and feels for one
 * whose full class name contains the selected entry.
 */
package de.sellatro.cry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.UIManager;

class LookAndFeelChangeListener implements ItemListener {

    final LookAndFeelOption owner;    
    LookAndFeelChangeListener( LookAndFeelOption lookAndFeelOption ) {
        owner = lookAndFeelOption;
    }

    @Override
    public void itemStateChanged( ItemEvent arg0 ) {
        if( arg0.getStateChange() == ItemEvent.SELECTED ) {

            String lafView = (String) owner.styleCombo.getSelectedItem();

            //Loop through installed Look and Feels and compare with selected item.
            for( UIManager.LookAndFeelInfo lafInfo : UIManager.getInstalledLookAndFeels() ) {
                // contains is used rather than equals because the combo holds simple class names,
                // e.g. MetalLookAndFeel is found inside javax.swing.plaf.metal.MetalLookAndFeel.
                if( lafInfo.getClassName().contains( lafView ) ) {
                    break;
                }
            }

        }
    }

}
