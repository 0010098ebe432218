/*
 * Shows caller-supplied text read-only in a non-modal, scrollable window whose title comes from a
 * localization key. layoutDialog wraps the text in a borderless scroll pane and queues
 * TextInfoScrollReset so the view starts at the top. It then packs, fits the window around the
 * given centre and shows it; Escape disposes it.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class TextInfoDialog extends JDialog {
    private final String text;
    private final JFrame owner;
    private final PasswordManager context;

    /**
     * title is a localization key passed to getLocalizedString, while text is shown exactly as
     * given.
     */
    public TextInfoDialog(JFrame parent, PasswordManager parentContext, int centerX, int centerY, String title, String text) {
        super(parent, parentContext.getLocalizedString(title), false);
        this.text = text;
        this.owner = parent;
        this.context = parentContext;
        this.layoutDialog(centerX, centerY);
    }

    public TextInfoDialog(JFrame parent, PasswordManager parentContext, String title, String text) {
        this(parent, parentContext, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2, title, text);
    }

    private void layoutDialog(int centerX, int centerY) {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setLayout(new BorderLayout());
        ActionListener closeAction = new TextInfoCloseAction(this, this);
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().registerKeyboardAction(closeAction, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        JPanel panel = new JPanel(new BorderLayout());
        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setText(this.text);
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Each scroll unit moves the view by 16 px.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The scroll pane asks for 500 × 300 px whatever the text length; longer or wider text
        // scrolls.
        scrollPane.setPreferredSize(new Dimension(500, 300));
        panel.add(scrollPane);
        // Runs later on the event dispatch thread, after this method has laid out and shown the
        // dialog, and sets the vertical scroll bar to the top.
        EventQueue.invokeLater(new TextInfoScrollReset(this, scrollPane));
        this.add(panel, "Center");
        this.pack();
        Rectangle fittedPosition = ScreenUtils.placeOnScreen(new Point(centerX - this.getWidth() / 2, centerY - this.getHeight() / 2), this.getWidth(), this.getHeight());
        this.setBounds(fittedPosition);
        this.setMinimumSize(fittedPosition.getSize());
        this.setVisible(true);
    }

}
