package de.sellatro.pwm.form.helper;

import de.sellatro.cry.FileUtils;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Read-only, unwrapped text area with a 50-point font from FileUtils.findFontName. With no action
 * map, key bindings have no actions to run.
 */
public class FixedColumnTextArea extends JTextArea {
    public FixedColumnTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        setEditable(false);
        setFont(new Font(FileUtils.findFontName(), Font.PLAIN, 50));
        setLineWrap(false);
        setActionMap(null);
    }

   @Override
    public int getColumnWidth() {
        return super.getColumnWidth();
    }
}
