/*
 * Refills the owner's style combo from LookAndFeelManager, listing each look and feel by simple
 * class name unless its name is in removedStyles. It then selects the one the manager finds for
 * the stored setting. The combo is cleared first, so repeated runs over the same manager state
 * give the same list.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Run by reloadStyles on the event thread. It refills the style combo from the manager.
 */
class LookAndFeelReloader implements Runnable {

    final LookAndFeelOption owner;

    LookAndFeelReloader( LookAndFeelOption lookAndFeelOption ) {
        owner = lookAndFeelOption;
    }
	
    @Override
    public void run() {

        LookAndFeel[] styles = LookAndFeelManager.getInstance().getLookAndFeels();

        owner.styleCombo.removeAllItems();

        for( int i = 0; i < styles.length; i ++ ) {

            // Insert only looks, tthat we have not deleted before
            String laf = styles[ i ].getClass().getSimpleName();


            // Filtering uses the simple class name, the same form stored in removedStyles and
            // shown in the combo.
            if( ! owner.removedStyles.contains( laf ) ) {
                ((DefaultComboBoxModel) owner.styleCombo.getModel()).addElement( styles[ i ].getClass().getSimpleName() );
            }
        }

        LookAndFeel lf = LookAndFeelManager.getInstance().findLookAndFeel( Properties.getInstance().getLaf() );


        // If the stored setting does not resolve, the combo stays on its first entry, which the
        // model selected when that entry was added.
        if( lf != null ) {
            owner.styleCombo.getModel().setSelectedItem( lf.getClass().getSimpleName() );
        }

        boolean findExternalLookAndFeel = false;

        UIManager.LookAndFeelInfo[] feels = UIManager.getInstalledLookAndFeels();

        for( UIManager.LookAndFeelInfo feel : feels ) {
            String feelName = feel.getClassName();

            if( feelName.equals( Properties.getInstance().getLaf() ) ) {
                findExternalLookAndFeel = true;
                break;
            }
        }
	}
}
