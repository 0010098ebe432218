package de.sellatro.pwm.data;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.UnknownVersionException;
import de.sellatro.pwm.PasswordManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A PasswordEntry for PasswordManager
 */
public class PasswordEntry implements Cloneable, Comparable {

	/** index of passwordentry inside category */
	private int index = -1;

	/** The title of the entry. */
	private String title;

	/** The username for a given entry. */
	private String username;

	/** The remote server url. */
	private String url;

	/** The password for the given entry. */
	private String password;

	/** Some notes for a given entry. */
	private String notes;

	/** The strength of the password. */
	private PwdStrength strength;

	/** Icon to display */
	private BufferedImage icon;

	/** Some tags associated with this password. */
	private List tags;

	/** The date the password expires. */
	private Date expiry;

	/** The pwd's length. */
	private int passwordLength = 0;

	/** The mapping of custom fields, e.g.: "Key":"Value" */
	private LinkedHashMap customFields = new LinkedHashMap();

	/** Date this entry was last modified. */
	private Date modified;

	/** Date this entry was last accessed. */
	private Date accessed;

	/** Extras configured for this entry. */
	private Map extras = new LinkedHashMap();

	/** Labels for this password. */
    private Set labels = new LinkedHashSet();

	/** History entries for this password's old password. */
    private Set passwordHistory = new LinkedHashSet();

    /** Default constructor for (de)serialization purposes. */
	public PasswordEntry() {
		
	}
	
	/**
	 * Constructor for new PasswordEntry.
	 * @param title Title of the entry. 
	 * @param username Login name for the entry.
	 * @param url URL for this entry.
	 * @param password Login password for the entry.
	 * @param notes Some notes associated with the entry.
	 * @param strength Strength of the password.
	 * @param icon Icon associated with the entry.
	 * @param tagString Tags associated with the entry.
	 * @param expiry Expiry date of the password.
	 */
	public PasswordEntry(String title, 
							String username, 
							String url, 
							String password, 
							String notes, 
							PwdStrength strength, 
							BufferedImage icon, 
							String tagString,
							Date expiry) {
		
		this.title = title;
		this.username = username;
		this.url = url;
		this.password = password;
		if (password != null)
			this.passwordLength = password.length();
		this.notes = notes;
		this.strength = strength;
		this.icon = icon;
		this.expiry = expiry;
		
		this.customFields = new LinkedHashMap();
		
		parseTags(tagString);
		
		refreshTags();
	}
	
	/**
	 * PasswordEntry contructor.
	 * @param title Title of the entry. 
	 * @param username Login name for the entry.
	 * @param url URL for this entry.
	 * @param password Login password for the entry.
	 * @param passwordLength the length of the pwd
	 * @param notes Some notes associated with the entry.
	 * @param strength Strength of the password.
	 * @param icon Icon associated with the entry.
	 * @param tagString Tags associated with the entry.
	 * @param expiry Expiry date of the password.
	 */
	public PasswordEntry(String title, 
							String username, 
							String url, 
							String password, 
							int passwordLength, 
							String notes, 
							PwdStrength strength, 
							BufferedImage icon, 
							String tagString,
							Date expiry) {
		this(title, username, url, password, passwordLength, notes, strength, icon, tagString, expiry, new LinkedHashMap());
	}
	
	/**
	 * PasswordEntry contructor.
	 * @param title Title of the entry. 
	 * @param username Login name for the entry.
	 * @param url URL for this entry.
	 * @param password Login password for the entry.
	 * @param passwordLength the length of the pwd
	 * @param notes Some notes associated with the entry.
	 * @param strength Strength of the password.
	 * @param icon Icon associated with the entry.
	 * @param tagString Tags associated with the entry.
	 * @param expiry Expiry date of the password.
	 * @param customFields the custom field definition for this pwd-entry
	 */
	public PasswordEntry(String title, 
							String username, 
							String url, 
							String password, 
							int passwordLength, 
							String notes, 
							PwdStrength strength, 
							BufferedImage icon, 
							String tagString,
							Date expiry,
							LinkedHashMap customFields) {
		
		this.title = title;
		this.username = username;
		this.url = url;
		this.password = password;
		this.passwordLength = passwordLength;
		this.notes = notes;
		this.strength = strength;
		this.icon = icon;
		this.expiry = expiry;
		this.customFields = customFields;
		
		parseTags(tagString);
		
		refreshTags();
	}
	
