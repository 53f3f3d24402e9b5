/*
 * Lists one folder under external storage and renders it as HTML fragments and JSON for a browsing
 * page. The folder is given as a URL-encoded path from the storage root. The constructor decodes
 * that path, lists and sorts the folder's entries, and splits them into folders and files with
 * their counts. Every render method reads those two lists, so output shows the folder as it was at
 * construction. Entry ids are the encoded path from the storage root and can be passed back in as
 * the path.
 */
package com.bratedex;

import android.os.Environment;
import android.text.TextUtils;

import com.bratedex.utils.LogWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager {
	/**
	 * Read once per instance; id(File) strips exactly this prefix, so it only works for entries
	 * under it.
	 */
	public final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Set only by the constructor, from the sizes of the two lists.
	 */
	public int TOTAL_FILES = 0;
	public int TOTAL_FOLDERS = 0;

	private final File directory;
	private final List<File> folders = new ArrayList<>();
	private final List<File> files = new ArrayList<>();

	//	path: from the storage root with a leading /, as the v parameter gives it
	public FileManager(String path) {
		// If decoding fails the raw path is used. Normally "%2Fsub" becomes "/sub" and the folder
		// is BASE_DIR + "/sub".
		String decoded = path;
		try {
			decoded = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogWrapper.log("Error Decoding path: " + e.getMessage());
		}
		directory = new File(BASE_DIR + decoded);
		// listFiles returns null for a missing path or a plain file; the lists then stay empty and
		// both counts are 0.
		File[] entries = directory.listFiles();
		if (entries != null) {
			// File sorts by pathname, so each list comes out in name order.
			Arrays.sort(entries);
			for (File entry : entries) {
				(entry.isDirectory() ? folders : files).add(entry);
			}
		}
		TOTAL_FILES = files.size();
		TOTAL_FOLDERS = folders.size();
	}

	public boolean pathExists() {
		return directory.exists();
	}

	public boolean isFile() {
		return directory.isFile();
	}

	public int getTotalFiles() {
		return TOTAL_FILES;
	}

	public int getTotalFolders() {
		return TOTAL_FOLDERS;
	}

	//	One cell per folder and file; its id is the entry's encoded path from the storage root
	public String getDirectoryListing() {
		StringBuilder listing = new StringBuilder();
		// Folders come before files; each group keeps its sorted order.
		List<File> entries = new ArrayList<>(folders);
		entries.addAll(files);
		for (File entry : entries) {
			String cell = "<div class=\"context-menu-one\" id=\"" + id(entry) + "\">"
					+ TextUtils.htmlEncode(entry.getName()) + "</div>";
			listing.append(HTMLView.FOLDERS.replace("<%=folder_name%>", cell));
		}
		return listing.toString();
	}

	public String getTreeMenu() {
		StringBuilder subList = new StringBuilder();
		for (File folder : folders) {
			subList.append(HTMLView.SUB_TREE_MENU.replace("<%=sub_list_name%>", TextUtils.htmlEncode(folder.getName())));
		}
		// The shown folder's own name labels the tree root, and its subfolders fill the sub-list.
		return HTMLView.TREE_MENU.replace("<%=directory_name%>", TextUtils.htmlEncode(directory.getName()))
				.replace("<%=sub_list%>", subList.toString());
	}

	//	Tree-view nodes and their ids, as JSON fit for a single-quoted script literal
	public Map<String, String> getJsonTree() {
		List<JSONObject> nodes = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		for (File folder : folders) {
			// Each node is {"text": name}, with the name unescaped until scriptLiteral runs.
			nodes.add(new JSONObject(Collections.singletonMap("text", folder.getName())));
			ids.add(id(folder));
		}
		Map<String, String> tree = new HashMap<>();
		tree.put("data", scriptLiteral(new JSONArray(nodes).toString()));
		tree.put("folderdata", scriptLiteral(new JSONArray(ids).toString()));
		return tree;
	}

	//	One link per folder on the path, each to that folder
	public String breadcrumbs(String separator, String path) {
		StringBuilder crumbs = new StringBuilder();
		String crumb = "";
		// The separator is a regex, and empty pieces are skipped. For "/sub/inner" with "/", the
		// crumbs are "/sub" and "/sub/inner", with ids %2Fsub and %2Fsub%2Finner.
		for (String name : path.split(separator)) {
			if (name.isEmpty()) continue;
			crumb += "/" + name;
			crumbs.append("<li><a href=\"?v=").append(id(crumb)).append("\">").append(TextUtils.htmlEncode(name)).append("</a></li>");
		}
		return crumbs.toString();
	}

	private String id(File entry) {
		// Example: BASE_DIR + "/sub/a.txt" gives "/sub/a.txt", which encodes to "%2Fsub%2Fa.txt".
		return id(entry.getAbsolutePath().substring(BASE_DIR.length()));
	}

	private String id(String relativePath) {
		try {
			return URLEncoder.encode(relativePath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogWrapper.log("Error Encoding path: " + e.getMessage());
			// Falls back to the unencoded path, so the id stays usable as text.
			return relativePath;
		}
	}

	private String scriptLiteral(String json) {
		// Backslashes are doubled first so the backslash added before each quote is not doubled
		// too: it's \x becomes it\'s \\x.
		return json.replace("\\", "\\\\").replace("'", "\\'");
	}
}
