/*
 * Waits the given number of seconds in one-second sleeps, then replaces the clipboard contents
 * with an empty string; run() blocks its thread until then.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class ClipboardClearTask implements Runnable{
    private int secondsLeft;
    private Clipboard clipboard;
    
    public ClipboardClearTask(int seconds) {
        secondsLeft = seconds;
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public ClipboardClearTask(int seconds, Clipboard clipboard) {
        this.clipboard = clipboard;
        this.secondsLeft = seconds;
    }
    
    public void run() {
        // Zero or negative seconds skip the wait and clear at once; 3 gives three sleeps before
        // clearing.
        while (secondsLeft > 0){
            try{
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                // An interrupt ends the task without clearing the clipboard.
                return;
            }
            secondsLeft--;
        }
        clipboard.setContents(new StringSelection(""), new ClipboardOwnerAdapter(this));
    }
}
