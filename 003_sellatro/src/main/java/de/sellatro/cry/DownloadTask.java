package de.sellatro.cry;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * A helper class, which writes a stream from the remote file into an {@link OutputStream}.
 * It implements the {@link Callable} interface, using file metadata returned from the download operation performed by the Dropbox Core SDK.
 * In the case of file I/O operation failure, an IOException is thrown.
 */
class DownloadTask implements Callable {

    public final DbxClientV2 client;
    public final OutputStream output;
    public final String revision;
    public final long size;
    
    public final int bufferSize = 131072;
    final DropboxSync sync;
    
    /**
     * Creates a download task suitable for {@link DbxDownloader}.
     *
     * @param client a user-specific Dropbox client
     * @param output a local stream to store the downloaded contents into
     */
    public DownloadTask(DropboxSync sync, DbxClientV2 client, String revision, OutputStream output, long size) {
        this.sync = sync;
        this.client = client;
        this.revision = revision;
        this.output = output;
        this.size = size;
    }
    
    /**
     * Streams the given revision in 128 KiB reads and reports progress percent until the last
     * byte; the final 100 comes from DropboxSync. Example: 65536 of 262144 bytes reports 25.
     */
    public FileMetadata download() {
    	try {
	    	DbxDownloader<FileMetadata> downloader = null;
	    	try {
	    		byte[] buffer = new byte[bufferSize];
		        downloader = client
		        			 .files()
		        			 .download(
		        					 "/passwords.cry",
		        					 revision
		        			 );
		        InputStream is = downloader.getInputStream();
		        int len;
		        int total = 0;
		        // Cancellation is checked before each read, so it takes effect within one buffer.
		        while (!sync.cancelled && ( len = is.read(buffer)) != -1) {
		        	output.write(buffer, 0, len);
		        	total=total+len;
		        	double p = total;
		        	p/=size;
		        	if(total != size)
				    	sync.listener.actionPerformed(new ActionEvent(this, DropboxAction.DOWNLOAD.ordinal(), ((int)(p*100))+""));
		        }
		        // Null on cancel tells the caller to discard the partial file.
		        return sync.cancelled ? null : downloader.getResult();
	    	}
	    	finally {
	    		if(downloader != null)
	    			downloader.close();
	    	}
    	}
    	catch(Throwable t) {
    		// Checked exceptions leave unchanged, so callers catching Exception see the original
    		// type.
    		throw sneakyThrow(t);
    	}
    }

	@Override
    public Object call() {
        return download();
    }

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
