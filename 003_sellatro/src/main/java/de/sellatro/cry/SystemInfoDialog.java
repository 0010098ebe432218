/*
 * Shows a non-modal, read-only text window listing operating system, Java runtime and application
 * details. layoutDialog builds the whole text once, at construction. Each of three helper methods
 * returns an ordered map from localized label to value. formatEntries turns each map into "label:
 * value" lines, and the sections are joined under localized headers. The dialog is then packed,
 * fitted to the screen around the given centre and shown; Escape or the close button disposes it.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.AppLogger;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class SystemInfoDialog extends JDialog {
    private final JFrame owner;
    private final PasswordManager context;

    /**
     * Non-modal, so the constructor returns right after showing the dialog and the main window
     * stays usable.
     */
    public SystemInfoDialog(JFrame parent, PasswordManager parentContext, int centerX, int centerY) {
        super(parent, parentContext.getLocalizedString("Frame_SystemInfo"), false);
        this.context = parentContext;
        this.owner = parent;
        this.layoutDialog(centerX, centerY);
    }

    public SystemInfoDialog(JFrame parent, PasswordManager parentContext) {
        this(parent, parentContext, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2);
    }

    private void layoutDialog(int centerX, int centerY) {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setLayout(new BorderLayout());
        ActionListener closeAction = new SystemInfoCloseAction(this, this);
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().registerKeyboardAction(closeAction, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        JPanel panel = new JPanel(new BorderLayout());
        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        // Three sections, each a "---- header ----" line followed by its entries. formatEntries
        // drops each section's final newline, so the single newline between sections leaves no
        // blank lines.
        StringBuilder sb = new StringBuilder();
        sb.append("---- ").append(this.context.getLocalizedString("SystemInfo_System")).append(" ----");
        sb.append("\n").append(this.formatEntries(this.osInfo()));
        sb.append("\n");
        sb.append("---- ").append(this.context.getLocalizedString("SystemInfo_Java")).append(" ----");
        sb.append("\n").append(this.formatEntries(this.javaInfo()));
        sb.append("\n");
        sb.append("---- ").append(this.context.getLocalizedString("SystemInfo_Cryptonify")).append(" ----");
        sb.append("\n").append(this.formatEntries(this.appInfo()));
        textArea.setText(sb.toString());
        panel.add(textArea);
        this.add(panel, "Center");
        this.pack();
        // The top-left corner is the given centre minus half the packed size; the fitted rectangle
        // also becomes the minimum size.
        Rectangle fittedPosition = ScreenUtils.placeOnScreen(new Point(centerX - this.getWidth() / 2, centerY - this.getHeight() / 2), this.getWidth(), this.getHeight());
        this.setBounds(fittedPosition);
        this.setMinimumSize(fittedPosition.getSize());
        this.setVisible(true);
    }

    private Map javaInfo() {
        // LinkedHashMap keeps insertion order, so lines appear as they are put. If two localized
        // labels were equal, the later value would replace the earlier one.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(this.context.getLocalizedString("SystemInfo_Java_Version"), System.getProperty("java.version"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_Home"), System.getProperty("java.home"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_Vendor"), System.getProperty("java.vendor"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_Specification"), System.getProperty("java.specification.version"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_Runtime"), System.getProperty("java.runtime.name"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_Runtime_Version"), System.getProperty("java.runtime.version"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_VM"), System.getProperty("java.vm.name"));
        map.put(this.context.getLocalizedString("SystemInfo_Java_VM_Version"), System.getProperty("java.vm.version"));
        return map;
    }

    private Map osInfo() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(this.context.getLocalizedString("SystemInfo_System_OS"), System.getProperty("os.name"));
        map.put(this.context.getLocalizedString("SystemInfo_System_Architecture"), System.getProperty("os.arch"));
        map.put(this.context.getLocalizedString("SystemInfo_System_Version"), System.getProperty("os.version"));
        map.put(this.context.getLocalizedString("SystemInfo_System_Encoding"), System.getProperty("file.encoding"));
        return map;
    }

    private Map appInfo() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(this.context.getLocalizedString("SystemInfo_Cryptonify_Version"), PasswordManager.programVersion);
        map.put(this.context.getLocalizedString("SystemInfo_Cryptonify_Chiffre_Version"), PasswordManager.cipherVersion);
        map.put(this.context.getLocalizedString("SystemInfo_Cryptonify_Plugin_Version"), PasswordManager.pluginVersion);
        try {
            // The parent of the code source location, which for a jar is the directory containing
            // it. A location that is not a valid URI is logged at debug level and this line is
            // left out.
            File program = new File(PasswordManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            map.put(this.context.getLocalizedString("SystemInfo_Cryptonify_Path"), program.getParentFile().getAbsolutePath());
        }
        catch (URISyntaxException e) {
            AppLogger.debug(e);
        }
        map.put(this.context.getLocalizedString("SystemInfo_Cryptonify_Properties"), SettingsStore.getPropertiesFile().getAbsolutePath());
        return map;
    }

    /**
     * Each entry becomes "key: value" plus a newline, and the last newline is cut; {OS=Linux,
     * Arch=amd64} gives "OS: Linux\nArch: amd64". A null value prints as "null". An empty map
     * would make setLength(-1) throw, but the three maps used here always hold entries.
     */
    private String formatEntries(Map map) {
        StringBuilder builder = new StringBuilder();

        for ( Map.Entry entry : (Set< Map.Entry>) map.entrySet()) {
            builder.append((String) entry.  getKey()).append(": ").append((String) entry.getValue()).append("\n");
        }
        builder.setLength(builder.length() - 1);

        return builder.toString();
    }
}
