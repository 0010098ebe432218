package de.sellatro.pwm.data;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
* This is container for ALL entrydetails.
*/
public class EntryDetails { 

 /** The title of the entry. */
 public String title;
 
 /** The username for a given entry. */
 public String username;
 
 /** The remote server url associated with this entry. */
 public String url;
 
 /** The password for the given entry. */
 public String password;
 
 /** Some notes for a given entry. */
 public String notes;
 
 /** The icon of the entry. */
 public BufferedImage icon;
 
 /** Some tags associated with this password. */
 public String tags;
 
 /** The date the password expires. */
 public Date expiry;
 
 /** The category the entry resides in. */
 public Category category;
 
 /** Custom fields, assigned to an entry. */
 public LinkedHashMap customFields = new LinkedHashMap();
 
 /** Date, the entry was last modified. */
 public Date modified;
 
 /** Date, the entry was last accessed. */
 public Date accessed;
 
 /** Container for extra-values. */
 public Map extras = new LinkedHashMap();
 
 /** Dirty flag. */
 public boolean dirty = false;
 
 /**
  * Default EntryDetails-Constructor.
  * @param title Title of the entry.
  * @param username Username for the entry.
  * @param url Url for the entry.
  * @param password Password for the entry.
  * @param notes Some notes for the entry.
  * @param icon Icon for the entry.
  * @param tags Tags associated with the entry.
  * @param expiry Expiry date of the password.
  * @param category Category in which the entry resides.
  */
 public EntryDetails(String title, 
                     String username, 
                     String url,
                     String password,
                     String notes,                 
                     BufferedImage icon,
                     String tags,
                     Date expiry,
                     Category category) {
   
   this.title = title;
   this.username = username;
   this.url = url;
   this.password = password;
   this.notes = notes;
   this.icon = icon;
   this.tags = tags;
   this.expiry = expiry;
   this.category = category;
 }
 
 /**
  * Default constructor.
  */
 public EntryDetails() {
   
 }
 
 /**
  * Construct from PasswordEntry.
  * @param entry Entry to construct from.
  * @param category Category where the entry resides in.
  */
 public EntryDetails(PasswordEntry entry, Category category) {
   this.title = entry.getTitle();
   this.username = entry.getUsername();
   this.url = entry.getUrl();
   this.password = entry.getPassword();
   this.notes = entry.getNotes();
   this.icon = entry.getIcon();
   this.tags = entry.joinTags();
   this.expiry = entry.getExpiry();
    
   this.category = category;
   
   this.customFields = entry.getCustomFields();
   this.extras = entry.getExtras();
   this.modified = entry.getModified();
   this.accessed = entry.getAccessed();
 }
 
}
