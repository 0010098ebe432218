/*
 * Builds the modal settings window: seven tab panels, each filled by a settings page object, plus
 * Help, Cancel and Save buttons. The page objects are created once by createPages. refreshPages
 * runs them through onCancel when the dialog is built and again each time openAt shows it. Save,
 * whether by button or Enter, runs applyChanges. That method validates every SettingsPanel, writes
 * each page's values into a copy of the global Properties, saves the copy, and only then installs
 * it and starts or stops plugins. Escape, Cancel and the window close button dispose the dialog
 * without applying anything.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.form.helper.HelpButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends JDialog {
    /**
     * Page objects in tab order, filled once in layoutDialog after refreshPages has created them;
     * the height measurement and applyChanges both walk this list.
     */
    private final List pages = new ArrayList();
    JButton saveButton;
    HelpButton helpButton;
    private JButton cancelButton;
    private final PasswordManager context;
    /**
     * Set true when applyChanges gets past validation and back to false if applying any option
     * throws; isSaved reports it.
     */
    private boolean saved = false;
    /**
     * SettingsTabChangeListener reads the selected index of this pane to choose the help topic.
     */
    com.renvitor.swing.animation.AnimatedTabbedPane tabbedPane;
    private GeneralSettingsPage generalPage = null;
    private SecuritySettingsPage securityPage = null;
    private InternetSettingsPage internetPage = null;
    private PluginSettingsPage pluginPage = null;
    private BackupSettingsPage backupPage = null;
    private GeneratorSettingsPage generatorPage = null;
    private OtherSettingsPage otherPage = null;

    /**
     * Builds the dialog but does not show it; openAt positions and shows it. The dialog is modal
     * and its title comes from the localized key Frame_Property.
     */
    public SettingsDialog(Frame parent, PasswordManager parentContext, int centerX, int centerY) {
        super(parent, parentContext.getLocalizedString("Frame_Property"), true);
        this.context = parentContext;
        this.layoutDialog(centerX, centerY);
    }

    /**
     * Uses the parent's centre; for example, a parent at x 100 with width 800 gives centerX 500.
     */
    public SettingsDialog(Frame parent, PasswordManager parentContext) {
        this(parent, parentContext, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2);
    }

    private void layoutDialog(int centerX, int centerY) {
        // Escape, Cancel and the title-bar close all dispose the dialog without applying anything.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setLayout(new BorderLayout());
        ActionListener closeAction = new SettingsCloseAction(this, this);
        ActionListener saveAction = new SettingsSaveKeyAction(this);
        // Both keys work from any focused control in the dialog.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        this.getRootPane().registerKeyboardAction(closeAction, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.getRootPane().registerKeyboardAction(saveAction, enter, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.add(mainPanel, "Center");
        JPanel generalTab = new JPanel(new GridBagLayout());
        JPanel securityTab = new JPanel(new GridBagLayout());
        JPanel internetTab = new JPanel(new GridBagLayout());
        JPanel pluginTab = new JPanel(new GridBagLayout());
        JPanel backupTab = new JPanel(new GridBagLayout());
        JPanel generatorTab = new JPanel(new GridBagLayout());
        JPanel otherTab = new JPanel(new GridBagLayout());
        this.tabbedPane = new com.renvitor.swing.animation.AnimatedTabbedPane();
        this.tabbedPane.setAnimationType(com.renvitor.swing.animation.AnimatedTabbedPane.AnimationType.SlideAccordingIndex);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_General"), generalTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_Security"), securityTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_Internet"), internetTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_Plugin"), pluginTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_Backup"), backupTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_PassGenerator"), generatorTab);
        this.tabbedPane.addTab(this.context.getLocalizedString("Settings_Tab_Other"), otherTab);
        this.tabbedPane.addChangeListener(new SettingsTabChangeListener(this));
        mainPanel.add(this.tabbedPane, "Center");
        // Must come before the pages.add and addTo calls, because the page fields stay null until
        // createPages inside refreshPages builds them.
        this.refreshPages();
        // The order matches the tabs added above, so entry n of pages belongs to tab n.
        this.pages.add(this.generalPage);
        this.pages.add(this.securityPage);
        this.pages.add(this.internetPage);
        this.pages.add(this.pluginPage);
        this.pages.add(this.backupPage);
        this.pages.add(this.generatorPage);
        this.pages.add(this.otherPage);
        this.generalPage.addTo(generalTab);
        this.securityPage.addTo(securityTab);
        this.internetPage.addTo(internetTab);
        this.pluginPage.addTo(pluginTab);
        this.backupPage.addTo(backupTab);
        this.generatorPage.addTo(generatorTab);
        this.otherPage.addTo(otherTab);
        this.cancelButton = new JButton(this.context.getLocalizedString("Button_Cancel"));
        this.cancelButton.setMnemonic(this.context.getMnemonic("Button_Cancel"));
        this.cancelButton.addActionListener(new SettingsCancelAction(this, this));
        this.saveButton = new JButton(this.context.getLocalizedString("Button_Save"));
        this.saveButton.setMnemonic(this.context.getMnemonic("Button_Save"));
        this.saveButton.addActionListener(new SettingsSaveAction(this));
        JPanel panel = new JPanel();
        // The glue pushes Cancel and Save to the right edge and keeps help on the left.
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        this.helpButton = new HelpButton(this.context, "Settings_General", this);
        panel.add(this.helpButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(this.cancelButton);
        panel.add(this.saveButton);
        mainPanel.add(panel, "South");
        // Cancel is left out of focus traversal; a mouse click and its mnemonic still trigger it.
        this.cancelButton.setFocusable(false);
        // The target width is the text width of every tab title plus 10 px on each side; seven
        // titles of 60 px give 7 × 80 = 560.
        int maxWidth = 0;
        int index = 0;
        int topTabbedPaneCount = this.tabbedPane.getTabCount();
        while (index < topTabbedPaneCount) {
            int padding = 10;
            maxWidth += padding;
            maxWidth += this.tabbedPane.getFontMetrics(this.tabbedPane.getFont()).stringWidth(this.tabbedPane.getTitleAt(index));
            maxWidth += padding;
            ++index;
        }
        // The first pack lays the pages out, so that getHeight below returns their real heights
        // instead of zero.
        this.pack();
        // index is reused here to hold the tallest page height, not as a counter.
        index = 0;
        Iterator pagesIterator = this.pages.iterator();
        while (pagesIterator.hasNext()) {
            KeyActionPanel page = (KeyActionPanel)pagesIterator.next();
            if (index < page.getHeight()) {
                index = page.getHeight();
            }
        }
        // Width comes from the titles and height from the tallest page plus 50; a 400 px page
        // gives a 450 px high tab pane.
        this.tabbedPane.setPreferredSize(new Dimension(maxWidth, 50 + index));
        this.pack();
        // widen until all tab titles fit into a single row
        while (this.tabbedPane.getTabRunCount() > 1) {
            // Each pass adds 10 px to the current width and packs again; the loop ends once
            // getTabRunCount reports a single row.
            this.tabbedPane.setPreferredSize(new Dimension(this.tabbedPane.getWidth() + 10, this.tabbedPane.getHeight()));
            this.pack();
        }
    }

    /**
     * Runs for both Save and Enter. Validation comes first, then every page value is applied to a
     * copy of the settings. Any exception is logged, clears saved and returns, leaving the dialog
     * open and the global settings untouched.
     */
    final void applyChanges() {
        // A section that refuses its input shows why, and the dialog stays open.
        if (!validateSections(this.getContentPane())) return;
        // Working on a clone means a failure part way through leaves Properties.getInstance()
        // unchanged; the clone replaces it only after a successful save.
        Properties newProperties = Properties.getInstance().clone();
        this.saved = true;
        boolean restartNeeded = false;
        for (KeyActionPanel page : (List<KeyActionPanel>) this.pages) {
            Map<PreferenceKey, Object> values = page.getValues();
            for (PreferenceKey key : values.keySet()) {
                try {
                    // restartNeeded becomes true only when applyOption returns true and the key is
                    // enabled by default; any other combination moves on to the next value.
                    if (!FileUtils.applyOption(key, values.get(key), this.context, this, newProperties) || !key.getEnabledByDefault()) continue;
                    restartNeeded = true;
                }
                catch (Exception ex) {
                    AppLogger.error(ex);
                    this.saved = false;
                    return;
                }
            }
        }
        if (!this.saved) return;
        if (restartNeeded) {
            JOptionPane.showMessageDialog(this, this.context.getLocalizedString("Info_Message_Restart"), this.context.getLocalizedString("Info_Title_Restart"), JOptionPane.INFORMATION_MESSAGE);
        }
        // The dialog is disposed before saving, so a failed save closes it without installing the
        // new settings or starting or stopping plugins.
        this.dispose();
        if (!SettingsStore.save(newProperties)) return;
        Properties.setInstance(newProperties);
        // Plugin start or stop runs on its own thread, off the event dispatch thread; the new
        // active-plugins flag decides which one.
        if (newProperties.getActivePlugins()) {
            new Thread(new PluginActionTask(PluginAction.START, this.context)).start();
            return;
        }
        new Thread(new PluginActionTask(PluginAction.STOP, this.context)).start();
    }

    /**
     * Checks the outermost settings sections on every page; each of them checks its own sub-panels.
     */
    private static boolean validateSections(Container container) {
        // A depth-first walk that stops at the first failure. A SettingsPanel answers for itself
        // and is not searched further, other containers are searched recursively, and plain
        // components pass.
        for (Component child : container.getComponents()) {
            if (child instanceof SettingsPanel ? !((SettingsPanel) child).validateInput()
                    : child instanceof Container && !validateSections((Container) child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once applyChanges has passed validation without an exception; closing the dialog later
     * does not reset it.
     */
    public boolean isSaved() {
        return this.saved;
    }

    public void requestClose() {
        // Handled as if the user closed the window, so the dialog is disposed without applying.
        this.processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * doClick fires SettingsSaveAction, so this behaves exactly like a user click, including
     * validation.
     */
    public void pressSaveButton() {
        this.saveButton.doClick();
    }

    /**
     * Each page is created only while its field is null, so repeated calls keep the instances
     * already placed in the tabs.
     */
    public void createPages() {
        if (this.generalPage == null) {
            this.generalPage = new GeneralSettingsPage(this, this.context);
        }
        if (this.securityPage == null) {
            this.securityPage = new SecuritySettingsPage(this, this.context);
        }
        if (this.internetPage == null) {
            this.internetPage = new InternetSettingsPage(this, this.context);
        }
        if (this.pluginPage == null) {
            this.pluginPage = new PluginSettingsPage(this, this.context);
        }
        if (this.backupPage == null) {
            this.backupPage = new BackupSettingsPage(this, this.context);
        }
        if (this.generatorPage == null) {
            this.generatorPage = new GeneratorSettingsPage(this, this.context);
        }
        if (this.otherPage == null) {
            this.otherPage = new OtherSettingsPage(this, this.context);
        }
    }

    /**
     * Resets the pages, selects the first tab, centres the dialog on the given frame and shows it;
     * because the dialog is modal, setVisible blocks until it closes.
     */
    public void openAt(Frame parent) {
        this.refreshPages();
        // Animation is switched off around the selection so the jump back to the first tab happens
        // without a slide, then it is restored.
        this.tabbedPane.setAnimationType(com.renvitor.swing.animation.AnimatedTabbedPane.AnimationType.None);
        this.tabbedPane.setSelectedIndex(0);
        this.tabbedPane.setAnimationType(com.renvitor.swing.animation.AnimatedTabbedPane.AnimationType.SlideAccordingIndex);
        // The top-left corner is the centre minus half the dialog size; a centre of 500 and a
        // width of 400 give x 300. ScreenUtils.placeOnScreen returns the bounds actually used.
        int centerX = parent.getX() + parent.getWidth() / 2;
        int centerY = parent.getY() + parent.getHeight() / 2;
        Rectangle fittedPosition = ScreenUtils.placeOnScreen(new Point(centerX - this.getWidth() / 2, centerY - this.getHeight() / 2), this.getWidth(), this.getHeight());
        this.setBounds(fittedPosition);
        // The fitted size becomes the minimum, so the window cannot be shrunk below its packed
        // layout.
        this.setMinimumSize(fittedPosition.getSize());
        this.setVisible(true);
    }

    /**
     * Creates any missing pages, then calls onCancel on all seven, so each opening starts from the
     * state onCancel leaves the pages in.
     */
    private void refreshPages() {
        this.createPages();
        this.generalPage.onCancel();
        this.securityPage.onCancel();
        this.internetPage.onCancel();
        this.pluginPage.onCancel();
        this.backupPage.onCancel();
        this.generatorPage.onCancel();
        this.otherPage.onCancel();
    }
}
