/*
 * Runnable that applies one PluginAction to the PluginService singleton. Building the task also
 * initializes the service with the password manager and removes plugin rights older than the
 * configured number of hours.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.PasswordManager;

import java.util.Set;

public class PluginActionTask implements Runnable {

    private final PluginAction action;

    public PluginActionTask(PluginAction action, PasswordManager passwordManager) {
        this.action = action;
        PluginService.initialize(passwordManager);
        //clean up old cookies
        long currentTime = System.currentTimeMillis();
        int hours = Properties.getInstance().getClearPluginCookiesAfterHours();
        // Keys of the plugin-rights map are read as millisecond timestamps. For example, with a
        // limit of 48 hours, a key made 50 hours ago gives a difference of 50, so its right is
        // removed.
        for (Long id : (Set<Long>) passwordManager.getPluginRights().keySet()) {
            // difference in hours
            long difference = (currentTime - id) / 1000 / 60 / 60;
            if (difference >= hours) {
                passwordManager.removePluginRight(id);
            }
        }
    }

    @Override
    public void run() {
        // START and RESTART act only when plugins are enabled in the properties; STOP always runs.
        switch (action) {
            case RESTART:
                if (Properties.getInstance().getActivePlugins()) {
                    PluginService.getInstance().restart();
                }
                break;

            case STOP:
                PluginService.getInstance().stop();
                break;

            case START:
                if (Properties.getInstance().getActivePlugins()) {
                    PluginService.getInstance().start();
                }
                break;
        }
    }

}
