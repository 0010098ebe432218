/*
 * JPasswordField whose constructor only sets the column count to length.
 */
package de.sellatro.pwm.form.helper;

import javax.swing.JPasswordField;

public class SizedPasswordField extends JPasswordField {
    public SizedPasswordField(int length) {
        super(length);
    }
}
