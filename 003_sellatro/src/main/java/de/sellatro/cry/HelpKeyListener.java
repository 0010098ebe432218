package de.sellatro.cry;

/**
 * EntryDialog implements this by writing the string into its password field.
 */
public interface HelpKeyListener {

	public void setHelpKey(String password);

}
