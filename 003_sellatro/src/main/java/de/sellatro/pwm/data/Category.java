package de.sellatro.pwm.data;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.UnknownVersionException;
import de.sellatro.pwm.PasswordManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A category for password entries.
 */
public class Category implements Cloneable, Comparable {

	/** Index of this category inside its container */
	private int index = -1;

	/** The name of this category */
	private String name;

	/** The icon of the category */
	private BufferedImage icon;

	/** Entries registered by upper-cased title and tags */
	private HashMap entriesByKey;
	
	/** default constructor for (de)serialization */
	public Category() {
	}
	
	/**
	 * Default constructor
	 * @param name Name for the category
	 * @param icon Icon for the category
	 */
	public Category(String name,BufferedImage icon) {
		this.name = name;
		this.icon = icon;
		this.entriesByKey = new HashMap();
	}
	
	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Write this category to a stream.
	 * @param stream Stream to write to.
	 * @throws IOException On an I/O error.
	 */
	public void write(ObjectOutputStream stream) throws IOException {
		List entries = this.getSortedEntries();
		
		FileUtils.writeString(this.name, stream);
		
		stream.writeInt(entries.size());
		
		for (Iterator i = entries.iterator(); i.hasNext();) {
			((PasswordEntry)i.next()).write(stream);
		}
	}
	
	/**
	 * Read this category from a stream.
	 * @param stream Stream to read from.
	 * @param version Version of the file.
	 * @throws UnknownVersionException if the file version is unsupported.
	 * @throws IOException On an I/O error.
	 * @throws ClassNotFoundException if a class cannot be loaded.
	 */
	public void read(ObjectInputStream stream, String version) throws UnknownVersionException, IOException, ClassNotFoundException {

		if(version.equals(PasswordManager.cipherVersion) || version.equals("2.1.0") || version.equals("2.0.1") || 
				version.equals("2.0.0") || version.equals("1.7.8")) {
			this.entriesByKey = new HashMap();
			
			this.name = FileUtils.readString(stream);
			
			int count = stream.readInt();
			for (int i = 0; i < count; ++i) {
				PasswordEntry entry = new PasswordEntry();
				entry.read(stream, version);
				this.addEntry(entry);
			}
		} else {
			// read in old version
			this.readLegacy(stream,version);
		}
	}

	/**
	 * Read the category in a legacy format.
	 */
	private void readLegacy(ObjectInputStream stream, String version) 
							throws UnknownVersionException, IOException,
									ClassNotFoundException {
		if(version.equals("1.5.7") || version.equals("1.4.1") || version.equals("1.4.0") || version.equals("1.2.9") || 
				version.equals("1.0.20") || version.equals("1.0.23") || version.equals("1.1.0") || version.equals("1.1.3") || 
				version.equals("1.1.4") || version.equals("1.2.7") || version.equals("1.2.8") ||
				version.equals("1.0.0") || version.equals("1.0.5") || version.equals("1.0.7") || 
				version.equals("1.0.8") || version.equals("1.0.11") || version.equals("1.0.15")) {
			this.entriesByKey = new HashMap();
			
			this.name = (String)stream.readObject();
			
			int count = stream.readInt();
			for (int i = 0; i < count; ++i) {
				PasswordEntry entry = new PasswordEntry();
				entry.read(stream, version);
				this.addEntry(entry);
			}
		} else if(version.equals("1.7.7") || version.equals("1.6.3") || version.equals("1.6.2")){
			this.entriesByKey = new HashMap();
			
			int nameLength = stream.readInt();
			this.name = "";
			for (int i = 0; i < nameLength; ++i) {
				this.name += stream.readChar();
			}
			
			int count = stream.readInt();
			for (int i = 0; i < count; ++i) {
				PasswordEntry entry = new PasswordEntry();
				entry.read(stream, version);
				this.addEntry(entry);
			}
		} else {
			throw new UnknownVersionException(version);
		}
	}
	
	
	/**
	 * Retrieve an entry by key.
	 * @param key Key to search for.
	 * @return Entry found, or <code>null</code> otherwise.
	 */
	public PasswordEntry getEntry(String key) {
		if (key == null || key.length() == 0)
			return null;
		
		Object o = entriesByKey.get(key.toUpperCase());
		if (o != null) {
			List entries = (List)o;

			for (int i = 0; i < entries.size(); ++i) {
				// Look for an entry with exact title
				if (((PasswordEntry)entries.get(i)).getTitle().equalsIgnoreCase(key))
					return (PasswordEntry)entries.get(i);
			}
		}
		
		// Not found!
		return null;
	}
	
	/**
	 * Retrieve entries by key.
	 * @param key Key to search for.
	 * @return Entries found, or <code>null</code> otherwise.
	 */
	@SuppressWarnings("unchecked")
	public List getEntries(String key) {
		if (key == null)
			return null;
		
		List destList = null;
		Object o = entriesByKey.get(key.toUpperCase());
		if (o != null) {
			destList = (List)o;
		}

		return destList;
	}

