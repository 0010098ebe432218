/*
 * Enables the owner's delete button only when the newly selected item has a locale that is neither
 * English nor German. Deselection events are ignored, and an item without a locale keeps the
 * button disabled.
 */
package de.sellatro.cry;

import de.sellatro.pwm.form.helper.LocaleItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

class LocaleChangeListener implements ItemListener {
    final LocaleOption owner;

    LocaleChangeListener( LocaleOption localeOption ) {
        owner = localeOption;
    }

    @Override
    public void itemStateChanged( ItemEvent e ) {
        if( e.getStateChange() == ItemEvent.SELECTED ) {
            Locale locale = ((LocaleItem) owner.localeCombo.getSelectedItem()).getLocale();

            owner.deleteButton.setEnabled( locale != null && ! locale.equals( Locale.ENGLISH ) && ! locale.equals( Locale.GERMAN ) );
        }
    }
}
