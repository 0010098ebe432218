/*
 * Builds a wizard with an arrow-shaped step bar, the pages below it, and an optional row of
 * cancel, back and next buttons. Callers add pages with addPage, then call showIn (or
 * layoutPages), which turns the pages, in the order they were added, into StepButtons; with more
 * than three pages the buttons are grouped in pairs inside StepGroupPanels. The pageButtons map
 * ties each step button to its page, and its iteration position is the page index that goToPage,
 * the enabled-page searches and the listeners share. Only one page is visible at a time. Moving
 * forward needs the current page's canClose, and finishListener fires after the last enabled page.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NavigationPanel extends JPanel {

	private JPanel pagePanel;

	/**
	 * Page name to page, in insertion order; a repeated name replaces the page but keeps its first
	 * position.
	 */
	private Map pages = new LinkedHashMap();

	/**
	 * Step button to page, filled by layoutPages in page order; the nth entry is page index n.
	 */
	Map pageButtons = new LinkedHashMap();

	/**
	 * Also used as the arrow size of every step button and for the negative gap that makes
	 * neighbours overlap.
	 */
	private int buttonHeight = 40;

	private JButton currentButton = null;

	/**
	 * Zero-based index of the visible page, always the position of currentButton in pageButtons.
	 */
	private int currentIndex = 0;

	/**
	 * Width of the widest page name in the button font; layoutPages adds 10 pixels of padding.
	 */
	private int maxTextWidth;

	private final Set options;

	/**
	 * Never shown; it only supplies font metrics for measuring page names.
	 */
	private final JButton measureButton = new JButton();

	private final ActionListener finishListener;

	/**
	 * Installed on pages that have no listener of their own, so that pages can enable or disable
	 * other pages or request finish.
	 */
	private final ValueCallback stateListener;

	JButton nextButton;

	private JButton backButton;

	private JButton cancelButton;

	private final JButton extraButton;

	final String nextLabel;

	final String finishLabel;

	private final String backLabel;

	private final String cancelLabel;

	public NavigationPanel(String nextLabel, String finishLabel, String backLabel, String cancelLabel, ActionListener finishListener, ActionListener cancelListener, JButton extraButton, Set options) {
		super();

		// A null option set is treated as no options.
		if (options == null) {
			this.options = EnumSet.noneOf(NavigationOption.class);
		} else {
			this.options = options;
		}

		this.nextLabel = nextLabel;
		this.finishLabel = finishLabel;
		this.backLabel = backLabel;
		this.cancelLabel = cancelLabel;
		this.finishListener = finishListener;
		this.extraButton = extraButton;

		// The state listener is created before any page is added, because addPage hands it to the
		// pages.
		this.stateListener = new NavigationStateListener(this, finishListener);

		buildLayout(cancelListener);
	}

	public NavigationPanel(String nextLabel, String finishLabel, String backLabel, String cancelLabel, ActionListener finishListener, ActionListener cancelListener) {
		this(nextLabel, finishLabel, backLabel, cancelLabel, finishListener, cancelListener, null, EnumSet.noneOf(NavigationOption.class));
	}

	private void buildLayout(ActionListener cancelListener) {
		setLayout(new GridBagLayout());
		// A horizontal gap of 5 - 40 = -35 makes adjacent step buttons overlap, so one button's
		// arrow tip sits in the next button's notch.
		pagePanel = new JPanel(new BorderLayout(-buttonHeight + 5, 0));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weighty = 1.0;
		add(pagePanel, gbc);
		
		// Without this option, backButton, nextButton and cancelButton stay null.
		if (options.contains(NavigationOption.SHOW_NAVIGATION_BUTTONS)) {
			this.cancelButton = new JButton(cancelLabel);
			this.cancelButton.addActionListener(cancelListener);
			this.backButton = new JButton(backLabel);
			// Hidden at first, because the first page has no predecessor; goToPage shows it once
			// currentIndex > 0.
			this.backButton.setVisible(false);
			this.backButton.addActionListener(new BackButtonListener(this));
			this.nextButton = new JButton(nextLabel);
			this.nextButton.addActionListener(new NextButtonListener(this));

			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
			if (extraButton != null) {
				btnPanel.add(extraButton);
			}
			btnPanel.add(cancelButton);
			// The glue pushes the back/next pair to the right edge, while the extra and cancel
			// buttons stay on the left.
			btnPanel.add(Box.createHorizontalGlue());
			JPanel nextBackPanel = new JPanel(new BorderLayout());
			JPanel backNextInnerPanel = new JPanel(new BorderLayout());
			backNextInnerPanel.add(backButton, BorderLayout.WEST);
			backNextInnerPanel.add(nextButton, BorderLayout.CENTER);
			nextBackPanel.add(backNextInnerPanel, BorderLayout.EAST);
			btnPanel.add(nextBackPanel);
			// Column 0 with a relative row puts the button row below the step bar row.
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(btnPanel, gbc);
		}
	}

	public Collection getPages() {
		return pages.values();
	}

	public void addPage(String name, AnimatedOptionPanel page) {
		// Each name is measured so that every step button can later get the same body width.
		FontMetrics fontMetrics = measureButton.getFontMetrics(measureButton.getFont());
		int width = SwingUtilities.computeStringWidth(fontMetrics, name);
		if (width > maxTextWidth) {
			this.maxTextWidth = width;
		}
		// A listener the page already has is kept.
		if (page.getListener() == null) {
			page.setListener(stateListener);
		}
		// Every page starts hidden; layoutPages shows only the first.
		page.setVisible(false);
		pages.put(name, page);
	}

	public void layoutPages() {
		// This adds 10 pixels on every call, so calling layoutPages twice widens the buttons
		// again.
		maxTextWidth += 10;

		int pageCount = pages.size();
		// Fewer than three pages cannot fill the START/MIDDLE/END layout, so this is refused with
		// NoPagesException.
		if (pageCount < 3) {
			throw new NoPagesException();
		} else if (pageCount == 3) {
			int count = 0;
			for (Iterator i = pages.entrySet().iterator(); i.hasNext();) {
				count++;
				int pageNumber = count;
				Map.Entry page = (Map.Entry) i.next();
				String name = (String) page.getKey();
				AnimatedOptionPanel panel = (AnimatedOptionPanel) page.getValue();
				String layoutConstraintsConstant;
				JButton stepButton;
				// With exactly three pages the buttons go directly into pagePanel's WEST, CENTER
				// and EAST regions, with no groups.
				if (count == 1) {
					stepButton = new StepButton(name, maxTextWidth, buttonHeight, null, ButtonPosition.START);
					layoutConstraintsConstant = BorderLayout.WEST;
				} else if (count == 2) {
					stepButton = new StepButton(name, maxTextWidth, buttonHeight, null, ButtonPosition.MIDDLE);
					layoutConstraintsConstant = BorderLayout.CENTER;
				} else {
					stepButton = new StepButton(name, maxTextWidth, buttonHeight, null, ButtonPosition.END);
					layoutConstraintsConstant = BorderLayout.EAST;
				}

				pagePanel.add(stepButton, layoutConstraintsConstant);
				pageButtons.put(stepButton, panel);
				// pageNumber is 1-based; PageButtonListener subtracts one before calling goToPage.
				stepButton.addActionListener(new PageButtonListener(this, pageNumber));
				addPageComponent((AnimatedOptionPanel) page.getValue());
			}
		} else {
			// Index of the last group of two. For example, 4 pages give 1 (groups hold pages 1-2
			// and 3-4) and 5 pages give 2 (groups hold 1-2, 3-4 and 5).
			int lastGroupIndex = (pageCount - 1) / 2;
			int count = 0;
			boolean middlePlaced = false;

			StepGroupPanel stepGroupPanel = null;
			for (Iterator i = pages.entrySet().iterator(); i.hasNext();) {
				count++;
				Map.Entry page = (Map.Entry) i.next();
				ActionListener listener = new StepButtonListener(this, count);
				// An odd count opens a new group with this page as its first button; an even count
				// fills the current group's second slot.
				if (count % 2 == 1) {
					if (count / 2 == 0) {
						StepButton firstButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.START);
						stepGroupPanel = new StepGroupPanel(firstButton, null, GroupPosition.START);
						pagePanel.add(stepGroupPanel, BorderLayout.WEST);
						pageButtons.put(firstButton, page.getValue());
					} else if (count / 2 == lastGroupIndex) {
						StepButton firstButton;
						if (count == pageCount) {
							firstButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.END);
						} else {
							firstButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.MIDDLE);
						}
						stepGroupPanel = new StepGroupPanel(firstButton, null, GroupPosition.END);
						// If a middle group already occupies CENTER, the last group goes to EAST;
						// with four pages the last group takes CENTER.
						if (middlePlaced) {
							pagePanel.add(stepGroupPanel, BorderLayout.EAST);
						} else {
							pagePanel.add(stepGroupPanel, BorderLayout.CENTER);
						}
						pageButtons.put(firstButton, page.getValue());
					} else {
						// Every group between the first and the last is MIDDLE-shaped; the flag
						// sends the last group to EAST.
						middlePlaced = true;
						if (count / 2 == 1) {
							StepButton firstButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.MIDDLE);
							stepGroupPanel = new StepGroupPanel(firstButton, null, GroupPosition.MIDDLE);
							pagePanel.add(stepGroupPanel, BorderLayout.CENTER);
							pageButtons.put(firstButton, page.getValue());
						} else {
							// From the third group on (page 5 of 7 or more), a new middle group is
							// nested in the previous group's EAST region, forming a chain.
							StepButton firstButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.MIDDLE);
							StepGroupPanel newStepGroupPanel = new StepGroupPanel(firstButton, null, GroupPosition.MIDDLE);
							stepGroupPanel.setNextGroup(newStepGroupPanel);
							stepGroupPanel = newStepGroupPanel;
							pageButtons.put(firstButton, page.getValue());
						}
					}
				} else {
					// The page that closes the whole sequence gets an END button; any other second
					// page gets a MIDDLE button.
					if (count == pageCount) {
						StepButton lastButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.END);
						stepGroupPanel.setSecondButton(lastButton);
						pageButtons.put(lastButton, page.getValue());
					} else {
						StepButton middleButton = new StepButton((String) page.getKey(), maxTextWidth, buttonHeight, listener, ButtonPosition.MIDDLE);
						stepGroupPanel.setSecondButton(middleButton);
						pageButtons.put(middleButton, page.getValue());
					}
				}
				addPageComponent((AnimatedOptionPanel) page.getValue());
			}
		}

		// The first key in insertion order is the first page's button, which matches currentIndex
		// 0.
		this.currentButton = (JButton) pageButtons.keySet().iterator().next();
		this.currentIndex = 0;
		((AnimatedOptionPanel) pageButtons.get(currentButton)).setVisible(true);
	}

	private void addPageComponent(AnimatedOptionPanel panel) {
		GridBagConstraints gbc = new GridBagConstraints();
		// Every page shares cell (0,0) with the step bar. The 50-pixel top inset places it below
		// the 42-pixel-high step buttons, and only the visible page shows.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(50, 0, 8, 0);
		add(panel, gbc);
	}

	void goToPage(int targetstep) {
		AnimatedOptionPanel page = (AnimatedOptionPanel) pageButtons.get(currentButton);
		// Nothing happens for the current index or while an animation is running. Going back is
		// always allowed, but going forward needs the current page's canClose.
		if (targetstep != currentIndex && !page.isAnimationRunning() && (targetstep < currentIndex || page.canClose())) {
			// The outgoing and incoming pages get opposite slide directions, so both move the same
			// way.
			if (targetstep > currentIndex) {
				page.setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromLeft);
			} else {
				page.setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromRight);
			}
			page.setVisible(false);
			int count = -1;
			for (Iterator i = pageButtons.entrySet().iterator(); i.hasNext();) {
				count++;
				Map.Entry entry = (Map.Entry) i.next();
				if (count == targetstep) {
					currentButton = (JButton) entry.getKey();
					currentButton.setEnabled(true);
					if (targetstep > currentIndex) {
						((AnimatedOptionPanel) entry.getValue()).setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromRight);
					} else {
						((AnimatedOptionPanel) entry.getValue()).setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromLeft);
					}
					((AnimatedOptionPanel) entry.getValue()).setVisible(true);
					currentIndex = count;
				} else {
					// Buttons after the target are always disabled. Without
					// PREVIOUS_BUTTONS_ENABLED, earlier ones are disabled too; with the option
					// they are left as they were. For example, going to index 2 of 5 without the
					// option leaves only button 2 enabled.
					if (count > targetstep) {
						((JButton)entry.getKey()).setEnabled(false);
					} else if (!options.contains(NavigationOption.PREVIOUS_BUTTONS_ENABLED)) {
						((JButton)entry.getKey()).setEnabled(false);
					} 
				}
			}
			if (options.contains(NavigationOption.SHOW_NAVIGATION_BUTTONS)) {
				if (currentIndex > 0) {
					backButton.setVisible(true);
				} else {
					backButton.setVisible(false);
				}
				// -1 means no enabled page follows, so next becomes the finish button.
				if (nextEnabledIndex() == -1) {
					nextButton.setText(finishLabel);
				} else if (!nextButton.getText().equals(nextLabel)) {
					nextButton.setText(nextLabel);
				}
			}
		}
	}

	public void goNext() {
		int index = nextEnabledIndex();
		if (index == -1) {
			// The finish listener fires only if the last page allows closing. Its event has this
			// panel as source, id 0 and no command.
			if (((AnimatedOptionPanel) pageButtons.get(currentButton)).canClose()) {
				finishListener.actionPerformed(new ActionEvent(this, 0, null));
			}
		} else {
			goToPage(index);
		}
	}

	public void goBack() {
		int index = previousEnabledIndex();
		// On the first enabled page goBack does nothing.
		if (index != -1) {
			goToPage(index);
		}
	}

	public void updatePreferredSize() {
		int width = 0;
		// The widest page decides the width of the whole panel.
		for (Iterator i = pageButtons.values().iterator(); i.hasNext();) {
			AnimatedOptionPanel panel = (AnimatedOptionPanel) i.next();
			if (width < panel.getPanelWidth()) {
				width = panel.getPanelWidth();
			}
		}
		// If no page reports a width, the preferred sizes stay unchanged. The heights come from
		// the current layout, which is why showIn packs before calling this.
		if (width > 0) {
			pagePanel.setPreferredSize(new Dimension(width, pagePanel.getHeight()));
			this.setPreferredSize(new Dimension(width + 30, getHeight() + 30));
		}
	}

	public void showIn(Window window, Object layoutConstraints) {
		window.add(this, layoutConstraints);
		// Order matters: layoutPages creates the buttons, the first pack sets real heights,
		// updatePreferredSize reads those heights, and the second pack applies the new sizes.
		layoutPages();
		window.pack();
		updatePreferredSize();
		window.pack();
		int count = 0;
		for (Iterator i = pageButtons.values().iterator(); i.hasNext(); ) {
			AnimatedOptionPanel panel = (AnimatedOptionPanel) i.next();
			// Every page except the first, in page order, is hidden.
			if (count++ > 0) {
				panel.setVisible(false);
			}
		}
	}

	public Map mergeValues() {
		Map values = null;
		for (Iterator i = pageButtons.values().iterator(); i.hasNext();) {
			AnimatedOptionPanel panel = (AnimatedOptionPanel) i.next();
			// The first page's returned map becomes the result, and later pages are put into it,
			// so a later page wins on an equal key. Returns null if pageButtons is empty.
			if (values == null) {
				values = panel.getValues();
			} else {
				values.putAll(panel.getValues());
			}
		}
		return values;
	}

	private boolean isPageEnabled(int index) {
		int count = -1;
		// The map has no index access, so the iterator is walked to the requested position; an
		// index past the end gives false.
		for (Iterator i = pageButtons.entrySet().iterator(); i.hasNext();) {
			count++;
			if (count == index) {
				Map.Entry entry = (Map.Entry) i.next();
				// It checks the page panel's enabled state, not the step button's.
				return ((AnimatedOptionPanel) entry.getValue()).isEnabled();
			}
			i.next();
		}
		return false;
	}

	// index of the next enabled page, or -1 if there is none
	final int nextEnabledIndex() {
		// Each check walks the map from the start again.
		for (int i = currentIndex + 1; i < pageButtons.size(); i++) {
			if (isPageEnabled(i)) {
				return i;
			}
		}
		return -1;
	}

	private int previousEnabledIndex() {
		// Same search, walking backwards from the page before the current one; -1 means no earlier
		// page is enabled.
		for (int i = currentIndex - 1; i >= 0; i--) {
			if (isPageEnabled(i)) {
				return i;
			}
		}
		return -1;
	}

}