	/**
	 * Search for entries.
	 * @param key Key to search for.
	 * @return List of matching entries.
	 */
	@SuppressWarnings("unchecked")
	public List search(String key) {
		if (key == null || key.length() == 0)
			return null;

		List destList = new ArrayList();
		for (Iterator i = entriesByKey.keySet().iterator(); i.hasNext();) {
			String check = (String)i.next();
			if (check.indexOf(key.toUpperCase()) > -1)
				destList.addAll((List)entriesByKey.get(check));
		}

		// Strip duplicates
		ArrayList destListResult = new ArrayList(new LinkedHashSet(destList) );
		Collections.sort(destListResult);
		return destListResult;
	} 

	
	/**
	 * Add an entry.
	 * @param entry Entry to add.
	 * @return <code>true</code> if successful, <code>false</code> otherwise
	 */
	public boolean addEntry(PasswordEntry entry) {
		if (entry == null || entry.getTitle() == null || entry.getTitle().length() == 0)
			return false;
		
		List entries = (List)entriesByKey.get(entry.getTitle().toUpperCase());
		if (entries != null && entries.contains(entry)) {
			return false;
		}
		
		
		List tags = entry.getTags();
		
		// Register the entry by tag
		for (int i = 0; i < tags.size(); ++i) {
			String tag = (String)tags.get(i);
			
			// Do not add titles twice...
			if (tag.equalsIgnoreCase(entry.getTitle()))
				continue;
			
			entries = (List)entriesByKey.get(tag.toUpperCase());
			if (entries == null) {
				entries = new ArrayList();
				entries.add(entry);
				this.entriesByKey.put(tag.toUpperCase(),entries);
			} else {
				entries.add(entry);
			}
		}
		
		// And now, add the entry by title
		entries = (List)entriesByKey.get(entry.getTitle().toUpperCase());
		if (entries == null) {
			entries = new ArrayList();
			entries.add(entry);
			this.entriesByKey.put(entry.getTitle().toUpperCase(),entries);
		} else {
			entries.add(entry);
		}
		
		// determine index - default: add last
		if (entry.getIndex() == -1 || entry.getIndex() >= this.getSortedEntries().size()) {
			entry.setIndex(this.getSortedEntries().size() - 1);
		} else if (entry.getIndex() < this.getSortedEntries().size() - 1) {
			shiftIndexes(entry, true);
		}
		
		return true;
	}
	
