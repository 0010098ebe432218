/*
 * Moves the panel's comment scroll pane back to the top by setting its vertical scroll bar to
 * zero.
 */
package de.sellatro.cry;

class ScrollToTopTask implements Runnable
{
    final EntryPanel window;

    ScrollToTopTask ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void run ( )
    {
        window.commentScroll.getVerticalScrollBar ( ).setValue ( 0 );
    }
}
