/*
 * Link span in a LinkTextPane; contains includes both ends, so start 4 with length 3 matches
 * positions 4 to 7.
 */
package de.sellatro.pwm.form.helper;

class LinkRange {
    int start;
    private int end;
    final LinkTextPane textPane;

    public LinkRange(LinkTextPane textPane, int start, int length) {
        this.textPane = textPane;
        this.start = start;
        end = start + length;
    }

    public boolean contains(int position) {
        return position >= start && position <= end;
    }
}
