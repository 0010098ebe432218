package de.sellatro.cry;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.UploadSessionAppendV2Uploader;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionStartResult;
import com.dropbox.core.v2.files.UploadSessionStartUploader;
import com.dropbox.core.v2.files.WriteMode;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * A helper class, which uploads a stream into the remote file, in chunks if it is large enough.
 * It implements the {@link Callable} interface, returning the file metadata from the upload operation performed by the Dropbox Core SDK.
 */
class UploadTask implements Callable {

    public final DbxClientV2 client;
    public final InputStream input;
    public final long size;
    
    public final int chunkSize = 131072;
    final DropboxSync sync;
    
    /**
     * Creates an upload task.
     *
     * @param client a user-specific Dropbox client
     * @param input the local contents to upload
     * @param size the number of bytes to upload
     */
    public UploadTask(DropboxSync sync, DbxClientV2 client, InputStream input, long size) {
        this.sync = sync;
        this.client = client;
        this.input = input;
        this.size = size;
    }
    
    public FileMetadata upload() {
    	try {
	        String localRevision = sync.properties.getDropboxLocalRevision();
	
	        WriteMode mode;
	        // Force overwrites whatever is remote; without a known revision the file is added;
	        // otherwise the write is tied to the last synced revision.
	        if(sync.force) {
	        	mode = WriteMode.OVERWRITE;
	        }
	        else if (FileUtils.isBlank(localRevision)) {
	            mode = WriteMode.ADD;
	        } else {
	            // Upload on top of the last revision seen locally
	            mode = WriteMode.update(localRevision);
	        }
	        
	    	int offset = 0;
			String sessionId = null;
	    	// Only full chunks go through the session; the remainder goes in the finish call.
	    	// Example: 300000 bytes gives two 131072-byte chunks, offset 262144, and a 37856-byte
	    	// finish.
	    	while (offset+chunkSize <= size && !sync.cancelled) {
			 	// The first chunk opens the session; later ones append at the current offset.
			 	if(sessionId==null) {
			 		UploadSessionStartUploader uploader = client.files().uploadSessionStart();
					UploadSessionStartResult result = uploader.uploadAndFinish(
							input,
							chunkSize
					);
					sessionId = result.getSessionId();
	    		}
	    		else {
	    			UploadSessionCursor cursor = new UploadSessionCursor(sessionId, offset);
	    		 	UploadSessionAppendV2Uploader appender = client.files().uploadSessionAppendV2(cursor);
		            appender.uploadAndFinish(
		            	input,
		            	chunkSize
		            );
	    		}
				offset+=chunkSize;
		    	// Percent of bytes sent, e.g. 43 after the first chunk of 300000.
		    	sync.listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), ((int)(offset/((double)size)*100))+""));
			}
	
	    	// On cancel nothing is committed and null is returned.
	    	if(sync.cancelled)
	    		return null;
	    	
	    	FileMetadata metadata;
	    	// No session means the file was smaller than one chunk.
	    	if(sessionId==null) {
	            // Small file: upload in a single request
		        UploadBuilder upload = client.files().uploadBuilder("/passwords.cry");
		        metadata = upload
	                                .withMode(mode)
	                                .uploadAndFinish(input);
	    	}
	    	else {
	      		// Save the commit information
	      		CommitInfo info = CommitInfo.newBuilder("/passwords.cry")
	                      				.withMode(mode)
	                      				.build();
	      		// Finish upload with the remaining bytes
	      		UploadSessionCursor cursor = new UploadSessionCursor(sessionId, offset);
	      		metadata = client.files().uploadSessionFinish(cursor, info)
				             		.uploadAndFinish(input, size - offset);
	    	}
	    	
	    	// Progress stops at 99; DropboxSync sends the completion code.
	    	sync.listener.actionPerformed(new ActionEvent(this, DropboxAction.UPLOAD.ordinal(), "99"));
	
	        return metadata;
    	}
    	catch(Throwable t) {
    		throw sneakyThrow(t);
    	}
    }

	@Override
    public Object call() {
        return upload();
    }

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