	/**
	 * PasswordEntry contructor.
	 * @param title Title of the entry. 
	 * @param username Login name for the entry.
	 * @param url URL for this entry.
	 * @param password Login password for the entry.
	 * @param notes Some notes associated with the entry.
	 * @param strength Strength of the password.
	 * @param icon Icon associated with the entry.
	 * @param tags Tags associated with the entry.
	 * @param expiry Expiry date of the password.
	 * @param labels Labels of the entries
	 * @param pwdHistory Passwordhistory (hashed passwords in minimum)
	 * @param modified Date when entry was last modified
	 * @param accessed Date when entry was last accessed
	 */
	private PasswordEntry(String title, 
							String username, 
							String url, 
							String password,  
							String notes, 
							PwdStrength strength, 
							BufferedImage icon, 
							List tags,
							Date expiry,
							Set labels,
							Set pwdHistory,
							Date modified,
							Date accessed ) {
		
		this.title = title;
		this.username = username;
		this.url = url;
		this.password = password;
		if (password != null)
			this.passwordLength = password.length();
		this.notes = notes;
		this.strength = strength;
		this.icon = icon;
		this.tags = tags;
		this.expiry = expiry;
		this.labels = new LinkedHashSet(labels);
		this.passwordHistory = new LinkedHashSet(pwdHistory);
		this.modified = modified;
		this.accessed = accessed;
		
	}
	
	/**
	 * Set the index of the password-entry.
	 * @param index index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Retrieve index of the password-entry.
	 * @return int index
	 */
	public int getIndex() {
		return this.index;
	}
	
	/**
	 * Reparse tags.
	 */
	private void refreshTags() {
		// form tags
		String tagString = "";
		
		if (this.tags != null && !this.tags.isEmpty()) {
			for (Iterator i = this.tags.iterator(); i.hasNext();) {
				tagString += (String)i.next() + " ";
			}
		}
		
		// create tags for the entry
		this.parseTags(tagString + "," + (this.notes != null?this.notes : "") + "," + (this.url != null?this.url : ""));

	}
	
	/**
	 * Parse tags into words.
	 * @param tagString String to parse for tags.
	 */
	private void parseTags(String tagString) {
		this.tags = new ArrayList();
		
		if (tagString == null || tagString.length() == 0)
			return;
		
		// split tags and add them to the pwd-entry
		String[] temp = tagString.split("[ ,]");
		
		for (int i = 0; i < temp.length;i++) {
			if (temp[i].trim().length() > 0) {
				// check if tag already exists in the entry
				if (!this.tags.contains(temp[i].trim())) {
					this.tags.add(temp[i].trim());
				}
			}
		}
	}
	
	/**
	 * @return Returns the notes of the password Entry
	 */
	public String getNotes() {
		return this.notes;
	}
	
	
	/**
	 * @return Returns the icon of the password Entry
	 */
	public BufferedImage getIcon() {
		return this.icon;
	}
	
	/**
	 * @param icon The icon to set.
	 */
	public void setIcon(BufferedImage icon) {
		this.icon = icon;
	}
	
	/**
	 * @return Returns the username of the password Entry
	 */
	public String getUsername() {
		return this.username;
	}
	
	/**
	 * @param username The username to set.
	 */
	public void setUsername(String username) {
		this.username = username;
		this.refreshTags();
	}
	
	/**
	 * @return Returns the title of the password Entry.
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * Set the title.
	 * @param title Title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @return Returns the password of the password Entry.
	 */
	public String getPassword() {
		return this.password;
	}
	
	
	/**
	 * Set the password only.
	 * @param password Password of this entry.
	 */
	public void setPasswordText(String password) {
		this.password = password;
	}
	
	/**
	 * Set the password and strength.
	 * @param password Password of the entry. 
	 * @param strength Strength of the password.
	 */
	public void setPasswordAndStrength(String password, PwdStrength strength) {
		this.password = password;
		this.strength = strength;
		this.passwordLength = password.length();
	}
	
	/**
	 * @return Returns the length of the password.
	 */
	public int getPasswordLength() {
		return this.passwordLength;
	}
	
	/**
	 * @return Returns the strength of the password.
	 */
	public PwdStrength getStrength() {
		return this.strength;
	}
	
