/*
 * Modal dialog for creating or editing a password entry. Two tabs hold an EntryPanel and a shared
 * EntryDetailsPanel, and the panels list drives loading, saving, password and icon delivery, and
 * hiding on lock. For a new entry the dialog shows itself at the end of initUi; for an edit the
 * caller must call showEntry, which loads the entry into each panel and then shows it. save
 * gathers every panel's values into one EntryDetails, then updates or adds the entry through the
 * context and closes by sending a window-closing event. Showing subscribes to lock events on
 * EventBus, and dispose unsubscribes.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class EntryDialog extends JDialog implements LockListener, PasswordReceiver {

    private de.sellatro.pwm.PasswordManager context;
    /**
     * Set only by showEntry; save in editing mode clones it, so it must be set before an edit is
     * saved.
     */
    private de.sellatro.pwm.data.PasswordEntry originalEntry = null;
    /**
     * Raw list of BorderedPanel instances; every loop casts its items back to BorderedPanel.
     */
    private final List panels = new ArrayList();

    private boolean editing;
    /**
     * Set only by showNewEntry and called only after a successful add, with the new title as the
     * action command.
     */
    private ActionListener saveCallback = null;

    JButton saveButton;
    private JButton cancelButton;

    de.sellatro.pwm.form.helper.HelpButton helpButton;

    /**
     * The screen point the dialog is centered on, reused by reposition after the content changes
     * size.
     */
    private int centerX;
    private int centerY;

    public EntryDialog(de.sellatro.pwm.MainFrame parent, de.sellatro.pwm.PasswordManager context, de.sellatro.pwm.data.Category currentCategory, boolean editing) {

        // Centers on the parent frame: a parent at x 100 with width 800 gives centerX 500.
        this(parent, context, currentCategory, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2, editing);
    }

    public EntryDialog(de.sellatro.pwm.MainFrame parent, de.sellatro.pwm.PasswordManager context, de.sellatro.pwm.data.Category currentCategory, int centerX, int centerY, boolean editing) {
        // The true argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog closes.
        super(parent, context.getLocalizedString("Frame_Entry"), true);
        this.context = context;
        this.editing = editing;
        this.centerX = centerX;
        this.centerY = centerY;

        initUi(currentCategory);
    }

    public void showEntry(de.sellatro.pwm.data.PasswordEntry originalEntry, de.sellatro.pwm.data.Category category) {
        this.originalEntry = originalEntry;
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            step.loadEntry(originalEntry, category);
        }
        // The dialog is shown only after every panel has loaded, because setVisible blocks for
        // this modal dialog.
        setVisible(true);
    }

    private void initUi(de.sellatro.pwm.data.Category currentCategory)
    {
        // With DISPOSE_ON_CLOSE, the window-closing events sent by save and by the listeners end
        // in dispose, which unsubscribes from the lock events.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        super.setLayout(new BorderLayout());
        final EntryDialog target = this;

        /* Listeners */
        EscapeKeyListener escapeListener = new EscapeKeyListener(this, target);
        EntryDialogEnterKeyListener saveListener = new EntryDialogEnterKeyListener(this);

        /* Button Panel */
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        /* Keystrokes */
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke saveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape and Enter work whichever control inside
        // the dialog has focus.
        super.getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        super.getRootPane().registerKeyboardAction(saveListener, saveKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        /* Panels */
        JPanel generalPanel = new JPanel(new BorderLayout());
        JPanel otherPanel = new JPanel(new BorderLayout());

        /* Tabs */
        com.renvitor.swing.animation.AnimatedTabbedPane tabs = new com.renvitor.swing.animation.AnimatedTabbedPane();
        tabs.setAnimationType(com.renvitor.swing.animation.AnimatedTabbedPane.AnimationType.SlideAccordingIndex);
        tabs.setFocusable(false);
        tabs.addTab(context.getLocalizedString("Settings_Tab_General"), generalPanel);
        tabs.addTab(context.getLocalizedString("Settings_Tab_Other"), otherPanel);
        // The listener reads helpButton only when the tab changes, which is after the button is
        // created further down.
        tabs.addChangeListener(new TabChangeListener(this, tabs));

        super.add(tabs, BorderLayout.CENTER);

        EntryPanel generalContent = new EntryPanel(context, this, currentCategory);
        EntryDetailsPanel otherContent = EntryDetailsPanel.getInstance(context, this);

        // This order matters. receivePassword stops at the first EntryPanel, and save applies fields
        // panel by panel, so a later panel's value for the same field overwrites an earlier one.
        panels.add(generalContent);
        panels.add(otherContent);

        generalPanel.add(generalContent, BorderLayout.CENTER);
        otherPanel.add(otherContent, BorderLayout.CENTER);

        /* Buttons */
        cancelButton = new JButton(context.getLocalizedString("Button_Cancel"));
        cancelButton.setMnemonic(context.getMnemonic("Button_Cancel"));
        cancelButton.addActionListener(new CancelButtonListener(this, target));

        saveButton = new JButton(context.getLocalizedString("Button_Save"));
        saveButton.setMnemonic(context.getMnemonic("Button_Save"));
        saveButton.addActionListener(new SaveButtonListener(this));

        helpButton = new de.sellatro.pwm.form.helper.HelpButton(context, "EntryDialog", target);

        buttonPanel.add(helpButton);

        buttonPanel.add(Box.createHorizontalGlue());
        // The 42-pixel strut keeps a minimum gap between the help button and Cancel/Save when the
        // glue shrinks to nothing.
        buttonPanel.add(Box.createHorizontalStrut(42));

        JPanel cancelOkPanel = new JPanel(new BorderLayout());
        cancelOkPanel.add(cancelButton, BorderLayout.WEST);
        cancelOkPanel.add(saveButton, BorderLayout.CENTER);

        buttonPanel.add(cancelOkPanel);

        /* Focus Handling */
        cancelButton.setFocusable(false);

        /* Panel Layout */
        super.add(buttonPanel, BorderLayout.SOUTH);
        // pack must run before the bounds below, because they use the packed width and height.
        super.pack();

        // The top-left corner is the center minus half the size, so centerX 500 and width 400 give
        // x 300; ScreenUtils.placeOnScreen then produces the final bounds.
        Rectangle bounds = ScreenUtils.placeOnScreen(new Point(centerX - (getWidth() / 2), centerY - (getHeight() / 2)), getWidth(), getHeight());

        setBounds(bounds);
        // The packed size becomes the minimum, so the user can enlarge the dialog but not shrink
        // it below its content.
        setMinimumSize(bounds.getSize());

        // A new entry needs no showEntry call, so the dialog fills itself and shows here; because
        // it is modal, the constructor returns only after the dialog closes.
        if(!editing) {
            // The details panel is shared, so it is cleared of the previous entry's data.
            otherContent.loadDetails(new de.sellatro.pwm.data.EntryDetails());
            if (Properties.getInstance().getPassGenAutoGenerate()) {
                // The generated password goes only to the first EntryPanel, through
                // receivePassword.
                receivePassword(PasswordGenerator.generatePasswordFromSettings());
            }
            setVisible(true);
        }
    }

    /**
     * Repacks after the content changes and re-centers on the same stored point, so the dialog
     * grows around its original center.
     */
    public void reposition()
    {
        super.pack();

        Rectangle bounds = ScreenUtils.placeOnScreen(new Point(centerX - (getWidth() / 2), centerY - (getHeight() / 2)), getWidth(), getHeight());
        setBounds(bounds);
        setMinimumSize(bounds.getSize());
    }

    @Override
    public void receivePassword(String password)
    {
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            if (step instanceof EntryPanel)
            {
                ((EntryPanel) step).setPassword(password);
                break;
            }
        }
    }

    /**
     * Each panel's map is copied field by field into one EntryDetails. On success the entry is
     * updated or added through the context and the dialog closes. If the context reports failure,
     * an error box is shown and the dialog stays open.
     */
    final void save()
    {
        de.sellatro.pwm.data.EntryDetails result = new de.sellatro.pwm.data.EntryDetails();

        boolean success = true;
        panelLoop:
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            Map values = step.getValues();
            // A null map from any panel stops the save silently: nothing is stored and no message
            // appears.
            if(values == null)
            {
                success = false;
                break;
            }
            for (Iterator i2 = values.keySet().iterator(); i2.hasNext();)
            {
                EntryField key = (EntryField) i2.next();
                // applyField returns false for any field its switch does not cover, which aborts
                // the save in the same way as a null map.
                if(!applyField(key, values.get(key), result))
                {
                    success = false;
                    break panelLoop;
                }
            }
        }

        if (success)
        {
            if (editing)
            {
                de.sellatro.pwm.data.PasswordEntry newEntry = (de.sellatro.pwm.data.PasswordEntry) originalEntry.clone();

                newEntry.setIcon(result.icon);
                newEntry.setUsername(result.username);
                // Strength is re-estimated from the saved password rather than copied from the
                // original.
                newEntry.setPasswordAndStrength(result.password, PasswordGenerator.estimateStrength(result.password));
                newEntry.setTitle(result.title);
                // Tags come from the original entry, because applyField has no case for them; only
                // the notes come from the dialog.
                newEntry.setTagsAndNotes(originalEntry.joinTags(), result.notes);
                newEntry.setUrl(result.url);
                newEntry.setIndex(originalEntry.getIndex());
                newEntry.setExpiry(result.expiry);
                newEntry.setExtras(result.extras);
                newEntry.setCustomFields(result.customFields);

                // The category is passed to updateEntry separately instead of being set on the new
                // entry.
                boolean updateSuccess = context.updateEntry(originalEntry, newEntry, result.category);

                if (!updateSuccess)
                {
                    JOptionPane.showMessageDialog(this, context.getLocalizedString("Error_Message_Entry_Update"), context.getLocalizedString("Error_Title_Entry_Update"), JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // The dialog closes only on success, so after the error box the user can try
                    // again.
                    processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                }
            }
            else
            {
                boolean addSuccess = context.addEntry(result, -1, true);

                if (!addSuccess)
                {
                    JOptionPane.showMessageDialog(this, context.getLocalizedString("Error_Message_Entry"), context.getLocalizedString("Error_Title_Entry"), JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    if (saveCallback != null)
                        saveCallback.actionPerformed(new ActionEvent(this, 0, result.title));
                    processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                }
            }
        }
    }

    /**
     * Copies one panel value into the matching EntryDetails field; a value of the wrong type
     * throws ClassCastException out of save.
     */
    private boolean applyField(EntryField field, Object value, de.sellatro.pwm.data.EntryDetails destination)
    {
        switch (field)
        {
            case category:
                destination.category = (de.sellatro.pwm.data.Category)value;
                return true;
            case comment:
                destination.notes = (String)value;
                return true;
            case files:
                destination.extras = (Map)value;
                return true;
            case icon:
                destination.icon = (BufferedImage)value;
                return true;
            case name:
                destination.title = (String)value;
                return true;
            case password:
                destination.password = (String)value;
                return true;
            case passExpiry:
                destination.expiry = (Date)value;
                return true;
            case securityOptions:
                destination.customFields = (LinkedHashMap)value;
                return true;
            case username:
                destination.username = (String)value;
                return true;
            case website:
                destination.url = (String)value;
                return true;
        }

        return false;
    }

    /**
     * Switches the dialog into add mode even if it was built for editing, so save will call
     * addEntry and then the callback.
     */
    public void showNewEntry(de.sellatro.pwm.data.EntryDetails destination, ActionListener saveCallback)
    {
        this.saveCallback = saveCallback;
        editing = false;

        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            // Panels are filled via loadDetails, not loadEntry, because there is no existing entry.
            step.loadDetails(destination);
        }

        setVisible(true);
    }

    /**
     * Unlike receivePassword, this has no break, so every EntryPanel gets the icon.
     */
    public void setIcon(Image icon)
    {
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            if (step instanceof EntryPanel)
            {
                ((EntryPanel) step).setEntryIcon(icon);
            }
        }
    }

    /**
     * Locking calls hideContent on every panel.
     */
    public void lock() {
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            step.hideContent();
        }
    }

    /**
     * Unlocking calls showContent on every panel.
     */
    public void unlock() {
        for (Iterator iterator = panels.iterator(); iterator.hasNext();)
        {
            BorderedPanel step = (BorderedPanel) iterator.next();
            step.showContent();
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent event)
    {
        // Redeclared so the listeners of this package may close the dialog
        super.processWindowEvent(event);
    }

    @Override
    public void setVisible(boolean value)
    {
        if(value)
        {
            // Subscribing on every show and unsubscribing in dispose ties lock handling to the
            // time the dialog is open.
            EventBus.addListener(LockEvent.LOCK, this);
            EventBus.addListener(LockEvent.UNLOCK, this);
        }

        super.setVisible(value);
    }

    @Override
    public void dispose()
    {
        // Removes this dialog from every event, so a closed dialog gets no lock or unlock calls.
        EventBus.removeListenerFromAll(this);
        super.dispose();
    }

    @Override
    public void onEvent(LockEvent event, Object... args) {
        if(event == LockEvent.LOCK)
        {
            lock();
        }
        else if(event == LockEvent.UNLOCK)
        {
            unlock();
        }
    }
}
