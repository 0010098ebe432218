/*
 * Lets the user pick one file and attaches its bytes to the entry shown in detailPanel, after
 * checking the file against three size limits from Properties. The limits are checked in order:
 * the single file, then the entry's current attachments plus the file, then the application-wide
 * total from app plus the file. The first limit exceeded shows a localized error dialog and ends
 * the action. A file that passes is read into detailPanel.files under its name, and rebuildFiles
 * is called.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** 
 * 	Initiates the adding of files to an entry.
 */
class AddFileListener implements ActionListener {
	/**
	 * The panel that parents the chooser and every message dialog, and whose files map receives
	 * the read bytes.
	 */
	final EntryDetailsPanel detailPanel;
	
	AddFileListener(final EntryDetailsPanel detailPanel) {
		this.detailPanel = detailPanel;
	}
	
	@Override
	public void actionPerformed(final ActionEvent ae) {
		
		final JFileChooser fileChooser = new JFileChooser();
		// showOpenDialog blocks until the chooser closes; cancel or error returns something other
		// than APPROVE_OPTION, and then nothing changes.
		final int state = fileChooser.showOpenDialog(detailPanel.dialog);
		// Keeps up to two decimals and drops trailing zeros, e.g. 1572864 bytes / 1024 / 1024 =
		// 1.5 gives "1.5".
		final DecimalFormat df = new DecimalFormat("#.##");
		
		if (JFileChooser.APPROVE_OPTION == state) {
			final File file = fileChooser.getSelectedFile();
			
			if (file != null) {
				if (file.exists()) {
					final long fileSize = file.length();
					
					// Ensure the size is sane
					if (fileSize > Properties.getInstance().getMaxSingleFileSize().intValue()) {
						final String messageTemplate = detailPanel.app.getLocalizedString("Error_Message_File_Too_Large")
								.replace("%MAX%", "" + df.format(Properties.getInstance().getMaxSingleFileSize().intValue() / 1024D / 1024D));
						JOptionPane.showMessageDialog(detailPanel.dialog, messageTemplate, detailPanel.app.getLocalizedString("Error_Title_File_Too_Large"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Ensure the size sum is sane
					final long entryFileSize = detailPanel.getAttachedSize();
					// The new file counts toward the sum: with 3 MiB attached, a 2.5 MiB file and
					// a 5 MiB limit, 5.5 > 5 rejects it, while a sum exactly at the limit passes.
					if (entryFileSize + fileSize > Properties.getInstance().getMaxEntryFileSize().intValue()) {
						// %MAX% uses integer division, so the limit shows in whole MiB (5.5 MiB
						// shows "5"), while %CURRENT% keeps two decimals.
						final String messageTemplate = detailPanel.app.getLocalizedString("Error_Message_Sum_File_Too_Large")
								.replace("%MAX%", "" + Properties.getInstance().getMaxEntryFileSize().intValue() / 1048576)
								.replace("%CURRENT%", "" + df.format(entryFileSize / 1024D / 1024D));
						JOptionPane.showMessageDialog(detailPanel.dialog, messageTemplate, detailPanel.app.getLocalizedString("Error_Title_Sum_File_Too_Large"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Check if global maximum will be reached
					final long cacheSize = detailPanel.app.getTotalAttachedSize();
					// Same check as above, but against getTotalAttachedSize from app rather than
					// this entry's own attachments.
					if(cacheSize + fileSize > Properties.getInstance().getMaxSumFileSize().intValue()) {
						final String messageTemplate = detailPanel.app.getLocalizedString("Error_Message_Total_Sum_File_Too_Large")
								.replace("%MAX%", "" + Properties.getInstance().getMaxSumFileSize().intValue() / 1048576)
								.replace("%CURRENT%", "" + df.format(cacheSize / 1024D / 1024D));
						JOptionPane.showMessageDialog(detailPanel.dialog, messageTemplate, detailPanel.app.getLocalizedString("Error_Title_Total_Sum_File_Too_Large"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// try-with-resources closes the stream; an IOException is only logged, and
					// nothing is added to the map.
					try (final FileInputStream fis = new FileInputStream(file)) {
						
						final byte[] fileBytes = new byte[(int) file.length()];
				        fis.read(fileBytes);
						
				        fis.close();
				        
				        // Keyed by the bare file name, so picking a second file with the same name
				        // replaces the earlier bytes. rebuildFiles runs after the put, so it sees
				        // the new file.
				        detailPanel.files.put(file.getName(), fileBytes);
				        detailPanel.rebuildFiles();
						
					} catch(final IOException e) {
						AppLogger.error(e);
					}
				} else {
					// Reached when the chooser returns a path that does not exist on disk.
					JOptionPane.showMessageDialog(detailPanel.dialog, detailPanel.app.getLocalizedString("Error_Message_File_Not_Exist"), detailPanel.app.getLocalizedString("Error_Title_File_Not_Exist"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
