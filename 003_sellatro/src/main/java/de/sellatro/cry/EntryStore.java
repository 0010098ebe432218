/*
 * Holds password entries in named groups, a list of favorite entry titles and a separate plugin
 * category, and tracks whether anything has changed. Groups sit in a map keyed by their
 * upper-cased name, so group lookups ignore case. Each group carries an index, and
 * getSortedGroups, addGroup, removeGroup and setGroupPosition keep these indexes in step when
 * groups come, go or move. Entry titles act as keys across the whole store: addEntryToGroup
 * refuses a title that any group already holds. Favorites are remembered by title, so removing,
 * renaming, moving or replacing an entry also updates the favorite list. Changes to groups,
 * entries and favorites set the modified flag, while plugin entries use a separate flag, and
 * hasChanges reports either.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.PwdStrength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryStore {

    /**
     * Maps each upper-cased group name to its Category; it is a raw type, so every read casts to
     * Category.
     */
    private HashMap groups;
    /**
     * Titles of favorite entries in the order they were added; addFavoriteName keeps duplicates
     * out.
     */
    private List<String> favoriteNames;
    /**
     * Set by changes to groups, entries or favorites; only setModified can clear it again.
     */
    private boolean modified = false;
    /**
     * Set by addPluginEntry and cleared by clearPluginEntries, kept apart from modified so that
     * hasOnlyPluginChanges can tell the two kinds of change apart.
     */
    private boolean pluginsModified = false;

    /**
     * Shared marker categories; getEntriesOfGroup compares against all by identity and then
     * returns every entry instead of one group's entries.
     */
    public static final de.sellatro.pwm.data.Category all = new de.sellatro.pwm.data.Category();
    public static final de.sellatro.pwm.data.Category favorites = new de.sellatro.pwm.data.Category();
    public static final de.sellatro.pwm.data.Category searchResults = new de.sellatro.pwm.data.Category();
    /**
     * Per-store category for plugin entries, never put into the groups map, so it does not appear
     * in group lists, entry searches or getAllEntries.
     */
    public final de.sellatro.pwm.data.Category plugins = new de.sellatro.pwm.data.Category("PLUGINS", null);

    public EntryStore() {
        groups = new HashMap<>();
        favoriteNames = new ArrayList<>();
    }

    public boolean addFavorite(de.sellatro.pwm.data.PasswordEntry entry) {
        if (entry != null) {
            return addFavoriteName(entry.getTitle());
        }
        return false;
    }

    /**
     * Rejects null, empty and already listed names; it returns true only when the name was
     * actually appended.
     */
    public boolean addFavoriteName(String name) {
        if (name != null && name.length() != 0) {
            if (!favoriteNames.contains(name)) {
                if (favoriteNames.add(name)) {
                    modified = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void removeFavorite(de.sellatro.pwm.data.PasswordEntry entry) {
        if (entry != null) {
            removeFavoriteName(entry.getTitle());
        }
    }

    public void removeFavoriteName(String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        // The modified flag is set even when the name was not in the list.
        favoriteNames.remove(name);
        modified = true;

    }

    /**
     * Returns the entries for all names in the name list of this {@link EntryStore} as an array.
     *
     * @return an array of the entries for all listed names
     */
    public de.sellatro.pwm.data.PasswordEntry[] getFavoriteEntries() {
        // Resolves each listed title through getEntryByName, one array slot per listed name; a
        // title whose entry no longer exists yields null, so the array may contain null slots.
        List<PasswordEntry> entries = new ArrayList<>();
        for (String name : favoriteNames) {
            entries.add(getEntryByName(name));
        }
        return entries.toArray(new PasswordEntry[]{});
    }

    public List<String> getFavoriteNames() {
        // Returns the field itself, so changes made through this list bypass the modified flag.
        return favoriteNames;
    }

    public List findEntries(String what) {
        if (what == null || what.length() == 0) {
            return new ArrayList<>();
        }

        List<PasswordEntry> entryList = new ArrayList<>();

        // Groups are visited in sorted order, so matches come out group by group in that order;
        // how a group matches the text is decided by Category.search.
        for (Category group : getSortedGroups()) {
            List entries = group.search(what);
            if (entries != null) {
                entryList.addAll(entries);
            }
        }
        return entryList;
    }

    /**
     * Returns the group's search result directly, or a new empty list for blank input, an unknown
     * group or a null result.
     */
    public List getEntriesInGroup(String what, String group) {
        if (what == null || group == null || group.length() == 0 || what.length() == 0) {
            return new ArrayList<>();
        }

        // Upper-casing matches the map key, so "work" finds a group named "Work".
        Category g = (Category) groups.get(group.toUpperCase());
        if (g != null) {
            List entries = g.search(what);
            if (entries != null) {
                return entries;
            }
        }
        return new ArrayList<>();

    }

    /**
     * Looks up one entry by title via Category.getEntry inside the named group, returning null for
     * blank input or an unknown group.
     */
    public PasswordEntry getEntryInGroup(String what, String group) {
        if (what == null || group == null || group.length() == 0 || what.length() == 0) {
            return null;
        }

        Category g = (Category) groups.get(group.toUpperCase());
        if (g != null) {
            PasswordEntry e = g.getEntry(what);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * Searches for an entry by its name.
     *
     * @param name the name of the entry
     * @return Returns the entry with the given name.
     */
    public PasswordEntry getEntryByName(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // Map iteration order is unspecified; the first group that holds the title wins.
        for (Category group : (Collection<Category>) groups.values()) {
            PasswordEntry entry = group.getEntry(name);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    public Category getGroupOf(PasswordEntry entry) {

        // An entry with a blank title counts as belonging to no group.
        if (entry == null || entry.getTitle().length() == 0) {
            return null;
        }

        return getGroupContaining(entry.getTitle());
    }

    public Category getGroupContaining(String entryTitle) {
        if (entryTitle == null || entryTitle.length() == 0) {
            return null;
        }

        for (Category group : (Collection<Category>) groups.values()) {
            if (group.getEntry(entryTitle) != null) {
                return group;
            }
        }
        return null;

    }

    /**
     * Adds a given group to the store.
     *
     * @param group the group to add
     * @return true, if the group was added successfully
     */
    public boolean addGroup(de.sellatro.pwm.data.Category group) {

        if (group == null) {
            return false;
        }

        if (group.getName() == null || group.getName().length() == 0) {
            return false;
        }

        // A name already present in any letter case is refused.
        if (!groups.containsKey(group.getName().toUpperCase())) {

            groups.put(group.getName().toUpperCase(), group);

            // Taken after the put, so the length already counts the new group.
            Category gArray[] = getSortedGroups();

            // A preset index inside the range keeps its place and pushes the groups at or after it
            // up by one. For example, with three groups and a new one at index 1, the length is 4
            // and the groups at 1 and 2 move to 2 and 3. An index on the last slot needs no shift.
            // An index of -1 or past the end puts the group last.
            if (group.getIndex() != -1 && group.getIndex() < gArray.length) {

                if (group.getIndex() < gArray.length - 1) {
                    shiftGroupOrder(group, true);
                }
            } else {
                group.setIndex(gArray.length - 1);
            }
            modified = true;
            return true;
        }

        return false;

    }

    /**
     * Creates a new group.
     *
     * @param name the name of the group
     * @return true, if the group was successfully created
     */
    public boolean createGroup(String name) {

        if (name == null || name.length() == 0) {
            return false;
        }

        if (!groups.containsKey(name.toUpperCase())) {
            Category newGroup = new Category(name, null);
            Category gArray[] = getSortedGroups();
            // Taken before the new group is put, so the last place is the length.
            newGroup.setIndex(gArray.length);

            groups.put(name.toUpperCase(), newGroup);
            modified = true;
            return true;

        }

        return false;

    }

    /**
     * Removes a given group from the {@link EntryStore}. The group has to be empty.
     *
     * @param groupName the name of the group to remove
     * @return true, if the group was successfully removed
     */
    public boolean removeGroupByName(String groupName) {

        if (groupName == null || groupName.length() == 0) {
            return false;
        }
        Category g = (Category) groups.get(groupName.toUpperCase());

        if (removeGroup(g)) {
            modified = true;
            return true;
        } else {
            return false;
        }

    }

    /**
     * Removes a given group from the {@link EntryStore}. The group has to be empty.
     *
     * @param group the group to remove
     * @return true, if the group was successfully removed
     */
    public boolean removeGroup(de.sellatro.pwm.data.Category group) {

        // Only empty groups can be removed, judged by the size of getSortedEntries.
        if (group == null || group.getName().length() == 0 || group.getSortedEntries().size() > 0) {
            return false;
        }
        Category gArray[] = getSortedGroups();
        if (group.getIndex() > -1 || group.getIndex() < gArray.length - 1) {
            // Groups at or after the removed group's index move down one step to close the gap
            // before its key is dropped.
            shiftGroupOrder(group, false);
        }
        groups.remove(group.getName().toUpperCase());
        modified = true;
        return true;
    }

    /**
     * Moves every other group whose index is at or after the given group's index by one step, up
     * when up is true and down otherwise; the given group's own index stays as it is.
     */
    private void shiftGroupOrder(de.sellatro.pwm.data.Category group, boolean up) {

        for (Category shiftGroup : getSortedGroups()) {
            if (!shiftGroup.equals(group) && shiftGroup.getIndex() >= group.getIndex()) {
                shiftGroup.setIndex(shiftGroup.getIndex() + (up ? 1 : -1));
            }
        }
    }

    /**
     * Adds an entry to a given group.
     *
     * @param groupName the name of the group to add the entry
     * @param entry the entry to add
     * @return true, if the entry was successfully added
     */
    public boolean addEntryToGroup(String groupName, PasswordEntry entry) {

        if (entry == null || groupName == null || groupName.length() == 0) {
            return false;
        }
        if (entry.getTitle() == null || entry.getTitle().length() == 0) {
            return false;
        }

        // Titles must be unique across all groups, so a title present anywhere blocks the add,
        // including in the target group itself.
        for (Category category : (Collection<Category>) groups.values()) {
            if (category.getEntry(entry.getTitle()) != null) {
                return false;
            }
        }

        // An unknown group name fails without creating the group.
        if (groups.containsKey(groupName.toUpperCase())) {
            Category group = (Category) groups.get(groupName.toUpperCase());
            if (group.addEntry(entry)) {
                modified = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Removes an entry with the given name from the store.
     *
     * @param name the name of the entry to remove
     * @return true, if the entry was successfully removed
     */
    public boolean removeEntryByName(String name) {

        if (name == null || name.length() == 0) {
            return false;
        }
        Collection coll = groups.values();

        for (int i = 0, size = coll.size(); i < size; i++) {
            for (Category group : (Collection<Category>) coll) {
                // The first group that removes the title ends the search, and the title is then
                // dropped from the favorites as well.
                if (group.removeEntryByName(name)) {
                    removeFavoriteName(name);
                    modified = true;
                    return true;
                }
            }
        }
        return false;

    }

    public boolean removeEntry(PasswordEntry entry) {
        if (entry == null || entry.getTitle() == null || entry.getTitle().length() == 0) {
            return false;
        }
        Collection coll = groups.values();

        for (int i = 0, size = coll.size(); i < size; i++) {
            for (Category group : (Collection<Category>) coll) {
                // Removal is tried in each group in turn; the first success also drops the entry's
                // title from the favorites.
                if (group.removeEntry(entry)) {
                    removeFavorite(entry);
                    modified = true;
                    return true;
                }
            }
        }
        return false;

    }

    public boolean removeEntryFromGroupByName(String groupName, String name) {

        if (name == null || groupName == null || groupName.length() == 0 || name.length() == 0) {
            return false;
        }

        // The group must exist and must actually remove the title; favorites change only on
        // success.
        if (groups.containsKey(groupName.toUpperCase())
                && ((Category) groups.get(groupName.toUpperCase())).removeEntryByName(name)) {
            removeFavoriteName(name);
            modified = true;
            return true;
        }
        return false;

    }

    public boolean removeEntryFromGroup(String groupName, PasswordEntry entry) {

        if (entry == null || groupName == null || groupName.length() == 0 || entry.getTitle() == null || entry.getTitle().length() == 0) {
            return false;
        }

        if (groups.containsKey(groupName.toUpperCase())
                && ((Category) groups.get(groupName.toUpperCase())).removeEntry(entry)) {
            removeFavorite(entry);
            modified = true;
            return true;
        }
        return false;

    }

    public boolean setEntryPosition(PasswordEntry entry, int pos) {

        if (entry == null) {
            return false;
        }
        // The group is found through the entry's title; how pos is applied is left to
        // Category.moveEntry.
        Category group = getGroupOf(entry);
        if (group != null) {
            group.moveEntry(entry, pos);
            modified = true;
            return true;
        }
        return false;

    }

    public boolean replaceEntry(PasswordEntry oldEntry, PasswordEntry newEntry) {

        if (oldEntry == null || newEntry == null || oldEntry.getTitle() == null || newEntry.getTitle() == null || oldEntry.getTitle().length() == 0 || newEntry.getTitle().length() == 0) {
            return false;
        }
        // Captured first, because removeEntry below drops the title from the favorites.
        boolean wasList = isFavorite(oldEntry);

        // A new entry without an index (-1) takes the old entry's index, so it lands in the same
        // place.
        if (newEntry.getIndex() == -1) {
            newEntry.setIndex(oldEntry.getIndex());
        }
        Category group = getGroupOf(oldEntry);

        if (group == null) {
            return false;
        }

        // Removing before adding lets a new entry that keeps the old title pass the uniqueness
        // check in addEntryToGroup.
        if (!removeEntry(oldEntry)) {
            return false;
        }

        if (!addEntryToGroup(group.getName(), newEntry)) {
            // If the new entry cannot be added, for example because another group holds its title,
            // the old entry is added back to its group and the call returns false.
            addEntryToGroup(group.getName(), oldEntry);
            return false;
        }

        if (wasList) {
            addFavorite(newEntry);
        }
        modified = true;

        return true;
    }

    public boolean renameGroup(Category group, Category newGroup) {

        if (group == null || newGroup == null || group.getName() == null || newGroup.getName() == null || group.getName().length() == 0 || newGroup.getName().length() == 0) {
            return false;
        }

        // The clash check runs only when the name really changes; a change of letter case alone,
        // such as "work" to "Work", skips it and just re-keys the group.
        if (!newGroup.getName().equalsIgnoreCase(group.getName())) {
            if (!groups.containsKey(group.getName().toUpperCase()) || groups.containsKey(newGroup.getName().toUpperCase())) {
                return false;
            }
        }

        group.setIcon(newGroup.getIcon());
        // The old key has to go before setName, because the key is derived from the name.
        groups.remove(group.getName().toUpperCase());
        group.setName(newGroup.getName());
        groups.put(group.getName().toUpperCase(), group);

        // A new index that is not -1 and differs from the current one moves the group through
        // setGroupPosition.
        if (newGroup.getIndex() != group.getIndex() && newGroup.getIndex() != -1) {
            setGroupPosition(group, newGroup.getIndex());
        }

        modified = true;
        return true;

    }

    public List getGroupEntries(String name) {

        if (name == null || name.length() == 0) {
            return new ArrayList<>();
        }

        if (groups.containsKey(name.toUpperCase())) {
            Category g = (Category) groups.get(name.toUpperCase());
            return g.getSortedEntries();
        }
        return new ArrayList<>();
    }

    public List<PasswordEntry> getEntriesOfGroup(Category category) {
        // Identity with the shared all category returns the entries of every group. Any other
        // category is looked up by its name, so a category object that is not in the store yields
        // an empty list unless a stored group shares its name.
        if (category == EntryStore.all) {
            return Arrays.asList(getAllEntries());
        }
        if (category == null || category.getName() == null || category.getName().length() == 0) {
            return new ArrayList<>();
        }
        return getGroupEntries(category.getName());
    }

    public boolean changeEntryGroup(PasswordEntry entry, String oldGroup, String newGroup) {

        if (entry == null || entry.getTitle() == null || entry.getTitle().length() == 0 || oldGroup == null || oldGroup.length() == 0 || newGroup == null || newGroup.length() == 0) {
            return false;
        }

        // The comparison is case-sensitive, so "work" to "WORK" still runs the remove-and-add
        // cycle on the same group.
        if (oldGroup.equals(newGroup)) {
            return true;
        }

        boolean wasList = isFavorite(entry);

        // removeEntryFromGroup also clears the favorite mark, which is restored below whatever the
        // outcome.
        if (removeEntryFromGroup(oldGroup, entry)) {

            // The index is reset to -1 before the entry goes into the new group.
            entry.setIndex(-1);
            boolean result = addEntryToGroup(newGroup, entry);
            if (!result) {
                // On failure the entry goes back to its old group, still with index -1.
                addEntryToGroup(oldGroup, entry);
            }

            if (wasList) {
                addFavorite(entry);
            }
            return result;
        }
        return false;

    }

    public boolean changeEntryGroupByName(String name, String oldGroup, String newGroup) {
        return changeEntryGroup(getEntryInGroup(name, oldGroup), oldGroup, newGroup);
    }

    public boolean renameEntryWithinGroup(PasswordEntry entry, String group, String newName) {

        // A rename that only changes letter case, such as "Mail" to "mail", is refused here.
        if (entry == null || entry.getTitle() == null || entry.getTitle().length() == 0 || group == null || group.length() == 0 || newName == null || newName.length() == 0 || entry.getTitle().equalsIgnoreCase(newName)) {
            return false;
        }
        // The new title must not exist in any group, which keeps titles unique across the store.
        if (getEntryByName(newName) != null) {
            return false;
        }
        Category g = (Category) groups.get(group.toUpperCase());
        if (g != null) {
            // The favorite's slot is taken before the rename, so the new title replaces the old
            // one in place and keeps its position in the list.
            int listed = favoriteNames.indexOf(entry.getTitle());
            if (g.renameEntry(entry, newName)) {
                if (listed != -1) {
                    favoriteNames.set(listed, newName);
                }
                modified = true;
                return true;
            }
        }
        return false;
    }

    public boolean renameEntryInGroup(String oldName, String group, String newName) {
        return renameEntryWithinGroup(getEntryInGroup(oldName, group), group, newName);
    }

    public Category[] getSortedGroups() {
        // Builds a fresh array on each call, ordered by Category's natural order through
        // Arrays.sort; every index shift in this store walks this array.
        Category arr[] = (Category[]) groups.values().toArray(new Category[0]);
        Arrays.sort(arr);
        return arr;
    }

    public void setGroupPosition(Category group, int pos) {

        Category[] sortedGroups = getSortedGroups();
        // Positions that are out of range or -1 are clamped to the last slot.
        if (pos >= sortedGroups.length || pos == -1) {
            pos = sortedGroups.length - 1;
        }

        // Moving up: other groups from pos to the old index rise by one. Example with indices 0 to
        // 3, moving the group at 3 to 1: the groups at 1 and 2 become 2 and 3, the moved group is
        // skipped, and it then takes 1.
        if (pos < group.getIndex()) {
            for (Category category : sortedGroups) {
                if (category.equals(group)) {
                    continue;
                }
                if (category.getIndex() >= pos && category.getIndex() <= group.getIndex()) {
                    category.setIndex(category.getIndex() + 1);
                }
            }

        } else if (pos > group.getIndex()) {
            // Moving down mirrors this: with indices 0 to 3 and a move from 0 to 2, the groups at
            // 1 and 2 become 0 and 1, and the moved group takes 2.
            for (Category category : sortedGroups) {
                if (category.equals(group)) {
                    continue;
                }
                if (category.getIndex() <= pos && category.getIndex() >= group.getIndex()) {
                    category.setIndex(category.getIndex() - 1);
                }

            }
        }
        group.setIndex(pos);
        modified = true;
    }

    public PasswordEntry[] getAllEntries() {

        List<PasswordEntry> entries = new ArrayList<>();

        // Concatenates each group's sorted entries in sorted group order.
        for (Category group : getSortedGroups()) {
            entries.addAll(group.getSortedEntries());
        }
        return entries.toArray(new PasswordEntry[]{});

    }

    public List searchEntries(String filter) {
        List<PasswordEntry> filteredEntries = new ArrayList<>();

        // The filter is reduced to its domain by FileUtils and lower-cased, then matched as a
        // substring of each entry's lower-cased URL; entries without a URL never match.
        String search = FileUtils.getDomainName(filter).toLowerCase();
        for (PasswordEntry entry : getAllEntries()) {
            if ((entry.getUrl() != null && entry.getUrl().toLowerCase().contains(search))) {
                filteredEntries.add(entry);
            }
        }

        return filteredEntries;
    }

    public List findEntriesByLogin(String domain, String login) {
        List<PasswordEntry> ret = new ArrayList<>();
        List<PasswordEntry> entries = searchEntries(domain);
        for (PasswordEntry entry : entries) {
            // Keeps only the domain matches whose username equals login, ignoring case.
            if (entry.getUsername() != null && entry.getUsername().equalsIgnoreCase(login)) {
                ret.add(entry);
            }
        }
        return ret;
    }

    /**
     * @return the number of names in the name list of this store
     */
    public int getFavoriteCount() {
        return favoriteNames.size();
    }

    public void setFavoriteNames(List names) {
        // Stores the given list itself and marks the store modified; it is a raw type, so the
        // caller must pass strings.
        this.favoriteNames = names;
        this.modified = true;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean hasChanges() {
        return modified || pluginsModified;
    }

    public boolean isFavorite(PasswordEntry entry) {
        // Needs a non-null entry and matches its exact title.
        return favoriteNames.contains(entry.getTitle());
    }

    public Category getGroup(String name) {
        // Case-insensitive lookup through the upper-cased key; the name must not be null.
        return (Category) groups.get(name.toUpperCase());
    }

    public void addPluginEntry(Long id, String browser, String key) {
        this.pluginsModified = true;
        // The id becomes the title in decimal form, for example 42 gives "42", which
        // getPluginEntries parses back and getPluginKey looks up.
        plugins.addEntry(new PasswordEntry("" + id, "", "", key, browser, PwdStrength.LOW, null, null, null));
    }

    public Map getPluginEntries() {
        Map ret = new HashMap<>();
        for (PasswordEntry entry : plugins.getSortedEntries()) {
            // Maps each plugin id, parsed back from the title, to that entry's notes.
            ret.put(Long.valueOf(entry.getTitle()), entry.getNotes());
        }
        return ret;
    }

    // removes the plugin entry with the given id and reports whether it existed
    public boolean removePluginEntry(Long id) {
        return plugins.removeEntryByName("" + id);
    }

    public String getPluginKey(Long id) {
        // The key is read back from the entry's password field.
        PasswordEntry entry = plugins.getEntry("" + id);
        if (entry != null) {
            return entry.getPassword();
        }
        return null;
    }

    public void clearPluginEntries() {
        // Resets the plugin flag first, then removes each plugin entry one by one.
        this.pluginsModified = false;
        for (PasswordEntry entry : plugins.getSortedEntries()) {
            plugins.removeEntry(entry);
        }
    }

    public boolean hasOnlyPluginChanges() {
        // True only when plugin entries changed and nothing else did.
        return !modified && pluginsModified;
    }
}
