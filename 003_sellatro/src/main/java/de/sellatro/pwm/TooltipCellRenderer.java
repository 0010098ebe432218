/*
 * Cell renderer for the backup table that adds a tooltip only in column 2. There the first three
 * characters of the cell text are looked up as a BackupType code, and the tooltip shows that
 * type's localized description.
 */
package de.sellatro.pwm;

import de.sellatro.cry.BackupType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer {
	
	final BackupDialog owner;
	
	TooltipCellRenderer(BackupDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(column == 2) {
			try {
				BackupType type = BackupType.fromCode(value.toString().substring(0, 3));
				setToolTipText(owner.app.getLocalizedString(type.getDescriptionKey()));
			} catch(Exception ex) {
				setToolTipText(null);
			}
		} else {
			// Cleared here because the same renderer component is reused for every cell and would
			// otherwise keep the last tooltip.
			setToolTipText(null);
		}
		return this;
	}
}
