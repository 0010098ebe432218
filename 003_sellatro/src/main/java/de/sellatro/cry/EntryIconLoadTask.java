/*
 * Runnable that fetches the favicon for the entry's address with FaviconLoader, waiting for the
 * load inside run, and passes any icon it finds to the entry panel.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.EntryDetails;

class EntryIconLoadTask implements Runnable
{
    final EntryPanel window;
    final EntryDetails details;

    EntryIconLoadTask ( EntryPanel entryPanel, EntryDetails entryDetails )
    {
        window = entryPanel;
        details = entryDetails;
    }

    @Override
    public void run ( )
    {
        FaviconLoader fav = new FaviconLoader ( window.app, details.url );
        fav.run ( );
        // When no icon was found, the panel keeps the icon it already has.
        if ( fav.getIcon ( ) != null ) {
            window.setEntryIcon ( fav.getIcon ( ) );
        }
    }
}
