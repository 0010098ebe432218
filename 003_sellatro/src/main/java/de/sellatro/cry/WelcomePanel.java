/*
 * Welcome tab that shows the localized welcome message as an HTML label and contributes no
 * settings, so getValues returns an empty map.
 */
package de.sellatro.cry;

import de.sellatro.pwm.Cryptonify;
import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class WelcomePanel extends ConfigTab {

    /**
     * The title of this panel.
     */
    public static String titleKey = "Welcome_Tab_Title";

    /**
     * Constructor.
     */
    public WelcomePanel(PasswordManager app, JDialog dialog) {
        super(app, dialog);
        buildUi();
    }

    @Override
    public void refresh() {
        // empty.
    }

    private void buildUi() {
        setLayout(new BorderLayout());
        final String infoIcon = String.valueOf(Cryptonify.class.getResource("/de/sellatro/pwm/resources/info.png"));
        final String helpIcon = String.valueOf(Cryptonify.class.getResource("/de/sellatro/pwm/resources/help.png"));
        // %INFO_SYMBOL% and %HELP_SYMBOL% are replaced by the URLs of the two icon resources so
        // the HTML can show them; a missing resource becomes the text "null" through
        // String.valueOf.
        add(new JLabel(FileUtils.toHtml(app.getLocalizedString("Welcome_Message").replace("%INFO_SYMBOL%", infoIcon).replace("%HELP_SYMBOL%", helpIcon))), BorderLayout.CENTER);
    }

    @Override
    public Map getValues() {
        return new EnumMap<PreferenceKey, Object>(PreferenceKey.class);
    }
}
