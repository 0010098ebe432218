/*
 * Forwards a click on the delete button to LocaleOption.deleteLanguage, which removes the selected
 * language file and refills the combo.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteLanguageListener implements ActionListener {

   
    final LocaleOption owner;
    DeleteLanguageListener( LocaleOption e ) {
        owner = e;
    }

    @Override
    public void actionPerformed( ActionEvent arg0 ) {
        owner.deleteLanguage();
    } 
}
