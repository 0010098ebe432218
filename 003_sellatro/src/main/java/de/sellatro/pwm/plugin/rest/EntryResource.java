/*
 * Serves the JSON endpoints a paired plug-in calls once AuthFilter has given the request the
 * plug-in role. Each method reads the body map that DecodeFilter has already decoded, asks
 * PasswordManager for entries or a new one, and returns plain maps that ResponseEncryptFilter then
 * encrypts on the way out. The describe helper shapes every returned entry, so a password appears
 * only in the answer of the password endpoint.
 */
package de.sellatro.pwm.plugin.rest;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.PluginService;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Entries for a paired browser plug-in (JSON bodies, decoded and encrypted by the filters):
 * POST /entries/search {"url"[, "username"]} lists the matching entries, POST /entries/password
 * {"title"} gives one entry with its password, POST /entries {"title", "username", "password",
 * "url", "notes"} opens the prefilled new-entry dialog and answers the saved title.
 */
@Path("entries")
@RolesAllowed(PluginService.USER_ROLE)
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class EntryResource {

    private final PasswordManager app;

    public EntryResource(PasswordManager app) {
        this.app = app;
    }

    @POST
    @Path("search")
    public Response search(Map<String, String> query) {
        // The null check comes first, so query.get is never called on a missing body; a blank url
        // yields 400.
        String url = query == null ? null : query.get("url");
        if (FileUtils.isBlank(url)) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        String username = query.get("username");
        // With a username, only entries matching both the url and that login are asked for;
        // without one, every entry searchEntries finds for the url. Either list is untyped, so
        // each element is cast to PasswordEntry below.
        List found = FileUtils.isBlank(username) ? app.searchEntries(url) : app.findEntriesByLogin(url, username);
        List<Map<String, String>> answer = new ArrayList<>();
        for (Object entry : found) {
            answer.add(describe((PasswordEntry) entry));
        }
        return Response.ok(answer).build();
    }

    @POST
    @Path("password")
    public Response password(Map<String, String> query) {
        // A null body skips the lookup and, like a title that getEntryByKey does not find, ends in
        // 404.
        PasswordEntry entry = query == null ? null : app.getEntryByKey(query.get("title"));
        if (entry == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        Map<String, String> answer = describe(entry);
        // The stored password is decrypted only here; a null stored password is sent as a JSON
        // null instead of being decrypted.
        answer.put("password", entry.getPassword() == null ? null : app.decryptString(entry.getPassword()));
        return Response.ok(answer).build();
    }

    /**
     * Waits until the user saves or cancels the dialog: 200 with the saved title, else 204.
     */
    @POST
    public Response create(Map<String, String> fields) {
        if (fields == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        // The target category comes from the PluginCategory setting; when the setting is null the
        // details carry a null category, otherwise whatever getCategoryByName returns.
        String pluginCategory = Properties.getInstance().getPluginCategory();
        Category category = pluginCategory == null ? null : app.getCategoryByName(pluginCategory);
        // The plain password from the plug-in is encrypted with encryptString before it enters
        // EntryDetails, the reverse of what password() does; the three nulls are passed for the
        // fields between notes and category.
        String password = fields.get("password");
        EntryDetails details = new EntryDetails(fields.get("title"), fields.get("username"), fields.get("url"),
                password == null ? null : app.encryptString(password), fields.get("notes"), null, null, null, category);
        // A null title becomes 204 with no body, which ResponseEncryptFilter passes through
        // because there is no entity.
        String title = app.addPrefilledEntry(details);
        if (title == null) {
            return Response.noContent().build();
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("title", title);
        return Response.ok(answer).build();
    }

    /**
     * LinkedHashMap keeps the JSON keys in the order title, username, url; the map stays mutable
     * so password() can add its key.
     */
    private Map<String, String> describe(PasswordEntry entry) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("title", entry.getTitle());
        fields.put("username", entry.getUsername());
        fields.put("url", entry.getUrl());
        return fields;
    }
}
