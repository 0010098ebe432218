/*
 * Shows a borderless popup next to the entry dialog for choosing the entry's icon: a no-icon
 * button, a browse button and, when a search term is given, favicon candidates loaded in the
 * background by IconLoadTask. The browse path ends in onIconChosen, which sets the icon on the
 * entry dialog and disposes the popup, and losing focus also disposes it. lastDirectory is kept
 * here so the browse listener can start the next file chooser where the last one ended.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class IconChooserDialog extends JDialog {

    File lastDirectory = new File(System.getProperty("user.home"));
    de.sellatro.pwm.PasswordManager resources;
    EntryDialog entryDialog;
    final FaviconLoader iconLoader;

    private String searchTerm;

    /**
     * These sizes match the 24 and 36 literals IconLoadTask uses for candidate buttons, so all
     * buttons in the popup share one size.
     */
    private final int iconSize = 24;
    private final int buttonSize = 36;

    JLabel loadingLabel;

    public IconChooserDialog(de.sellatro.pwm.PasswordManager resources, EntryDialog entryDialog, String searchTerm, int x, int y) {
        super(entryDialog, false);

        this.resources = resources;
        this.entryDialog = entryDialog;

        this.searchTerm = searchTerm;

        iconLoader = new FaviconLoader(this.resources, this.searchTerm);
        iconLoader.setMode(FaviconMode.LIST);

        buildLayout(x, y);
    }

    private void buildLayout(int x, int y) {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        super.setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());

        JButton noIconButton = new JButton();
        noIconButton.addActionListener(new IconChooserNoIconListener(this));
        noIconButton.setIcon(new ImageIcon(resources.loadScaledImage("/de/sellatro/pwm/resources/noImage.png", iconSize, iconSize)));
        noIconButton.setToolTipText(resources.getLocalizedString("Button_No_Icon"));
        noIconButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(noIconButton);

        JButton browseIconButton = new JButton();
        browseIconButton.addActionListener(new BrowseIconListener(this));
        browseIconButton.setIcon(new ImageIcon(resources.loadScaledImage("/de/sellatro/pwm/resources/browseImage.png", iconSize, iconSize)));
        browseIconButton.setToolTipText(resources.getLocalizedString("Button_Browse"));
        browseIconButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
        panel.add(browseIconButton);

        loadingLabel = createLoadingLabel();

        // The loading label is added only when there is something to search, because only then
        // does a task start that later removes it.
        if(!FileUtils.isBlank(searchTerm)) {
            panel.add(loadingLabel);
        }

        panel.setBorder(new LineBorder(Color.black));
        add(panel, BorderLayout.CENTER);

		if(!FileUtils.isBlank(searchTerm))
		{
            new Thread(new IconLoadTask(this, panel, this)).start();
        }

		setUndecorated(true);
		setResizable(false);

		addWindowFocusListener(new CloseOnFocusLossListener(this));

		pack();
		// x and y give the popup's top-left corner, not its center.
		setBounds(x, y, getWidth(), getHeight());
		setVisible(true);
	}

	private JLabel createLoadingLabel() {
	    Image originalGifImage = resources.loadIcon("/de/sellatro/pwm/resources/loading.gif").getImage();
	    ImageIcon scaledIcon = new ImageIcon(originalGifImage.getScaledInstance(iconSize, iconSize, Image.SCALE_DEFAULT));
	    JLabel loadingLabel = new JLabel(scaledIcon);
	    // The label is the image observer so each frame of the animated GIF repaints it; without
	    // this the animation would not show.
	    scaledIcon.setImageObserver(loadingLabel);
	    return loadingLabel;
    }

	final void onIconChosen(Image icon)
	{
		this.entryDialog.setIcon(icon);
		this.dispose();
	}
}
