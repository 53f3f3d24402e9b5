/*
 * Runs MainActivity under Robolectric with external storage pointed at a temporary folder and
 * talks to its server over real HTTP on localhost:8080. Each test lays out files under root,
 * requests the page with query parameters (v to view, of to open, rmv, add, renm with target), and
 * checks the returned HTML or the files on disk. Paths are encoded the same way as FileManager
 * ids, so ids asserted in pages such as %2Fsub match what the test sent. Actions that need
 * membership run only after vip() sets the server's IS_VIP flag.
 */
package com.bratedex;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	/**
	 * The exact alert text the page shows when IS_VIP is false.
	 */
	private static final String ACCESS_DENIED = "You need to be a VIP Member to access this!";

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private ActivityController<MainActivity> controller;
	private File root;

	@Before
	public void startApp() throws IOException {
		// A subfolder of the temporary folder, so tests can also make folders beside it that lie
		// outside storage.
		root = storage.newFolder("phone");
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		// setup runs onCreate, which starts the server before any request.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stopApp() {
		// destroy runs onDestroy, which stops the server, so the next test starts a fresh one on
		// the same port.
		controller.pause().stop().destroy();
	}

	// ---- browse (jobs 1 to 3)

	@Test
	public void rootListsFilesAndFoldersWithCountsAndDevice() throws IOException {
		write("a.txt", "hello");
		new File(root, "sub").mkdir();
		String page = get("");
		assertTrue(page.contains("class=\"context-menu-one\" id=\"%2Fa.txt\">a.txt<"));
		assertTrue(page.contains("class=\"context-menu-one\" id=\"%2Fsub\">sub<"));
		// The file count and folder count each follow their icon; here both are 1.
		assertTrue(page.contains("<span class=\"fa fa-file\"></span> (1)"));
		assertTrue(page.contains("<span class=\"fa fa-lg fa-folder\"></span> (1)"));
		assertTrue(page.contains(Build.MANUFACTURER + " " + Build.MODEL));
		assertFalse(page.contains("This folder is empty."));
		// No template placeholder may be left unreplaced.
		assertFalse(page.contains("<%="));
	}

	@Test
	public void emptyFolderSaysSo() throws IOException {
		assertTrue(get("").contains("This folder is empty."));
		new File(root, "empty").mkdir();
		assertTrue(get("?v=" + id("/empty")).contains("This folder is empty."));
	}

	@Test
	public void folderListsItsEntriesWithBreadcrumbs() throws IOException {
		write("sub/inner/c.txt", "c");
		write("top.txt", "t");
		String page = get("?v=" + id("/sub/inner"));
		assertTrue(page.contains("id=\"%2Fsub%2Finner%2Fc.txt\">c.txt<"));
		assertFalse(page.contains("top.txt"));
		// Both crumbs appear in path order, each linking to its encoded path.
		assertTrue(page.contains("<li><a href=\"?v=%2Fsub\">sub</a></li><li><a href=\"?v=%2Fsub%2Finner\">inner</a></li>"));
		assertTrue(page.contains("id='current_dir_enc'>%2Fsub%2Finner<"));
		new File(root, "<old>").mkdir();
		page = get("?v=" + id("/<old>"));
		// current_dir shows root and the path HTML-escaped, and the raw "<old>" must appear
		// nowhere on the page.
		assertTrue(page.contains("id='current_dir'>" + root + "//&lt;old&gt;<"));
		assertFalse(page.contains("<old>"));
	}

	@Test
	public void missingPathFallsBackToRoot() throws IOException {
		write("top.txt", "t");
		// A folder that does not exist falls back to the root listing.
		String page = get("?v=" + id("/nowhere"));
		assertTrue(page.contains("id=\"%2Ftop.txt\">top.txt<"));
	}

	@Test
	public void treeLiteralsParseAsJsonWithQuotesInNames() throws Exception {
		// A single quote, double quotes and a backslash are the characters both the JSON and the
		// single-quoted script literal must escape.
		String name = "it's \"q\" \\x";
		new File(root, name).mkdir();
		String page = get("");
		// literal undoes the script escaping, then JSON parsing must give back the exact folder
		// name.
		assertEquals(name, new JSONArray(literal(page, "dataSrc")).getJSONObject(0).getString("text"));
		assertEquals(id("/" + name), new JSONArray(literal(page, "folderData")).getString(0));
	}

	// ---- battery (job 9)

	@Test
	public void pageShowsBatteryLevel() throws IOException {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42));
		// Running the main looper delivers the sticky broadcast to the activity's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(get("").contains(">42% <span class=\"fa fa-lg fa-battery\">"));
	}

	// ---- file actions (jobs 4 to 8)

	@Test
	public void uploadSavesIntoTheShownFolder() throws IOException {
		new File(root, "sub").mkdir();
		// Sends the dir value the page shows in current_dir, as the page's form would.
		upload(currentDir(get("?v=" + id("/sub"))), "up.txt", "uploaded");
		assertEquals("uploaded", read("sub/up.txt"));
	}

	@Test
	public void uploadOutsideStorageIsRefused() throws IOException {
		File outside = storage.newFolder("outside");
		upload(outside.getAbsolutePath(), "up.txt", "x");
		assertFalse(new File(outside, "up.txt").exists());
		// The first message logged under the Server tag must mention the refusal.
		assertTrue(ShadowLog.getLogsForTag("Server").get(0).msg.contains("outside of storage"));
	}

	@Test
	public void vipOpenSendsTheFile() throws IOException {
		vip();
		write("sub/b.txt", "bytes");
		// The of flag carries no value; only its presence matters.
		HttpURLConnection c = open("?v=" + id("/sub/b.txt") + "&of");
		assertEquals("text/plain", c.getContentType());
		assertEquals("bytes", c.getHeaderField("Accept-Ranges"));
		assertArrayEquals("bytes".getBytes(UTF_8), c.getInputStream().readAllBytes());
	}

	@Test
	public void vipDeleteRemovesFolderWithContentsAndListsParent() throws IOException {
		vip();
		write("sub/gone/deep/d.txt", "d");
		write("sub/stay.txt", "s");
		// Both rmv and v name the deleted folder, and the page that comes back lists its parent,
		// /sub.
		String page = get("?rmv=" + id("/sub/gone") + "&v=" + id("/sub/gone"));
		assertFalse(new File(root, "sub/gone").exists());
		assertTrue(page.contains("id=\"%2Fsub%2Fstay.txt\""));
	}

	@Test
	public void vipNewFolderIsMade() throws IOException {
		vip();
		new File(root, "sub").mkdir();
		// The add value is the parent id followed by the encoded new name, i.e. %2Fsub%2Fone, the
		// full new path.
		assertTrue(get("?add=" + id("/sub") + id("/one") + "&v=" + id("/sub")).contains("id=\"%2Fsub%2Fone\""));
		assertTrue(new File(root, "sub/one").isDirectory());
	}

	@Test
	public void vipNewFolderRefusesExistingAndOutside() throws IOException {
		vip();
		new File(root, "sub/one").mkdirs();
		assertTrue(get("?add=" + id("/sub") + id("/one") + "&v=" + id("/sub")).contains("folder already exists!"));
		// "/../../out" would resolve above root, so nothing may be made beside it.
		assertTrue(get("?add=" + id("/sub") + id("/../../out") + "&v=" + id("/sub")).contains("failed to create folder!"));
		assertFalse(new File(root.getParentFile(), "out").exists());
	}

	@Test
	public void vipRenameRenamesAndListsParent() throws IOException {
		vip();
		write("sub/old.txt", "o");
		// The target is the new name under the entry's own folder: /new.txt puts the file at
		// sub/new.txt.
		String page = get("?v=" + id("/sub/old.txt") + "&renm=" + id("/sub/old.txt") + "&target=" + id("/new.txt"));
		assertEquals("o", read("sub/new.txt"));
		assertFalse(new File(root, "sub/old.txt").exists());
		assertTrue(page.contains("id=\"%2Fsub%2Fnew.txt\""));
	}

	@Test
	public void vipRenameOntoExistingNameIsRefused() throws IOException {
		vip();
		write("old.txt", "o");
		write("new.txt", "n");
		assertTrue(get("?v=" + id("/old.txt") + "&renm=" + id("/old.txt") + "&target=" + id("/new.txt"))
				.contains("directory already exists!"));
		assertEquals("o", read("old.txt"));
	}

	@Test
	public void withoutVipEachActionShowsTheAlertAndChangesNothing() throws IOException {
		write("sub/f.txt", "f");
		String f = id("/sub/f.txt");
		// Without VIP, opening returns the page with the alert, and the file is still listed.
		String opened = get("?v=" + f + "&of");
		assertTrue(opened.contains(ACCESS_DENIED));
		assertTrue(opened.contains("id=\"%2Fsub%2Ff.txt\""));
		assertTrue(get("?rmv=" + f + "&v=" + f).contains(ACCESS_DENIED));
		assertTrue(get("?add=" + id("/sub") + id("/n") + "&v=" + id("/sub")).contains(ACCESS_DENIED));
		assertTrue(get("?v=" + f + "&renm=" + f + "&target=" + id("/g.txt")).contains(ACCESS_DENIED));
		assertEquals("f", read("sub/f.txt"));
		// No action added anything to sub.
		assertEquals(1, new File(root, "sub").list().length);
	}

	private void vip() {
		// Sets the flag straight on the running activity's server.
		controller.get().server.IS_VIP = true;
	}

	private void write(String path, String content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(UTF_8));
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(root, path).toPath()), UTF_8);
	}

	/**
	 * Same encoding as FileManager ids, so "/sub" becomes "%2Fsub".
	 */
	private static String id(String path) throws IOException {
		return URLEncoder.encode(path, "UTF-8");
	}

	private static HttpURLConnection open(String query) throws IOException {
		return (HttpURLConnection) new URL("http://localhost:8080/" + query).openConnection();
	}

	private static String get(String query) throws IOException {
		// The body is read as UTF-8; an error status makes getInputStream throw, which fails the
		// test.
		return new String(open(query).getInputStream().readAllBytes(), UTF_8);
	}

	// As the page's Dropzone form sends it: the hidden dir field, then filename, then the file
	private static void upload(String dir, String name, String content) throws IOException {
		// The boundary must not occur in any field value.
		String b = "XBOUNDARYX";
		String body = field(b, "dir", "", dir) + field(b, "filename", "", name)
				+ field(b, "file", "; filename=\"" + name + "\"\r\nContent-Type: text/plain", content) + "--" + b + "--\r\n";
		HttpURLConnection c = open("?");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(body.getBytes(UTF_8));
		// Both the accepted and the refused upload tests expect status 200.
		assertEquals(200, c.getResponseCode());
	}

	private static String field(String boundary, String name, String extra, String value) {
		// Example part: --B, then Content-Disposition: form-data; name="dir", a blank line, the
		// value, then CRLF.
		return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"" + extra + "\r\n\r\n" + value + "\r\n";
	}

	private static String currentDir(String page) {
		// Captures the text up to the next '<', which is the HTML-escaped absolute folder path.
		return find(page, "id='current_dir'>([^<]*)<");
	}

	// The content of the single-quoted script literal in "var NAME = JSON.parse('...')", read as a script reads it
	private static String literal(String page, String var) {
		// The group allows backslash-escaped characters inside the quotes. replaceAll then removes
		// one backslash before each character, so it\'s becomes it's and \\x becomes \x.
		return find(page, var + " = JSON\\.parse\\('((?:[^'\\\\]|\\\\.)*)'\\);").replaceAll("\\\\(.)", "$1");
	}

	private static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		// Fails the test, with the regex as the message, when the page lacks the match.
		assertTrue(regex, m.find());
		return m.group(1);
	}
}