	/**
	 * @return Returns the URL of the entry.
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Set the URL.
	 * @param url URL to set.
	 */
	public void setUrl(String url) {
		this.url = url;
		this.refreshTags();
	}
	
	/**
	 * Set the notes and tags.
	 * @param tagString Tags to set.
	 * @param notes Some notes for the entry.
	 */
	public void setTagsAndNotes(String tagString, String notes) {
		this.notes = notes;
		this.parseTags(tagString);
		this.refreshTags();
	}
	
	/**
	 * @return Returns the expiry date.
	 */
	public Date getExpiry() {
		return expiry;
	}
	
	/**
	 * Set the expiry date.
	 * @param expiry Date to set.
	 */
	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}
	
	/**
	 * @return Returns the custom fields mapping.
	 */	
	public LinkedHashMap<String, String> getCustomFields() {
		return customFields;
	}
	
	
	/**
	 * Set the custom fields for this pwd-entry
	 * @param customFields linked hashmap of definitions
	 */
	public void setCustomFields(LinkedHashMap customFields) {
		if (customFields == null)
			customFields = new LinkedHashMap();
		this.customFields = customFields;
	}
	
	/**
	 * @return Map extras
	 */
	public Map<String, byte[]> getExtras() {
		return this.extras;
	}
	
	/**
	 * @param extras Extras to set.
	 */
	public void setExtras(Map extras) {
		if (extras == null)
			extras = new LinkedHashMap();
		this.extras = extras;
	}

	/**
	 * Retrieve list of labels' ids the password-entry owns
	 * @return Set of labels
	 */
	public Set getLabels() {
		return this.labels;
	}

	/**
	 * Set the list of labels of the password-entry.
	 * @param labels Set of labels
	 */
	public void setLabels(Set labels) {
		if (labels == null) labels = new LinkedHashSet();
		this.labels = labels;
	}

	/**
	 * Add a label to the password-entry.
	 * @param label Id of the label.
	 * @return <tt>true</tt> if passwordentry did not already contain the specified element
	 */
	public boolean addLabel(String label) {
		return this.labels.add(label);
	}
	
	/**
	 * Retrieve password-history of the password-entry
	 * @return Set of passwordhistory
 	 */
	public Set getPasswordHistory() {
		return this.passwordHistory;
	}
	
	/**
	 * Set the list of history-old-passwords.
	 * @param pwdHistory Set of old passwords
	 */
	public void setPasswordHistory(Set pwdHistory) {
		if (pwdHistory == null)
			pwdHistory = new LinkedHashSet();
		this.passwordHistory = pwdHistory;
	}
	
	/**
	 * Add a new historyentry to the password
	 * @param pwd new pwd of the entry  
	 * @return <tt>true</tt> if passwordentry did not already contain the specified element 
	 */
	public boolean addPasswordHistory(String pwd) {
		return this.passwordHistory.add(pwd);
	}

	/**
	 * @return Returns the modified date.
	 */
	public Date getModified() {
		return modified;
	}
	
	public void setModified(Date date) {
		this.modified = date;
	}

	/**
	 * @return Returns the last access-date.
	 */
	public Date getAccessed() {
		return accessed;
	}
	
	public void setAccessed(Date date) {
		this.accessed = date;
	}
	
	/**
	 * Get tags joined together.
	 * @return All tags in a list.
	 */
	public String joinTags() {
		StringBuilder s = new StringBuilder();
		int z = this.tags.size();
		
		for (int i = 0; i < z; ++i) {
			s.append((String)this.tags.get(i)).append(",");
		}
		
		if (z > 0) {
			s.deleteCharAt(s.length()-1);
		}
		return s.toString();
	}

	/**
	 * Get tags.
	 * @return All tags.
	 */
	public List getTags() {
		return this.tags;
	}
	
	/**
	 * Check for equality.
	 */
	@Override
	public boolean equals(Object pwdEntry) {
		if (pwdEntry instanceof PasswordEntry) {
			return ((PasswordEntry)pwdEntry).getTitle().equalsIgnoreCase(this.title);
		}
		return false;
	}
	
	/**
	 * Compare with another pwd-entry by index, then by title.
	 * @param pwdEntry PasswordEntry to compare with.
	 */
	public int compareOrder(PasswordEntry pwdEntry) {
		if (this.index == -1 && pwdEntry.index == -1) {
			return (this.getTitle().compareToIgnoreCase(pwdEntry.getTitle()));
		} else if (this.index == -1) {
			return 1;
		} else if (pwdEntry.index == -1) {
			return -1;
		} else {
			// compare index
			return (this.index < pwdEntry.index 
						? -1 
						: (this.index == pwdEntry.index 
								? this.getTitle().compareToIgnoreCase(pwdEntry.getTitle())
								: 1));
		}
	}
	
	/**
	 * Clone the password-entry.
	 */
	@Override
	public Object clone() {
		PasswordEntry cp = new PasswordEntry(this.title, 
								this.username, 
								this.url, 
								this.password, 
								this.notes, 
								this.strength, 
								this.icon, 
								this.tags, 
								this.expiry, 
								this.labels, 
								this.passwordHistory, 
								this.modified, 
								this.accessed);
		cp.setCustomFields(new LinkedHashMap(this.customFields));
		cp.setExtras(new LinkedHashMap(this.extras));
		
		return cp;
	}
	
	/**
	 * Write this entry to a stream.
	 * @param stream Stream to write to.
	 * @throws IOException On an I/O error.
	 */
	public void write(ObjectOutputStream stream) throws IOException {
		FileUtils.writeString(this.title, stream);
		FileUtils.writeString(this.username, stream);
		FileUtils.writeString(this.url, stream);
		FileUtils.writeString(this.password, stream);
		FileUtils.writeString(this.notes, stream);
		
		FileUtils.writeString(this.strength.name(),stream);
		
		stream.writeBoolean(this.expiry != null);
		if (this.expiry != null) {
			stream.writeLong(this.expiry.getTime());
		}
		
		// write each custom field: key/value
		stream.writeInt(this.customFields.size());
		for (Iterator i = this.customFields.keySet().iterator(); i.hasNext();) {
			String key = (String)i.next();
			
			FileUtils.writeString(key, stream);
			FileUtils.writeString((String)this.customFields.get(key), stream);
		}
		
		if (this.modified != null) {
			stream.writeLong(this.modified.getTime());
		} else {
			stream.writeLong(0);
		}
		
		if (this.accessed != null) {
			stream.writeLong(this.accessed.getTime());
		} else {
			stream.writeLong(0);
		}
	}

	/**
	 * Read this entry from a stream.
	 * @param stream Stream to read from.
	 * @param version Version of the file.
	 * @throws UnknownVersionException if the file version is unsupported.
	 * @throws IOException On an I/O error.
	 * @throws ClassNotFoundException if a class cannot be loaded.
	 */
	public void read(ObjectInputStream stream, String version) 
						throws UnknownVersionException, IOException, ClassNotFoundException {
		if(version.equals(PasswordManager.cipherVersion) || version.equals("2.1.0")) { 
			this.title = FileUtils.readString(stream);
			this.username = FileUtils.readString(stream);
			this.url = FileUtils.readString(stream);
			this.password = FileUtils.readString(stream);
			this.passwordLength = this.password.length();
			this.notes = FileUtils.readString(stream);
	
			this.strength = PwdStrength.valueOf(FileUtils.readString(stream));
			
			if (stream.readBoolean()) {
				this.expiry = new Date(stream.readLong());
			}

			// New custom fields
			int customFieldsCount = stream.readInt();
			this.customFields = new LinkedHashMap(customFieldsCount);
			for (int j = 0; j < customFieldsCount; ++j) {
				this.customFields.put(FileUtils.readString(stream),FileUtils.readString(stream));
			}
			
			long modified = stream.readLong();
			this.modified = (modified == 0?null:new Date(modified));
			
			long accessed = stream.readLong();
			this.accessed = (accessed == 0?null:new Date(accessed));
			
			this.refreshTags();
		} else {
			// read in old version
			this.readLegacy(stream,version);
		}
	}
	
	/**
	 * Read this entry in a legacy format.
	 */
	private void readLegacy(ObjectInputStream stream, String version) 
					throws UnknownVersionException, IOException, ClassNotFoundException {
		if(version.equals("1.0.0") || version.equals("1.0.5") || version.equals("1.0.7") || 
			version.equals("1.0.8") || version.equals("1.0.11") || version.equals("1.0.15")) {
			this.title = stream.readUTF();
			this.username = stream.readUTF();
			this.url = stream.readUTF();
			this.password = stream.readUTF();
			this.passwordLength = this.password.length();
			this.notes = stream.readUTF();
			
			this.strength = (PwdStrength)stream.readObject();
			
			this.tags = (List) stream.readObject();
		} else if(version.equals("1.7.7") || version.equals("1.6.3") || version.equals("1.6.2") || 
				version.equals("1.5.7") || version.equals("1.4.1") || version.equals("1.4.0") || 
				version.equals("1.2.9") || version.equals("1.0.20") || version.equals("1.0.23") || 
				version.equals("1.1.0") || version.equals("1.1.3") || version.equals("1.1.4") || 
				version.equals("1.2.7") || version.equals("1.2.8")) {
			this.title = stream.readUTF();
			this.username = stream.readUTF();
			this.url = stream.readUTF();
			this.password = stream.readUTF();
			this.passwordLength = this.password.length();
			this.notes = stream.readUTF();
			
			this.strength = (PwdStrength)stream.readObject();
			
			this.tags = (List) stream.readObject();

			if (stream.readBoolean()) {
				this.expiry = new Date(stream.readLong());
			}
			
		} else if(version.equals("1.7.8")) {
			this.title = FileUtils.readString(stream);
			this.username = FileUtils.readString(stream);
			this.url = FileUtils.readString(stream);
			this.password = FileUtils.readString(stream);
			this.passwordLength = this.password.length();
			this.notes = FileUtils.readString(stream);
			
			this.strength = PwdStrength.valueOf(FileUtils.readString(stream));
			
			int countTags = stream.readInt();
			this.tags = new ArrayList();
			for (int i = 0; i < countTags; ++i) {
				this.tags.add(FileUtils.readString(stream));
			}
			
			if (stream.readBoolean()) {
				this.expiry = new Date(stream.readLong());
			}

		} else if(version.equals("2.0.1") || version.equals("2.0.0")){
			this.title = FileUtils.readString(stream);
			this.username = FileUtils.readString(stream);
			this.url = FileUtils.readString(stream);
			this.password = FileUtils.readString(stream);
			this.passwordLength = this.password.length();
			this.notes = FileUtils.readString(stream);
			
			this.strength = PwdStrength.valueOf(FileUtils.readString(stream));
			
			int countTags = stream.readInt();
			this.tags = new ArrayList();
			for (int i = 0; i < countTags; ++i) {
				this.tags.add(FileUtils.readString(stream));
			}
			
			if (stream.readBoolean()) {
				this.expiry = new Date(stream.readLong());
			}

			// read each custom field: key/value
			int fields = stream.readInt();
			this.customFields = new LinkedHashMap(fields);
			for (int i = 0; i < fields; ++i) {
				this.customFields.put(FileUtils.readString(stream),FileUtils.readString(stream));
			} 

			long modified = stream.readLong();
			this.modified = (modified == 0?null:new Date(modified));
			
			long accessed = stream.readLong();
			this.accessed = (accessed == 0?null:new Date(accessed));

			this.refreshTags();
			
		} else {
			throw new UnknownVersionException(version);
		}
	}
	
	/**
	 * Compare this entry to another one by a certain field.
	 * @param entry Entry to compare this one to.
	 * @param field Field to compare.
	 * @return Integer describing the ordering of this one and the given entry.
	 */
	public int compareByField(PasswordEntry entry, int field) {
		switch (field) {
			case 0:
				return 0;
			case 1:
				return this.title.toUpperCase().compareTo(entry.title.toUpperCase());
			// A missing username, website or note sorts as an empty one.
			case 2:
				return Objects.toString(this.username, "").toUpperCase().compareTo(Objects.toString(entry.username, "").toUpperCase());
			case 3:
				return Objects.toString(this.url, "").toUpperCase().compareTo(Objects.toString(entry.url, "").toUpperCase());
			case 5:
				return Objects.toString(this.notes, "").toUpperCase().compareTo(Objects.toString(entry.notes, "").toUpperCase());
		}
		return 0;
	}
	
	/**
	 * Compare this entry to another.
	 * @param o Object to compare to - must be a PasswordEntry.
	 * @return Integer describing the ordering of this 
	 * 			entry and the other.
	 */
	@Override
	public int compareTo(Object o) {
		return this.compareOrder((PasswordEntry)o);
	}
}
