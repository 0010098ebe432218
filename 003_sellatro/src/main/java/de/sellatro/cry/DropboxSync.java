/*
 * Runs one Dropbox operation on the single remote file /passwords.cry, chosen by action, and
 * reports outcomes to an ActionListener as ActionEvents whose id is an action ordinal and whose
 * command is a status code. run first checks that Dropbox is enabled, reuses or rebuilds the
 * static client, then dispatches to a revision check, a conflict-checked upload through
 * UploadTask, or a download through DownloadTask into a temporary file. Sync state lives in
 * Properties: the last synced revision and an MD5 hash of the local file are updated after each
 * successful transfer and saved only when properties is the shared instance. The cancelled flag is
 * shared with both tasks, which poll it between chunks.
 */
package de.sellatro.cry;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DropboxSync implements Runnable {
	
	private final PasswordManager parent;
	
	final Properties properties;
	
	/**
	 * Which operation run performs; setAction can switch it before the instance runs again.
	 */
	private DropboxAction action;
	private final File localFile;
	/**
	 * Set only by checkRevision: true when the first remote revision differs from the stored local
	 * revision, or when the local file is missing.
	 */
	private boolean outdated = false;
	/**
	 * Set only by checkRevision: true when the remote metadata or its revision list could not be
	 * read or the list is empty.
	 */
	private boolean remoteMissing = false;
	/**
	 * True only while run executes; cleared at its end even after a caught exception.
	 */
	private boolean running = false;
	/**
	 * Polled by DownloadTask and UploadTask between chunks and by download and checkRevision; only
	 * cancel sets it in this class.
	 */
	boolean cancelled = false;
	
	/**
	 * Skips the upload conflict check in run and makes UploadTask overwrite the remote file.
	 */
	boolean force = false;
    
	/**
	 * Receives all status events; commands used here are -1 for failure or disabled sync, -2 for
	 * an upload conflict, 101 for a finished upload, 100 for a finished download and empty for a
	 * finished revision check, plus percentages sent by the tasks.
	 */
	ActionListener listener;
	
	private final JDialog dialog;
	
	/**
	 * Shared by all instances; rebuilt whenever the access token differs from the one it was built
	 * with.
	 */
	private static DbxClientV2 client = null;
	/**
	 * Token the static client was built with; run compares it with the stored token to detect a
	 * change.
	 */
	private static String clientToken = null;
	private final String remotePath = "/passwords.cry";
	
	
	public DropboxSync(PasswordManager parent, DropboxAction action, File localFile, JDialog dialog, Properties properties) {
		super();
		this.parent = parent;
		this.action = action;
		this.localFile = localFile;
		this.dialog = dialog;
		this.properties=properties;
	}

	public DropboxSync(PasswordManager parent, DropboxAction action, File localFile, JDialog dialog) {
		this(parent, action, localFile, dialog, Properties.getInstance());
	}

	
	public void setAction(DropboxAction action) {
		this.action = action;
	}
	
	public boolean isOutdated() {
		return outdated;
	}
	
	public boolean isRemoteMissing() {
		return remoteMissing;
	}


	public File getLocalFile() {
		return localFile;
	}


	public boolean isRunning() {
		return running;
	}


	public void setListener(ActionListener listener) {
		this.listener = listener;
	}


	public void setForce(boolean force) {
		this.force = force;
	}


	@Override
    public void run() {
		running = true;
		// With Dropbox disabled, the listener gets -1 under the current action's id and no request
		// is made.
		if(!parent.isDropboxEnabled(properties)) {		
			if (listener != null)
				listener.actionPerformed(new ActionEvent(this, action.ordinal(), "-1"));
		}
		else {
			try {
				// Rebuilds the shared client when none exists or the stored token changed since it
				// was built.
				if(client == null || !properties.getDropboxAccessToken().equals(clientToken))
					client = createClient();
				if(action == DropboxAction.UPLOAD) {
					List<FileMetadata> revisions = null;
					try {
						// A failed revision listing is only logged and leaves revisions null, so
						// the upload below goes ahead without a conflict check.
						revisions = client.files().listRevisions(remotePath).getEntries();
					}
					catch(DbxException e) {
						AppLogger.debug(e);
					}
					// Conflict rule: entry 0 of the revision list, treated as the newest, must
					// equal the revision stored at the last sync; e.g. stored rev a1 and remote
					// rev b2 give -2 and no upload unless force is set.
					if (!force && revisions != null && !revisions.isEmpty()
								&& !revisions.get(0).getRev().equals(properties.getDropboxLocalRevision())
					) {
						//Remote file was modified since the last sync, report the conflict
				    	if (listener != null)
					    	listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), "-2"));
					}
					else {
						upload();
					}
				}
				else if(action == DropboxAction.DOWNLOAD) {
					List<FileMetadata> revisions = null;
					Metadata remote = null;
					try {
						remote = client.files().getMetadata(remotePath);
						revisions = client.files().listRevisions(remotePath).getEntries();
					}
					catch(DbxException e) {
						AppLogger.debug(e);
						remote = null;
					}
					// Downloads only when the remote file exists and its first revision differs
					// from the stored one; otherwise run ends without notifying the listener.
					if(revisions != null && !revisions.isEmpty() && remote != null
							&& !revisions.get(0).getRev().equals(properties.getDropboxLocalRevision())) {
						download(revisions.get(0));
					}
				}
				else if(action == DropboxAction.CHECK_REVISION) {
					checkRevision();
				}
			}
			catch (Exception e) {
				// Catches failures from client creation and anything not handled inside the
				// branches; running is still reset below.
				AppLogger.error(e);
			}
		}
		running = false;
    }


	/**
	 * Only raises the flag: a transfer in progress stops after its current chunk and reports -1,
	 * and a pending revision check sends no result.
	 */
	public void cancel() {
		cancelled = true;
	}


	/**
	 * Returns the index of the chosen button in the options array: 0 cancel, 1 keep the local
	 * file, 2 take the remote one; closing the dialog gives JOptionPane.CLOSED_OPTION (-1).
	 */
	public int askConflictChoice() {
		return JOptionPane.showOptionDialog(
					dialog,
					parent.getLocalizedString("Dropbox_Options_Message_Inconsistence"),
					parent.getLocalizedString("Dropbox_Options_Title_Inconsistence"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					new String[]{parent.getLocalizedString("Button_Cancel"),parent.getLocalizedString("Dropbox_Option_Local"),parent.getLocalizedString("Dropbox_Option_Central")},
					null
			);
	}


	private DbxClientV2 createClient() {
        DbxRequestConfig config = DropboxRequestConfigFactory.createConfig();
        // The token is stored before the client is built so that run sees a match on its next
        // call.
        clientToken = properties.getDropboxAccessToken();
        return new DbxClientV2(config, clientToken);
	}


	private void upload() {
		FileInputStream fis = null;
		try {
			// Upload a file
			fis = new FileInputStream(localFile);
	        // The file length is passed so UploadTask can choose between a single request and a
	        // chunked upload session.
	        UploadTask upload = new UploadTask(this, client, fis, localFile.length());
	        FileMetadata metadata = null;
	        try {
	        	metadata = upload.upload();  		
	        }
	        catch(Exception e) {
	        	AppLogger.debug(e);
	        }
	        // A null result means the upload threw (logged above) or was cancelled.
	        if(metadata != null) {
	        	// The new revision becomes the base for the next conflict check in run and for
	        	// WriteMode.update in UploadTask.
	        	properties.setDropboxLocalRevision(metadata.getRev());
	        	try {
	        		// Hash failures are ignored; the revision is still kept.
	        		properties.setDropboxLocalFileHash(FileUtils.computeMd5Base64(localFile));
	        	}
	        	catch (Exception e) {
	        	}
				// Only the shared Properties instance is persisted; a caller-supplied instance
				// keeps the values in memory only.
				if(properties == Properties.getInstance())
	        		SettingsStore.save(properties);
	        	
	        	if (listener != null)
			    	listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), "101"));
	        }
	        else {
	        	try {
					// Unlike the revision, the hash is reset on failure, and this change is not
					// saved here.
					properties.setDropboxLocalFileHash("");
	        	}
	        	catch (Exception e) {}
	        	
	        	if (listener != null)
			    	listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), "-1"));
	        }
		} 

		catch (Exception e) {
			// Reached mainly when the local file cannot be opened, since upload errors are caught
			// and handled above.
			AppLogger.error("Fehler beim Hochladen zur Dropbox", e);
			if (listener != null)
		    	listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), "-1"));
		}
		finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		
	}


	private void download(FileMetadata metadata) {
		   FileOutputStream fos = null;
		// Download the file
		try {
			// Downloads into a sibling file named after the local file plus .download, so a failed
			// or cancelled transfer leaves the existing passwords file as it was.
			File localDownload = new File(localFile + ".download");
		    fos = new FileOutputStream(localDownload);
			DownloadTask task = new DownloadTask(
					this,
		    		client,
		    		metadata.getRev(),
		    		fos,
		    		metadata.getSize()
		    );
			FileMetadata downloaded = null;
			try {
		        downloaded = task.download();  		
	        }
	        catch(Exception e) {
	        	AppLogger.debug(e);
	        }
			if(!cancelled && downloaded != null) {
				
				// The stream is flushed and closed before the copy so the temporary file holds
				// every downloaded byte.
				fos.flush();
				fos.close();
				
				//Copy downloaded file to local passwords file
				FileUtils.copyFileWithBackup(
					localDownload,
					localFile,
					false
				);
				// The temporary file is removed only after the copy returned; a throwing copy
				// lands in the catch below, which deletes it.
				localDownload.delete();

				// Stores the revision passed in from run rather than the one in the returned
				// metadata.
				properties.setDropboxLocalRevision(metadata.getRev());
	        	try {
	        		properties.setDropboxLocalFileHash(FileUtils.computeMd5Base64(localFile));
				}
	        	catch (Exception e) {
	        	}
				if(properties == Properties.getInstance())
		        	SettingsStore.save(properties);
				
				if (listener != null)
		    		listener.actionPerformed(new ActionEvent(this, DropboxAction.DOWNLOAD.ordinal(), "100"));
			}
			else {
				fos.close();
				localDownload.delete();
	        	if (listener != null)
			    	listener.actionPerformed(new ActionEvent(this, DropboxAction.DOWNLOAD.ordinal(), "-1"));
			}

		} 

		catch (Exception e) {
			AppLogger.error("Fehler beim Downloaden von Dropbox", e);
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}
			// The temporary file is rebuilt by name because localDownload is scoped to the try
			// block.
			new File(localFile + ".download").delete();
			if (listener != null)
		    	listener.actionPerformed(new ActionEvent(this, DropboxAction.DOWNLOAD.ordinal(), "-1"));
		}

	}
	
	
	/**
	 * Sets remoteMissing and outdated for the caller to read once the listener fires; e.g. remote
	 * rev b2, stored rev a1 and an existing local file give remoteMissing false and outdated true.
	 */
	private void checkRevision() {
		try {
			List<FileMetadata> revisions = null;
			Metadata remote = null;
			try {
				remote = client.files().getMetadata(remotePath);
				revisions = client.files().listRevisions(remotePath).getEntries();
			}
			catch(DbxException e) {
				remote = null;
				AppLogger.debug(e);
			}
			if(revisions == null || revisions.isEmpty() || remote == null) {
				//Remote file not existing
				outdated = false;
				remoteMissing = true;
			}
			else {
				// A missing local file counts as outdated and clears the stored revision and hash,
				// so the revision comparison of a later download always differs.
				if(!localFile.exists()) {
					remoteMissing = false;
					outdated = true;
					properties.setDropboxLocalRevision(null);
		        	properties.setDropboxLocalFileHash("");
					if(properties == Properties.getInstance())
			        	SettingsStore.save(properties);
				}
				else {
					remoteMissing = false;
					outdated = !revisions.get(0).getRev().equals(properties.getDropboxLocalRevision());
				}
			}
			
			// After a cancel (the user chose the local file) the result is dropped, so it starts no
			// download, upload or second opening.
			if (listener != null && !cancelled) {
				listener.actionPerformed(new ActionEvent(this, DropboxAction.CHECK_REVISION.ordinal(), ""));
			}
		}
        catch (Exception e) {
        	AppLogger.error("Fehler beim Versionscheck von Dropbox", e);
			if (listener != null)
		    	listener.actionPerformed(new ActionEvent(this, DropboxAction.CHECK_REVISION.ordinal(), "-1"));
        }
	}
	
}
