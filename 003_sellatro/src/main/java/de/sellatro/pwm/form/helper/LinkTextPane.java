/*
 * Read-only text pane that looks like a JLabel and shows its text with one occurrence of a URL
 * underlined in blue. The constructor stores that occurrence's span in linkRange, and
 * LinkClickListener checks the caret against it on each click to open the target URL. With no
 * target URL, no range, style or listener is set up.
 */
package de.sellatro.pwm.form.helper;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class LinkTextPane extends JTextPane {
    LinkRange linkRange = null;

    public LinkTextPane(String text, String targetURL, String visibleURL) {
        setText(text);
        JLabel label = new JLabel();
        // Selection colors are read before the UI is replaced and set again afterwards, keeping
        // the ones in effect before the swap.
        Color sColor = getSelectionColor();
        Color sfColor = getSelectedTextColor();
        setUI(new BasicTextPaneUI());
        setEditable(false);
        setBorder(null);
        setSelectionColor(sColor);
        setSelectedTextColor(sfColor);
        setForeground(label.getForeground());
        setBackground(label.getBackground());
        setFont(label.getFont());

        if (targetURL != null) {
            if (visibleURL == null) {
                visibleURL = targetURL;
            }
            // The range starts at the first occurrence of visibleURL in the given text and spans
            // its length.
            linkRange = new LinkRange(this, text.indexOf(visibleURL), visibleURL.length());
            // That occurrence is removed, then reinserted at the same offset with the link style.
            setText(getText().replaceFirst(Pattern.quote(visibleURL), ""));

            // Derived from the logical style, so only color and underline differ from the
            // surrounding text.
            Style linkStyle = addStyle("URL", getLogicalStyle());
            StyleConstants.setForeground(linkStyle, Color.BLUE );
            StyleConstants.setUnderline(linkStyle, true );

            try {
                getDocument().insertString(linkRange.start, visibleURL, linkStyle);
            } catch ( BadLocationException ble ) {}

            this.addMouseListener(new LinkClickListener(this, targetURL));
        }
    }

    public LinkTextPane(String text, String targetURL) {
        this(text, targetURL, targetURL);
    }

    public LinkTextPane(String text) {
        this(text, null, null);
    }
}
