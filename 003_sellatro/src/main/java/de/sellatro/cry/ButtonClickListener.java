/*
 * Action listener that forwards any action to the given button by clicking it in code, so that
 * button's own action listeners run.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickListener implements ActionListener
{

    final JButton button;
    final PassGenDialog owner;

    ButtonClickListener(PassGenDialog owner, JButton jbutton)
    {
        this.owner = owner;
        button = jbutton;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        button.doClick();
    }
}
