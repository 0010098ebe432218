package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.form.helper.FixedColumnTextArea;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class is used for displaying a dialog showing a big version of a password
 */
public class PasswordZoomDialog extends JDialog implements LockListener {

    private final PasswordManager translator;
    private FixedColumnTextArea passwordArea;

    /**
     * Constructor
     * 
     * @param owner the parent dialog, the new dialog will be displayed above this
     *              dialog
     * @param x     the x position of the middle of the dialog on the screen
     * @param y     the y position of the middle of the dialog on the screen
     */
    public PasswordZoomDialog(JDialog owner, PasswordManager translator, int x, int y, char[] password) {
        // Not modal, so the owner stays usable while the password is shown.
        super(owner, translator.getLocalizedString("Frame_PWD_Zoom"));
        this.translator = translator;
        buildLayout(x, y, password);
    }

    /**
     * Constructor
     * 
     * @param owner the parent dialog, the new dialog will be displayed above this
     *              dialog
     */
    public PasswordZoomDialog(JDialog owner, PasswordManager translator, char[] password) {
        // Centres the dialog on the owner dialog.
        this(owner, translator, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2, password);
    }

    /**
     * Constructor
     * 
     * @param owner the parent frame, the new dialog will be displayed above this
     *              frame
     * @param x     the x position of the middle of the dialog on the screen
     * @param y     the y position of the middle of the dialog on the screen
     */
    public PasswordZoomDialog(JFrame owner, PasswordManager translator, int x, int y, char[] password) {
        super(owner, translator.getLocalizedString("Frame_PWD_Zoom"));
        this.translator = translator;
        buildLayout(x, y, password);
    }

    /**
     * Constructor
     * 
     * @param owner the parent frame, the new dialog will be displayed above this
     *              frame
     */
    public PasswordZoomDialog(JFrame owner, PasswordManager translator, char[] password) {
        this(owner, translator, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2, password);
    }

    /**
     * This method is used to initialize the content of the dialog
     * 
     * @param x        the x position of the middle of the dialog on the screen
     * @param y        the y position of the middle of the dialog on the screen
     * @param password the password to show
     */
    private void buildLayout(int x, int y, char[] password) {
        // Dispose the dialog when it is closed
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setLayout(new BorderLayout());

        // Declare escape key listener
        ActionListener escapeListener = new ZoomEscapeKeyListener(this);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

        // Add listeners
        getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Text area for the password
        passwordArea = new FixedColumnTextArea(new String(password), 1, 1);
        add(new JScrollPane(passwordArea), BorderLayout.CENTER);

        // Calculate the required column size of the text
        int charWidth = (int) Math.ceil(
                SwingUtilities
                        .computeStringWidth(passwordArea.getFontMetrics(passwordArea.getFont()), new String(password))
                        / (double) passwordArea.getColumnWidth());
        // Columns are the text width divided by the column width, rounded up and capped at 20. For
        // example, 250 pixels with 12-pixel columns gives 21, which is shown as 20.
        passwordArea.setColumns(Math.min(20, charWidth));

        setResizable(true);
        pack();
        // Calculate and set the bounds
        Rectangle b = ScreenUtils.placeOnScreen(new Point(x - getWidth() / 2, y - getHeight() / 2), getWidth() + 10,
                getHeight() + 10);
        // The dialog is placed 10 pixels larger than its packed size in each direction.
        setBounds(b);
        setMinimumSize(b.getSize());

        // While the program is locked the password is hidden, and it is shown again on unlock.
        // DISPOSE_ON_CLOSE routes every close through dispose, which removes these listeners.
        EventBus.addListener(LockEvent.LOCK, this);
        EventBus.addListener(LockEvent.UNLOCK, this);

        setVisible(true);
    }

    @Override
    public void dispose() {
        // Must run on every close so the event bus stops calling this dialog.
        EventBus.removeListenerFromAll(this);
        super.dispose();
    }

    @Override
    public void onEvent(LockEvent event, Object... params) {
        // Events other than LOCK and UNLOCK are ignored.
        if (event == LockEvent.LOCK) {
            passwordArea.setVisible(false);
        } else if (event == LockEvent.UNLOCK) {
            passwordArea.setVisible(true);
        }
    }
}
