/*
 * Resolves a host from a free-form address, fetches candidate icon images for it over HTTP and, in
 * BEST mode, keeps the one closest to a target height. run tries up to four URL spellings to find
 * a host, calls loadFavicon to fill candidates from the host itself, and queries the configured
 * favicon service when that fails or, in LIST mode, in addition. Results stay in icon and
 * candidates for getIcon and getCandidates after run returns; in BEST mode with an entry the icon
 * is also set on that entry.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.AppLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.sf.image4j.codec.ico.ICODecoder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Fetches icons for a host: first its own favicon.ico or favicon.png, then the favicon service of
 * the FaviconServiceUrl setting. In BEST mode one icon is picked and set on the entry; in LIST
 * mode all are kept in candidates.
 */
public class FaviconLoader implements Runnable {
	
	private PasswordManager owner;
	
	private final PasswordEntry entry;
	
	/**
	 * URL text taken from the entry or given directly; it may lack a protocol or www prefix.
	 */
	private final String address;
	private BufferedImage icon = null;
	/**
	 * Filled by loadFavicon or the service fallback; stays null when no host could be parsed.
	 */
	private List<BufferedImage> candidates = null;

	/**
	 * BEST unless setMode is called before run.
	 */
	private FaviconMode mode = FaviconMode.BEST;
	
	
	public FaviconLoader(PasswordManager owner, PasswordEntry entry) {
		this.owner = owner;
		this.entry = entry;
		this.address = entry.getUrl();
	}
	
	
	public FaviconLoader(PasswordManager owner, String address) {
		this.owner = owner;
		this.address = address;
		this.entry = null;
	}
	

	public void setMode(FaviconMode mode) {
		this.mode = mode;
	}

	
	@Override
	public void run() {
		
		String host=null;
		String port="";
		String protocol="http";
		try {
			URL url = new URL(address);
			host = url.getHost();
			port = url.getPort() < 0 ? "" : ":" + url.getPort();
			protocol = url.getProtocol();
		}
		catch(MalformedURLException e) {
		}
		if(host==null) {
			try {
				URL url = new URL("http://"+address);
				host = url.getHost();
				port = url.getPort() < 0 ? "" : ":" + url.getPort();
				protocol = url.getProtocol();
			}
			catch(MalformedURLException e) {
			}
		}
		if(host==null) {
			try {
				URL url = new URL("www."+address);
				host = url.getHost();
				port = url.getPort() < 0 ? "" : ":" + url.getPort();
				protocol = url.getProtocol();
			}
			catch(MalformedURLException e) {
			}
		}
		if(host==null) {
			try {
				URL url = new URL("http://www."+address);
				host = url.getHost();
				port = url.getPort() < 0 ? "" : ":" + url.getPort();
				protocol = url.getProtocol();
			}
			catch(MalformedURLException e) {
			}
		}
		
		if(host != null) {
			try {
				if(protocol==null) protocol = "http";
				
				// Host and port are joined so a non-default port is kept in the favicon URLs.
				if(loadFavicon(protocol, host + port)) {
					if(mode == FaviconMode.BEST) {
						BufferedImage bestCandidate = null;
						// Target height is 32 pixels, raised on macOS by twice the configured
						// image size above 16; e.g. image size 24 gives 32+16=48. The strict
						// comparison keeps the first of equally close candidates.
						Integer targetHeight = 32;
						if(FileUtils.isMac()) {
							int imageSize = Properties.getInstance().getImageSize();
							int extra = 2*(imageSize-16);
							targetHeight += extra;
						}
						for(BufferedImage candidate : candidates) {
							if( bestCandidate == null || Math.abs(candidate.getHeight()-targetHeight) < Math.abs(bestCandidate.getHeight()-targetHeight)) {
								bestCandidate = candidate;
							}
						}
						icon = bestCandidate;
					}
					else {
						//Default icon
						try {
							// In LIST mode the service icons are appended to the icons already
							// loaded from the host.
							Connection.Response response = Jsoup
							    .connect(Properties.getInstance().getFaviconServiceUrl()+host.replace("www.",""))
							    .ignoreContentType(true)
							    .timeout(2000)
							    .execute();
							List<BufferedImage> icons = ICODecoder.read(new ByteArrayInputStream(response.bodyAsBytes()));
							candidates.addAll(icons);
						}
						catch(Exception e) {
							// When fetching or ICO decoding fails, the same service URL is loaded
							// through ImageIcon as a single image.
							URL url = new URL(Properties.getInstance().getFaviconServiceUrl()+host.replace("www.",""));
							icon = owner.toBufferedImage(new ImageIcon(url).getImage());
							candidates.add(icon);
						}
					}
				}
				else {
					//Default icon
					try {
						Connection.Response response = Jsoup
						    .connect(Properties.getInstance().getFaviconServiceUrl()+host.replace("www.",""))
						    .ignoreContentType(true)
						    .timeout(2000)
						    .execute();
						List<BufferedImage> icons = ICODecoder.read(new ByteArrayInputStream(response.bodyAsBytes()));
						if(mode == FaviconMode.BEST) {
							BufferedImage bestCandidate = null;
							Integer targetHeight = 32;
							if(FileUtils.isMac()) {
								int imageSize = Properties.getInstance().getImageSize();
								int extra = 2*(imageSize-16);
								targetHeight += extra;
							}
							for(BufferedImage candidate : icons) {
								if( bestCandidate == null || Math.abs(candidate.getHeight()-targetHeight) < Math.abs(bestCandidate.getHeight()-targetHeight)) {
									bestCandidate = candidate;
								}
							}
							icon = bestCandidate;
						}
						else {
							// LIST mode takes the decoded list as is.
							candidates = icons;
						}
					}
					catch(Exception e) {
						URL url = new URL(Properties.getInstance().getFaviconServiceUrl()+host.replace("www.",""));
						icon = owner.toBufferedImage(new ImageIcon(url).getImage());
						candidates = new ArrayList<BufferedImage>();
						candidates.add(icon);
					}
				}
				
				// In LIST mode the entry is not changed; callers read getCandidates instead.
				if(entry != null && mode==FaviconMode.BEST) {
					entry.setIcon(icon);
				}
			}
			catch (Exception e) {
				AppLogger.error(e);
			}
		}
	}


	/**
	 * Tries favicon.ico decoded as ICO, which may hold several sizes, then favicon.png as one
	 * image; sets candidates and returns true on the first that works.
	 */
	private boolean loadFavicon(String protocol, String host) {
		try {
			Connection.Response response = Jsoup
		    	.connect(protocol+"://"+host+"/favicon.ico")
		    	.ignoreContentType(true)
		    	.timeout(2000)
		    	.execute();
			
			candidates = ICODecoder.read(new ByteArrayInputStream(response.bodyAsBytes()));
			return true;
		}
		catch(Exception e) {
			try {
				URL url = new URL(protocol+"://"+host+"/favicon.png");
				BufferedImage image = owner.toBufferedImage(new ImageIcon(url).getImage());
				// A null image counts as a failed PNG load; exceptions from either step also end
				// in false.
				if(image == null)
					return false;
				candidates = new ArrayList<BufferedImage>();
				candidates.add(image);
				return true;
			}
			catch(Exception e2) {
				AppLogger.debug(e);
				AppLogger.debug(e2);
				return false;
			}
		}
	}
	
	
	/**
	 * Set only after run; in LIST mode only the service fallback's image load sets it.
	 */
	public BufferedImage getIcon() {
		return icon;
	}
	
	
	public List<BufferedImage> getCandidates() {
		return candidates;
	}
	
}
