package de.sellatro.pwm.form.helper;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This utility class is applied to text fields to show a hint text in the hint color while the field is empty and
 * has no focus.
 */
public class PlaceholderHandler implements FocusListener, PropertyChangeListener, DocumentListener {

	private final JTextComponent component;
	private boolean showingHint;
	private Color hintColor;
	private Color textColor;

	private final String hint;

	public PlaceholderHandler(JTextComponent component, String hint) {
		this.component = component;
		this.hint = hint;
		this.hintColor = Color.LIGHT_GRAY;

		// The focus listener stays attached for the handler's lifetime, while the others are
		// detached around hint changes.
		component.addFocusListener(this);
		installListeners();

		updateState();

		// Shows the hint at once if the field starts unfocused. focusLost ignores its event, so
		// null is fine.
		if (!this.component.hasFocus()) {
			focusLost(null);
		}
	}

	public void uninstall() {
		removeListeners();
		component.removeFocusListener(this);
	}

	private void installListeners() {
		component.getDocument().addDocumentListener(this);
		component.addPropertyChangeListener("foreground", this);
	}

	private void removeListeners() {
		component.getDocument().removeDocumentListener(this);
		component.removePropertyChangeListener("foreground", this);
	}

	public Color getHintColor() {
		return hintColor;
	}

	public void setHintColor(Color hintColor) {
		this.hintColor = hintColor;
	}

	private void updateState() {
		// Called from document and foreground listeners, so textColor tracks the user's colour
		// while the hint is not shown. Text set while the hint shows gets that colour back.
		this.showingHint = this.component.getText().length() == 0;
		if (!hintColor.equals(this.component.getForeground())) {
			this.textColor = this.component.getForeground();
		} else if (!showingHint) {
			this.component.setForeground(textColor);
		}
	}

	@Override
	public void focusGained(FocusEvent event) {
		if (showingHint) {
			// Listeners are detached while the hint is swapped. Otherwise updateState would record
			// the hint as real text and the hint colour as the text colour.
			removeListeners();
			try {
				this.component.setText("");
				this.component.setForeground(textColor);
			} finally {
				installListeners();
			}
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		if (showingHint) {
			removeListeners();
			try {
				component.setText(hint);
				component.setForeground(hintColor);
			} finally {
				installListeners();
			}
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		updateState();
	}

	public void changedUpdate(DocumentEvent event) {
		updateState();
	}

	public void insertUpdate(DocumentEvent event) {
		updateState();
	}

	public void removeUpdate(DocumentEvent event) {
		updateState();

	}

}