	/**
	 * Shift index for the passwordentries in the category
	 * @param entry PasswordEntry-Entry to alter
	 * @param forward Indicates the direction true->forward,false->backward 
	 */
	private void shiftIndexes(PasswordEntry entry, boolean forward) {
		List entries = this.getSortedEntries();
		PasswordEntry iterEntry;
		
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			iterEntry = (PasswordEntry) i.next();
			
			if (!iterEntry.equals(entry)) {
				if (iterEntry.getIndex() >= entry.getIndex()) {
					iterEntry.setIndex(iterEntry.getIndex() + (forward ? 1 : -1) );
				}
			}
		}
	}

	/**
	 * Move entry in category
	 * @param entry PasswordEntry to move
	 * @param newIndex New index for the PasswordEntry
	 */
	public void moveEntry(PasswordEntry entry, int newIndex) {
		List entries = this.getSortedEntries();
		
		if (newIndex >= entries.size() || newIndex == -1)
			newIndex = entries.size() - 1;
		
		PasswordEntry iterEntry;
		
		if (newIndex < entry.getIndex()) {
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				iterEntry = (PasswordEntry) i.next();

				if (!iterEntry.equals(entry)) {				
					if (iterEntry.getIndex() >= newIndex && iterEntry.getIndex() <= entry.getIndex()) {
						iterEntry.setIndex(iterEntry.getIndex()+1);
					}
				}
			}

		} else if (newIndex > entry.getIndex()) {
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				iterEntry = (PasswordEntry) i.next();

				if (!iterEntry.equals(entry)) {				
					if (iterEntry.getIndex() <= newIndex && iterEntry.getIndex() >= entry.getIndex()) {
						iterEntry.setIndex(iterEntry.getIndex()-1);
					}
				}
			}			
		}
		
		entry.setIndex(newIndex);
		
	}
	
	/**
	 * Remove an entry.
	 * @param entry Entry to remove.
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean removeEntry(PasswordEntry entry) {
		if (entry == null || entry.getTitle() == null || entry.getTitle().length() == 0)
			return false;
		
		List entries = (List)entriesByKey.get(entry.getTitle().toUpperCase());
		if (entries == null)
			return false;

		List allEntries = this.getSortedEntries(); 
		if (entry.getIndex() > -1 || entry.getIndex() < allEntries.size() - 1) {
			shiftIndexes(entry, false);
		}
		
		List tags = entry.getTags();
		
		// Deregister the entry by tag
		for (int i = 0; i < tags.size(); ++i) {
			String tag = (String)tags.get(i);

			// Titles are deregistered below
			if (tag.equalsIgnoreCase(entry.getTitle()))
				continue;			
			
			List tagEntries = (List)entriesByKey.get(tag.toUpperCase());
			if (tagEntries == null)
				continue;
			
			for (int j = 0, n = tagEntries.size(); j < n; ++j) {
				if(((PasswordEntry)tagEntries.get(j)).getTitle().equalsIgnoreCase(entry.getTitle())) {
					tagEntries.remove(j);
					--j;
					--n;
				}
			}
			
			if (tagEntries.isEmpty()) {
				this.entriesByKey.remove(tag.toUpperCase());
			}
		}
		
		// And now, remove the entry by title
		for (int i = 0, n = entries.size(); i < n; ++i) {
			if(((PasswordEntry)entries.get(i)).getTitle().equalsIgnoreCase(entry.getTitle())) {
				entries.remove(i);
				
				// Last entry? Remove the list then.
				if (entries.isEmpty()) {
					this.entriesByKey.remove(entry.getTitle().toUpperCase());
				}
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Remove an entry.
	 * @param key Name of the entry to remove.
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean removeEntryByName(String key) {
		if (key == null || key.length() == 0)
			return false;
		
		// Remove by object
		return removeEntry(this.getEntry(key));
	}
	
	/**
	 * Get the category icon.
	 * @return Icon.
	 */
	public BufferedImage getIcon() {
		return this.icon;
	}
	
	/**
	 * Set the category icon.
	 * @param icon Icon to use.
	 */
	public void setIcon(BufferedImage icon) {
		this.icon = icon;
	}
	
	/**
	 * Get the name of the category.
	 * @return Name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Set the name of the category.
	 * @param name Name to use.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get all entries of the category, sorted by index, then by title.
	 * @return List of entries.
	 */
	public List<PasswordEntry> getSortedEntries() {
		List destList = new ArrayList();
		
		// Iterate over all keys
		for (Iterator i = entriesByKey.keySet().iterator(); i.hasNext();) {
			String check = (String)i.next();
			
			for (Iterator j = ((List)entriesByKey.get(check.toUpperCase())).iterator(); j.hasNext();) {
				PasswordEntry test = (PasswordEntry)j.next();
				if (test.getTitle().equalsIgnoreCase(check)) {
					destList.add(test);
					break;
				}
			}
		}
		
		// Sort entries
		Collections.sort(destList);
		return destList;
	}
	
	/**
	 * Rename an entry.
	 * @param entry Entry to rename.
	 * @param newTitle New title of the entry.
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean renameEntry(PasswordEntry entry, String newTitle) {
		if (entry == null || entry.getTitle().length() == 0)
			return false;
		
		if (newTitle == null || newTitle.length() == 0)
			return false;
		
		// Avoid renaming a title to the same
		if (entry.getTitle().equalsIgnoreCase(newTitle))
			return false;
		
		boolean removed = false;
		
		// Removed entry by reference
		if (entriesByKey.containsKey(entry.getTitle().toUpperCase())) {
			List entries = (List)entriesByKey.get(entry.getTitle().toUpperCase());

			for (int i = 0, n = entries.size(); i < n; ++i) {
				if(((PasswordEntry)entries.get(i)).getTitle().equalsIgnoreCase(entry.getTitle())) {
					entries.remove(i);
					
					// Empty? Remove list then
					if (entries.isEmpty()) {
						this.entriesByKey.remove(entry.getTitle().toUpperCase());
					}
					
					removed = true;
					break;
				}
			}
			
			if (!removed)
				return false;
		} else {
			// Entry was not found
			return false;
		}

		entry.setTitle(newTitle);

		// Create key
		List entries = (List)entriesByKey.get(newTitle.toUpperCase());
		if (entries == null) {
			entries = new ArrayList();
			entries.add(entry);
			this.entriesByKey.put(newTitle.toUpperCase(),entries);
		} else {
			// Add entry to list
			entries.add(entry);
		}
		
		return removed;
	}
	
	/**
	 * Rename an entry.
	 * @param oldTitle Title of entry to rename.
	 * @param newTitle New title of the entry.
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean renameEntryByName(String oldTitle, String newTitle) {
		if (oldTitle == null || oldTitle.length() == 0)
			return false;
		
		return renameEntry(getEntry(oldTitle), newTitle);
	}
	
	/**
	 * Compare with a category.
	 */
	@Override
	public boolean equals(Object category) {
		if (category instanceof Category)
			return ((Category)category).getName().equalsIgnoreCase(this.getName());
		return false;
	}
	
	/**
	 * Clone this instance (name and icon only).
	 */
	@Override
	public Object clone() {
		Category cp = new Category(this.name,this.icon);
		
		return cp;
	}

	/**
	 * Compare the category to another by index, then by name.
	 * @param category Category to compare with.
	 */
	public int compareOrder(Category category) {
		if (this.index == -1 && category.index == -1) {
			return this.name.compareToIgnoreCase(category.name);
		} else if (this.index == -1) {
			return 1;
		} else if (category.index == -1) {
			return -1;
		} else {
			// compare index
			return (this.index < category.index 
				? -1 
				: (this.index == category.index 
					? this.name.compareToIgnoreCase(category.name)
					: 1));
		}
	}

	/**
	 * Compare with another category.
	 */
	@Override
	public int compareTo(Object object) {
		return this.compareOrder((Category)object);
	}
	
}
