/*
 * Tests which requests the plug-in service lets in, using rights added straight into a program
 * that `startWithService` starts once per class and that holds one entry in a "Web" category.
 * Requests go through `PluginServiceTest.post`, which sends the plugin-id and plugin-key headers
 * only when they are non-null; bodies are coded with `CryptoUtils.shiftEncode` under the right's
 * key. The clear-time setting lives in the shared `Properties` instance, so each test that depends
 * on it sets it first.
 */
package de.sellatro.pwm;

import static de.sellatro.pwm.PluginServiceTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.PluginAction;
import de.sellatro.cry.PluginActionTask;
import de.sellatro.pwm.data.Properties;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the plug-in service over HTTP on 127.0.0.1: which headers and keys are let in,
 * when a right expires, and that requests and answers are coded with the right's key.
 */
public class PluginRulesTest {

	/**
	 * One hour in milliseconds, used to place right ids 71 and 73 hours in the past.
	 */
	private static final long HOUR = 3600000L;
	private static PasswordManager app;

	@BeforeClass
	public static void startProgram() throws Exception {
		// This also sets the base URL that `post` uses, so it must run before any request.
		app = PluginServiceTest.startWithService();
		ProgramDriver.onEdt(() -> {
			app.addCategory("Web", null, -1, true, false);
			// The title, user and password contain non-ASCII characters and symbols, so the coding
			// test checks that they survive a round trip.
			app.createEntry("Bücher € shop", "jörg", "https://books.example.org", "pä$$wört", "", null,
					app.getCategoryByName("Web"), null, -1, null);
		});
	}

	@Test
	public void requestsWithoutAMatchingRightAreRefused() throws Exception {
		// A right's id is a time in milliseconds; the expiry test treats it as the moment the
		// right was made.
		String id = String.valueOf(System.currentTimeMillis());
		app.addPluginRight(Long.valueOf(id), "firefox", "0123456789abcdef");
		// One second earlier, so the second right cannot share the first one's id.
		String other = String.valueOf(System.currentTimeMillis() - 1000);
		app.addPluginRight(Long.valueOf(other), "chrome", "fedcba9876543210");
		String body = CryptoUtils.shiftEncode("{\"url\":\"books.example.org\"}", "0123456789abcdef");

		// A pairing request with no browser header gets 400 rather than 403.
		assertEquals("pairing needs the browser header", 400, post("auth", null, null, "").statusCode());
		// The refused cases, in order: no headers, id only, key only, a browser name in place of
		// the id, and a key differing only in the case of its last letter.
		assertEquals(403, post("entries/search", null, null, body).statusCode());
		assertEquals(403, post("entries/search", id, null, body).statusCode());
		assertEquals(403, post("entries/search", null, "0123456789abcdef", body).statusCode());
		assertEquals(403, post("entries/search", "firefox", "0123456789abcdef", body).statusCode());
		// "F" in place of "f" is refused, so the key comparison is case-sensitive.
		assertEquals(403, post("entries/search", id, "0123456789abcdeF", body).statusCode());
		assertEquals("another right's key", 403, post("entries/search", other, "0123456789abcdef", body).statusCode());
		assertEquals(200, post("entries/search", id, "0123456789abcdef", body).statusCode());

		app.removePluginRight(Long.valueOf(id));
		assertEquals("deleted right", 403, post("entries/search", id, "0123456789abcdef", body).statusCode());
	}

	@Test
	public void rightExpiresAfterTheClearHashTimeAndIsDroppedAtTheNextStart() throws Exception {
		// With 72 hours, a right made 73 hours ago is past the limit and one made 71 hours ago is
		// not.
		Properties.getInstance().setClearPluginCookiesAfterHours(72);
		long now = System.currentTimeMillis();
		app.addPluginRight(now - 73 * HOUR, "old", "aaaaaaaaaaaaaaaa");
		app.addPluginRight(now - 71 * HOUR, "young", "bbbbbbbbbbbbbbbb");
		assertEquals(403, post("entries/search", String.valueOf(now - 73 * HOUR), "aaaaaaaaaaaaaaaa",
				CryptoUtils.shiftEncode("{\"url\":\"books.example.org\"}", "aaaaaaaaaaaaaaaa")).statusCode());
		assertEquals(200, post("entries/search", String.valueOf(now - 71 * HOUR), "bbbbbbbbbbbbbbbb",
				CryptoUtils.shiftEncode("{\"url\":\"books.example.org\"}", "bbbbbbbbbbbbbbbb")).statusCode());

		// As the settings dialog does after saving with plug-ins on
		new PluginActionTask(PluginAction.START, app).run();
		// Running START drops the expired right from the stored rights and keeps the younger one.
		assertFalse(app.getPluginRights().containsKey(now - 73 * HOUR));
		assertTrue(app.getPluginRights().containsKey(now - 71 * HOUR));
	}

	@Test
	public void requestAndAnswerAreCodedWithTheRightsKey() throws Exception {
		// Resets the 72 hours left by the expiry test; with 0 the new right is still accepted, as
		// the 200 below shows.
		Properties.getInstance().setClearPluginCookiesAfterHours(0);
		String key = "9f86d081884c7d65";
		// Adding 5 ms keeps this id apart from ids made in the same millisecond by other tests.
		String id = String.valueOf(System.currentTimeMillis() + 5);
		app.addPluginRight(Long.valueOf(id), "firefox", key);
		String query = "{\"title\":\"Bücher € shop\"}";

		HttpResponse<String> answer = post("entries/password", id, key, CryptoUtils.shiftEncode(query, key));
		assertEquals(200, answer.statusCode());
		// The raw answer must not contain the plain user name, which shows the answer is coded.
		assertFalse(answer.body().contains("jörg"));
		Map<?, ?> entry = new ObjectMapper().readValue(CryptoUtils.shiftDecode(answer.body(), key), Map.class);
		assertEquals("jörg", entry.get("username"));
		assertEquals("pä$$wört", entry.get("password"));

		// A valid right with an uncoded body gets 400, not 403.
		assertEquals("a body not coded with the key", 400, post("entries/password", id, key, query).statusCode());
		// An unknown title gets 404.
		assertEquals(404, post("entries/password", id, key, CryptoUtils.shiftEncode("{\"title\":\"none\"}", key)).statusCode());
	}
}
