/*
 * Panel that makes a JLabel bold when it is added through add(Component); other components keep
 * their font.
 */
package de.sellatro.cry;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

class EntryBoldLabelPanel extends JPanel
{
    final EntryPanel window;

    EntryBoldLabelPanel ( EntryPanel entryPanel, LayoutManager layout )
    {
        super ( layout );
        window = entryPanel;
    }

    @Override
    public Component add ( Component comp )
    {
        // Only the one-argument add is overridden, so a label added through another add overload
        // keeps its normal font.
        Component c = super.add ( comp );
        if ( comp instanceof JLabel ) {
            comp.setFont ( comp.getFont ( ).deriveFont ( Font.BOLD ) );
        }
        return c;
    }
}
