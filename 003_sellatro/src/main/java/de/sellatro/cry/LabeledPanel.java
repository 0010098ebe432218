/*
 * Builds a panel holding two components side by side. It uses a one-row, two-column grid or a
 * layout manager the caller supplies, and it makes itself visible on construction.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledPanel extends JPanel
{
    public LabeledPanel ( JLabel label, JComponent c )
    {
        setLayout ( new GridLayout ( 1, 2 ) );
        add ( label );
        // Links the label to the component it describes, so accessibility tools and the label's
        // mnemonic target that component. Only this constructor sets this link.
        label.setLabelFor ( c );
        add ( c );
        setVisible ( true );
    }

    public LabeledPanel ( JLabel label, JComponent c, LayoutManager layout )
    {
        setLayout ( layout );

        // Plain add under BorderLayout puts both components in CENTER, where the second replaces
        // the first. So the label goes WEST and the component fills CENTER.
        if ( layout instanceof BorderLayout ) {
            add ( label, BorderLayout.WEST );
            add ( c, BorderLayout.CENTER );
        }
        else {
            add ( label );
            add ( c );
        }

        setVisible ( true );
    }

    public LabeledPanel ( JComponent c1, JComponent c2 )
    {
        setLayout ( new GridLayout ( 1, 2 ) );
        add ( c1 );
        add ( c2 );
        setVisible ( true );
    }

    public LabeledPanel ( JComponent c1, JComponent c2, LayoutManager layout )
    {
        setLayout ( layout );
        add ( c1 );
        add ( c2 );
        setVisible ( true );
    }

    public LabeledPanel ( JComponent c1, Object c1Position, JComponent c2, Object c2Position, LayoutManager layout )
    {
        setLayout ( layout );
        add ( c1, c1Position );
        add ( c2, c2Position );
        setVisible ( true );
    }

    public LabeledPanel ( JLabel l1, JLabel l2 )
    {
        // Resolves to the JLabel-and-JComponent constructor with a grid layout, so l2 is added
        // without becoming l1's labelFor target.
        this ( l1, l2, new GridLayout ( 1, 2 ) );
    }
}
