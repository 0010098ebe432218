/*
 * Reads the Java sources under src/main/java as one text and pulls out the string literals passed
 * to calls that name images, message keys and help IDs. Each literal is then checked against the
 * classpath, the English message bundle or the help set's map. Enum labels and panel title keys
 * never appear as literals in such calls, so they are added by hand. The lower bounds on each
 * set's size make a pattern that stops matching fail instead of passing on an empty set.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.help.HelpSet;

import org.junit.Test;

import de.sellatro.cry.BackupType;
import de.sellatro.cry.ClearHashTime;
import de.sellatro.cry.DropboxRequestState;
import de.sellatro.cry.DropboxTab;
import de.sellatro.cry.GeneralTab;
import de.sellatro.cry.InternetTab;
import de.sellatro.cry.MasterPasswordPanel;
import de.sellatro.cry.PluginsPanel;
import de.sellatro.cry.WelcomePanel;
import de.sellatro.pwm.data.PwdStrength;

/**
 * Checks that every image, message key and help ID the sources name is shipped as a resource.
 */
public class ResourcesTest {

	/** A literal argument, or conditions that each choose a literal: c ? "A" : d ? "B" : "C". */
	private static final String ARGUMENT = "(?:[\\w.!()=\\s]+\\?\\s*\"[^\"]*\"\\s*:\\s*)*\"[^\"]+\"";
	/**
	 * Applied to each whole matched call, so a conditional argument such as c ? "A" : "B" yields
	 * both A and B.
	 */
	private static final Pattern LITERAL = Pattern.compile("\"([^\"]+)\"");

	/**
	 * The path is relative, so the test must run with the project folder as working directory. A
	 * newline after each file keeps the last line of one file apart from the first line of the
	 * next.
	 */
	private static String sources() throws IOException {
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			StringBuilder all = new StringBuilder();
			for (Path p : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
				all.append(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).append('\n');
			}
			return all.toString();
		}
	}

	/**
	 * Runs regex over all sources, then LITERAL over each match, and adds every literal with
	 * suffix appended. For example, getMnemonic("Button_Save") with suffix "_Mnemonic" yields
	 * Button_Save_Mnemonic. The TreeSet drops repeats and keeps the keys sorted.
	 */
	private static Set<String> find(String regex, String suffix) throws IOException {
		Set<String> found = new TreeSet<>();
		Matcher m = Pattern.compile(regex).matcher(sources());
		while (m.find()) {
			Matcher literal = LITERAL.matcher(m.group());
			while (literal.find()) {
				found.add(literal.group(1) + suffix);
			}
		}
		return found;
	}

	@Test
	public void imagesAreOnTheClasspath() throws IOException {
		Set<String> images = find("\"/de/sellatro/pwm/resources/[^\"]+\\.(?:png|gif)\"", "");
		assertTrue(images.size() > 50);
		for (String image : images) {
			assertNotNull(image, getClass().getResource(image));
		}
	}

	@Test
	public void messageKeysAreInTheBundle() throws IOException {
		// getMnemonic is matched by both scans, so each mnemonic call adds both the plain key and
		// its _Mnemonic form.
		Set<String> keys = find("\\b(?:getLocalizedString|getString|getMnemonic)\\s*\\(\\s*" + ARGUMENT, "");
		keys.addAll(find("\\bgetMnemonic\\s*\\(\\s*" + ARGUMENT, "_Mnemonic"));
		for (PwdStrength s : PwdStrength.values()) {
			keys.add(s.toString());
		}
		for (ClearHashTime t : ClearHashTime.values()) {
			keys.add(t.getLabelKey());
		}
		for (DropboxRequestState s : DropboxRequestState.values()) {
			keys.add(s.getLabel());
		}
		for (BackupType t : BackupType.values()) {
			keys.add(t.getLabelKey());
			keys.add(t.getDescriptionKey());
		}
		keys.addAll(Arrays.asList(WelcomePanel.titleKey, GeneralTab.titleKey, InternetTab.titleKey, PluginsPanel.titleKey,
				DropboxTab.titleKey, MasterPasswordPanel.titleKey, "Frame_Export", "Button_Use_Local", "Button_Use_Local_Mnemonic"));
		assertTrue(keys.size() > 400);
		// Every key must be present in the English bundle.
		ResourceBundle bundle = ResourceBundle.getBundle("de.sellatro.pwm.resources.PWManager", Locale.ENGLISH);
		for (String key : keys) {
			assertTrue(key, bundle.containsKey(key));
		}
	}

	@Test
	public void helpIdsAreInTheHelpMap() throws Exception {
		// Help IDs appear as the first argument of showHelp, as the second argument of a
		// HelpButton constructor, or assigned to a topic variable.
		Set<String> ids = find("(?:showHelp\\(\\s*|HelpButton\\(\\s*[\\w.]+\\s*,\\s*|\\btopic\\s*=\\s*)"
				+ ARGUMENT, "");
		assertTrue(ids.size() >= 19);
		ClassLoader cl = getClass().getClassLoader();
		// Loads the help set for the default locale from the classpath. Each ID must be valid in
		// the combined map, and its page URL must open; openStream throws if the page is not
		// there.
		HelpSet help = new HelpSet(cl, HelpSet.findHelpSet(cl, "jhelpset.hs", Locale.getDefault()));
		for (String id : ids) {
			assertTrue(id, help.getCombinedMap().isValidID(id, help));
			URL page = help.getCombinedMap().getURLFromID(javax.help.Map.ID.create(id, help));
			page.openStream().close();
		}
	}
}
