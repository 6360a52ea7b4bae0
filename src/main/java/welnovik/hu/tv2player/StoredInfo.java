/*
 * Wraps one private SharedPreferences file behind static methods that all go through a single
 * instance created by init. Besides typed get/put helpers and flags, it keeps four string lists,
 * each stored in a single preference: favourite keys, favourite names, show push names and push
 * names. Each list is stored as ";item1;item2", so readers split on ";" and skip the empty first
 * element. Add methods append an item after a membership check, remove methods rebuild the string
 * without the matching items, and every write is committed immediately.
 */
package welnovik.hu.tv2player;

import android.content.Context;
import android.content.SharedPreferences;

import hu.welnovik.tv2player.xml.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class StoredInfo {

	/**
	 * One editor is reused for every write. Each put is followed by commit, which writes
	 * synchronously, so no change is left pending.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private final String PREF_NAME = "TV2PlayerPref";
	/**
	 * Set by init and null until then, so any static call made before init throws
	 * NullPointerException.
	 */
	private static StoredInfo storedinfo;
	private Context context;

	protected StoredInfo(Context con) {
		this.context = con;
		sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

	}

	public static void init(Context con) {
		storedinfo = new StoredInfo(con);
	}

	public static void putString(String key, String value) {
		storedinfo.editor.putString(key, value);
		storedinfo.editor.commit();
	}

	public static String getString(String key) {
		// A missing key gives null here; the int, float and boolean getters give 0, 0.0f and
		// false.
		return (storedinfo.sharedPreferences.getString(key, null));
	}

	public static void putInt(String key, int value) {
		storedinfo.editor.putInt(key, value);
		storedinfo.editor.commit();
	}

	public static int getInt(String key) {
		return (storedinfo.sharedPreferences.getInt(key, 0));
	}

	public static void putFloat(String key, float value) {
		storedinfo.editor.putFloat(key, value);
		storedinfo.editor.commit();
	}

	public static float getFloat(String key) {
		return (storedinfo.sharedPreferences.getFloat(key, 0.0f));
	}

	public static void putBoolean(String key, boolean value) {
		storedinfo.editor.putBoolean(key, value);
		storedinfo.editor.commit();
	}

	public static boolean getBoolean(String key) {
		return (storedinfo.sharedPreferences.getBoolean(key, false));
	}

	public static void remove(String key) {
		storedinfo.editor.remove(key);
		storedinfo.editor.commit();
	}

	/**
	 * Trace: "" plus "12" gives ";12", then adding "7" gives ";12;7". An item already present is
	 * not added again, and false is returned.
	 */
	public static boolean addKeyToFav(String newItem) {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		if (isKeyInFav(newItem)) {
			return false;
		}
		keys += ";" + newItem;

		storedinfo.editor.putString("key.string.fac", keys);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean addNameToFav(String newIt) {
		// Names are lowercased both before storing and before checking, so "News" and "news" count
		// as one entry.
		String newItem = newIt.toLowerCase();
		String keys = storedinfo.sharedPreferences.getString("key.name.facreggrttjrzjzjeger", "");
		if (isNameInFav(newItem)) {
			return false;
		}
		keys += ";" + newItem;

		storedinfo.editor.putString("key.name.facreggrttjrzjzjeger", keys);
		storedinfo.editor.commit();
		return true;
	}

	/**
	 * Refuses the program if either its name or its id is already among the keys, but stores only
	 * the id.
	 */
	public static boolean saveProgramToFav(Program program) {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		if (isKeyInFav(program.getName()) || isKeyInFav(String.valueOf(program.getId()))) {
			return false;
		}
		keys += ";" + String.valueOf(program.getId());

		storedinfo.editor.putString("key.string.fac", keys);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean removeNameFromFav(String delete) {
		String deleteKey = delete.toLowerCase();
		String keys = storedinfo.sharedPreferences.getString("key.name.facreggrttjrzjzjeger", "");
		if (!isNameInFav(deleteKey)) {
			return false;
		}
		String[] keyArray = keys.split(";");
		String retstr = "";
		// Starts at 1 to skip the empty element produced by the leading ";". Every entry equal to
		// deleteKey is dropped, and removing the last entry leaves "".
		for (int i = 1; i < keyArray.length; i++) {
			if (!keyArray[i].equals(deleteKey)) {
				retstr += ";" + keyArray[i];
			}

		}
		storedinfo.editor.putString("key.name.facreggrttjrzjzjeger", retstr);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean removeKeyFromFav(String deleteKey) {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		if (!isKeyInFav(deleteKey)) {
			return false;
		}
		String[] keyArray = keys.split(";");
		String retstr = "";
		for (int i = 1; i < keyArray.length; i++) {
			if (!keyArray[i].equals(deleteKey)) {
				retstr += ";" + keyArray[i];
			}

		}
		storedinfo.editor.putString("key.string.fac", retstr);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean isKeyInFav(String key) {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		// This is an exact, case-sensitive match on the split pieces.
		return Arrays.asList(keys.split(";")).contains(key);
	}

	public static boolean isNameInFav(String name) {
		for (String i : getAllFavNames()) {
			if (i.equals(name.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<String> getAllFavKeys() {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		ArrayList<String> list;
		// Trace: ";12;7" splits to ["", "12", "7"], and dropping index 0 gives [12, 7]. An empty
		// stored string gives an empty list.
		if (!keys.isEmpty()) {
			String[] keyArray = keys.split(";");
			list = new ArrayList<String>(Arrays.asList(keyArray));
			list.remove(0);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}

	public static boolean addShowToPush(String show) {
		String newItem = show.toLowerCase();
		String keys = storedinfo.sharedPreferences.getString("key.push.showss", "");
		// isNameInShowPush lowercases its argument itself, so the raw show name matches the
		// lowercased stored form.
		if (isNameInShowPush(show)) {
			return false;
		}
		keys += ";" + newItem;

		storedinfo.editor.putString("key.push.showss", keys);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean addNameToPush(String newIt) {
		String newItem = newIt.toLowerCase();
		String keys = storedinfo.sharedPreferences.getString("key.puewhgwrgr.natrjhtjzjzme", "");
		if (isNameInPush(newIt)) {
			return false;
		}
		keys += ";" + newItem;

		storedinfo.editor.putString("key.puewhgwrgr.natrjhtjzjzme", keys);
		storedinfo.editor.commit();
		return true;
	}

	/**
	 * Writes into the same preference list as addNameToPush, with the same lowercasing and
	 * duplicate check.
	 */
	public static boolean addTimeToPush(String newIt) {
		String newItem = newIt.toLowerCase();
		String keys = storedinfo.sharedPreferences.getString("key.puewhgwrgr.natrjhtjzjzme", "");
		if (isNameInPush(newIt)) {
			return false;
		}
		keys += ";" + newItem;

		storedinfo.editor.putString("key.puewhgwrgr.natrjhtjzjzme", keys);
		storedinfo.editor.commit();
		return true;
	}

	/**
	 * Entries are read as "name#yyyy-MM-dd HH:mm". An entry is removed once the text between its
	 * first and second "#" parses to a time before now. Entries without "#" are kept, and an
	 * unparsable time is printed as a stack trace and also kept.
	 */
	public static void deleteOldPushes() {
		for (String i : getAllPushNames()) {
			String[] temp = i.split("#");
			if (temp.length > 1) {
				try {
					Date dat = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(temp[1]);

					// SimpleDateFormat parses in the default time zone, so the comparison uses
					// device-local time.
					if (new Date().after(dat)) {
						// The loop walks a fresh list from getAllPushNames, so removing an item
						// from the stored string does not disturb the iteration.
						removeNameFromPush(i);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean removeNameFromShowPush(String delete) {
		String keys = storedinfo.sharedPreferences.getString("key.push.showss", "");
		String deleteKey = delete.toLowerCase();
		if (!isNameInShowPush(delete)) {
			return false;
		}
		String[] keyArray = keys.split(";");
		String retstr = "";
		for (int i = 1; i < keyArray.length; i++) {
			if (!keyArray[i].equals(deleteKey)) {
				retstr += ";" + keyArray[i];
			}

		}
		storedinfo.editor.putString("key.push.showss", retstr);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean removeNameFromPush(String delete) {
		String keys = storedinfo.sharedPreferences.getString("key.puewhgwrgr.natrjhtjzjzme", "");
		String deleteKey = delete.toLowerCase();
		if (!isNameInPush(delete)) {
			return false;
		}
		String[] keyArray = keys.split(";");
		String retstr = "";
		for (int i = 1; i < keyArray.length; i++) {
			if (!keyArray[i].equals(deleteKey)) {
				retstr += ";" + keyArray[i];
			}

		}
		storedinfo.editor.putString("key.puewhgwrgr.natrjhtjzjzme", retstr);
		storedinfo.editor.commit();
		return true;
	}

	public static boolean isNameInShowPush(String name) {
		for (String i : getAllShowPushNames()) {
			if (i.equals(name.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNameInPush(String name) {
		for (String i : getAllPushNames()) {
			if (i.equals(name.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isProgramInShows(String name) {
		// Keeps only the part before the first "#", so a "name#time" entry is checked by its name
		// alone.
		String retval = name.split("#")[0];
		return isNameInShowPush(retval);
	}

	public static ArrayList<String> getAllShowPushNames() {
		String keys = storedinfo.sharedPreferences.getString("key.push.showss", "");
		ArrayList<String> list;
		if (!keys.isEmpty()) {
			String[] keyArray = keys.split(";");
			list = new ArrayList<String>(Arrays.asList(keyArray));
			list.remove(0);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}

	public static ArrayList<String> getAllPushNames() {
		String keys = storedinfo.sharedPreferences.getString("key.puewhgwrgr.natrjhtjzjzme", "");
		ArrayList<String> list;
		if (!keys.isEmpty()) {
			String[] keyArray = keys.split(";");
			list = new ArrayList<String>(Arrays.asList(keyArray));
			list.remove(0);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}

	public static ArrayList<String> getAllFavNames() {
		String keys = storedinfo.sharedPreferences.getString("key.name.facreggrttjrzjzjeger", "");
		ArrayList<String> list;
		if (!keys.isEmpty()) {
			String[] keyArray = keys.split(";");
			list = new ArrayList<String>(Arrays.asList(keyArray));
			list.remove(0);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}

	public static ArrayList<String> getAllFavNamesFromEnd() {
		String keys = storedinfo.sharedPreferences.getString("key.name.facreggrttjrzjzjeger", "");
		ArrayList<String> list;
		if (!keys.isEmpty()) {
			String[] keyArray = keys.split(";");
			list = new ArrayList<String>();
			// Walks from the last index down to 1, so the newest entries come first and the
			// leading empty element is skipped: ";a;b;c" gives [c, b, a].
			for (int i = keyArray.length - 1; i > 0; --i) {
				list.add(keyArray[i]);
			}
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}

	public static boolean getNotifBoolean() {
		// Defaults to true when never set, unlike the other flags, which default to false.
		return storedinfo.sharedPreferences.getBoolean("noti.settings.key", true);
	}

	public static void setNotifBoolean(boolean value) {
		storedinfo.editor.putBoolean("noti.settings.key", value);
		storedinfo.editor.commit();
	}

	public static String[] getAllArrayFavKeys() {
		String keys = storedinfo.sharedPreferences.getString("key.string.fac", "");
		// Unlike getAllFavKeys, this keeps the leading empty element: ";12;7" gives ["", "12",
		// "7"], and an empty store gives [""].
		return keys.split(";");
	}

	public static boolean getBannerState() {
		return storedinfo.sharedPreferences.getBoolean("key.banner.", false);
	}

	public static void setBannerState(boolean state) {
		storedinfo.editor.putBoolean("key.banner.", state);
		storedinfo.editor.commit();
	}

	public static boolean getInterState() {
		// Defaults to false, so SplashActivity skips the web page until setInterState(true) has
		// been stored.
		return storedinfo.sharedPreferences.getBoolean("key.interstitial", false);
	}

	public static void setInterState(boolean state) {
		storedinfo.editor.putBoolean("key.interstitial", state);
		storedinfo.editor.commit();
	}

}
