/*
 * Undecorated, non-modal popup owned by a category dialog that offers icons to choose from. It
 * always shows a no-icon button and a browse button. When the search text is not blank, it also
 * starts an IconSearchTask on a new thread behind a loading animation, and IconResultListener
 * later swaps the animation for one button per result. Every route to a choice ends in selectIcon,
 * which hands the icon to the dialog and disposes the popup. The popup also disposes itself when
 * it loses focus.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import de.sellatro.pwm.PasswordManager;

public class IconFinderPopup extends JDialog {
	JLabel loadingLabel;
	PasswordManager application;
	List iconButtons;
	CategoryDialog categoryDialog;
	/**
	 * Icons are scaled to 28 pixels and shown on 40×40 buttons.
	 */
	private final int iconSize;
	private final int buttonSize;
	private String searchText;
	/**
	 * Starts at the user's home folder for each new popup; BrowseImageListener updates it after
	 * each approved pick.
	 */
	File lastDirectory;
	final IconSearchTask iconFinder;

	public IconFinderPopup(final PasswordManager application, final CategoryDialog dialog, final String searchText,
		final int x, final int y) {
		// False makes the popup non-modal, so the constructor returns once it is shown.
		super(dialog, false);
		iconButtons = new ArrayList();
		iconSize = 28;
		buttonSize = 40;
		lastDirectory = new File(System.getProperty("user.home"));
		this.application = application;
		this.categoryDialog = dialog;
		this.searchText = searchText;
		// The task is created even for blank text, but it is started only when the text is not
		// blank.
		iconFinder = new IconSearchTask(this.application, searchText, SearchMode.LIST);
		initUi(x, y);
	}

	private void initUi(final int x, final int y) {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());

		final JPanel panel = new JPanel(new GridBagLayout());
		final JButton noImageButton = new JButton();
		noImageButton.addActionListener(new NoIconListener(this));
		noImageButton.setIcon(new ImageIcon(application.loadScaledImage(
			"/de/sellatro/pwm/resources/noImage.png", iconSize, iconSize)));
		noImageButton.setToolTipText(application.getLocalizedString("Button_No_Icon"));
		noImageButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
		panel.add(noImageButton);
		final JButton browseImageButton = new JButton();
		browseImageButton.addActionListener(new BrowseImageListener(this));
		browseImageButton.setIcon(new ImageIcon(application.loadScaledImage(
			"/de/sellatro/pwm/resources/browseImage.png", iconSize, iconSize)));
		browseImageButton.setToolTipText(application.getLocalizedString("Button_Browse"));
		browseImageButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
		panel.add(browseImageButton);
		loadingLabel = createLoadingLabel();
		if (!FileUtils.isBlank(searchText)) {
			panel.add(loadingLabel);
		}
		panel.setBorder(new LineBorder(Color.black));
		add(panel, BorderLayout.CENTER);
		// The listener is set before the task thread starts, so no result is missed.
		iconFinder.setListener(new IconResultListener(this, this, panel));
		if (!FileUtils.isBlank(searchText)) {
			new Thread(iconFinder).start();
		}
		setUndecorated(true);
		setResizable(false);
		addWindowFocusListener(new PopupFocusListener(this));
		pack();
		// Only the location comes from the arguments; the size is the packed size.
		setBounds(x, y, getWidth(), getHeight());
		setVisible(true);
	}

	private JLabel createLoadingLabel() {
		final Image image = application.loadIcon(
			"/de/sellatro/pwm/resources/loading.gif").getImage();
		final ImageIcon loadingIcon = new ImageIcon(image.getScaledInstance(iconSize, iconSize, Image.SCALE_DEFAULT));
		final JLabel label = new JLabel(loadingIcon);
		// The label becomes the observer, so the animated GIF keeps repainting its frames.
		loadingIcon.setImageObserver(label);
		return label;
	}

	/**
	 * Each result button starts with the loading animation until its icon arrives, and its
	 * listener selects the result at the same index.
	 */
	JButton createIconButton(final int id) {
		final Image image = application.loadIcon(
			"/de/sellatro/pwm/resources/loading.gif").getImage();
		final ImageIcon loadingIcon = new ImageIcon(image.getScaledInstance(iconSize, iconSize, Image.SCALE_DEFAULT));
		final JButton b = new JButton(loadingIcon);
		b.addActionListener(new IconSelectListener(this, id));
		loadingIcon.setImageObserver(b);
		return b;
	}

	void selectIcon(final ImageIcon icon) {
		categoryDialog.setIcon(icon);
		this.dispose();
	}
}
