/*
 * Shakes the parent dialog sideways on its own thread after a wrong entry. Each of three rounds
 * moves it 4 steps left, 8 steps right and 4 steps left, 7 pixels per step with a 5 ms pause, so
 * each round ends where it began. An interruption is logged and the movement goes on.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;

import java.awt.Point;

class ShakeAnimation implements Runnable {
    final LoginButtonListener listener;

    ShakeAnimation(LoginButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        for (int j = 0; j < 3; j++) {
            // The start point is read again each round and the height stays fixed at startY; for
            // example, from x=100 the dialog goes left to 72, right to 128 and back to 100.
            int startX = listener.parentDialog.getLocation().x;
            int startY = listener.parentDialog.getLocation().y;
            Point p = new Point(startX, startY);
            for (int i = 4; i > 0; i--) {
                try {
                    p.move(p.x - 7, startY);
                    listener.parentDialog.setLocation(p);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                    AppLogger.error(ex);
                }
            }
            for (int i = 8; i > 0; i--) {
                try {
                    p.move(p.x + 7, startY);
                    listener.parentDialog.setLocation(p);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                    AppLogger.error(ex);
                }
            }
            for (int i = 4; i > 0; i--) {
                try {
                    p.move(p.x - 7, startY);
                    listener.parentDialog.setLocation(p);
                    Thread.sleep(5);
                } catch (InterruptedException ex) {
                    AppLogger.error(ex);
                }
            }
        }
    }

}
