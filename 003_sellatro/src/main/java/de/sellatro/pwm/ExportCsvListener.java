/*
 * Exports every entry of every category as CSV text with the password in plain text and shows the
 * result in a text dialog, not in a file. The idle timer is reset before and after the export.
 */
package de.sellatro.pwm;

import com.opencsv.CSVWriter;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.TextInfoDialog;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExportCsvListener implements ActionListener {

	final MainFrame owner;

	ExportCsvListener(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		owner.context.resetIdleTimer();
		StringWriter writer = new StringWriter();
		CSVWriter csvWriter = new CSVWriter(writer);
		Category[] categories = owner.context.getCategories();

		// The header lists seven columns, in the same order as the values added to each row below.
		csvWriter.writeNext(new String[] { "category",
				"title", "username",
				"website", "pwd",
				"comment","keyValues" });

		for (Category category : categories) {
			List<PasswordEntry> entries = category
					.getSortedEntries();
			for (PasswordEntry entry : entries) {
				List<String> row = new ArrayList<String>();
				row.add(category.getName());
				row.add(entry.getTitle());
				row.add(entry.getUsername());
				row.add(entry.getUrl());
				// Stored passwords are encrypted, so each one is decrypted through the context
				// before it is written.
				row.add(owner.context.decryptString(entry
						.getPassword()));
				row.add(entry.getNotes());
				// Custom fields go into one cell; for fields pin=1234 and q=x this gives
				// 'pin'='1234' - 'q'='x', in the map's iteration order.
				String line = "";
				for (final Map.Entry<String, String> e : entry
						.getCustomFields().entrySet()) {
					if (!line.isEmpty()) {
						line = line + " - ";
					}
					line=line+"'"+e.getKey()+"'='"+e.getValue()+"'";
				}
				row.add(line);
				csvWriter.writeNext(FileUtils.normalizeLines(row
						.toArray(new String[0])));
			}
		}
		// Flushes the CSV writer so all buffered rows reach the StringWriter before its text is
		// read.
		csvWriter.flushQuietly();
		new TextInfoDialog(owner, owner.context, "Frame_Export",
				writer.toString());
		owner.context.resetIdleTimer();
	}
}
