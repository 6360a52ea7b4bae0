/*
 * Keeps HTTP client cookies in an in-memory map and mirrors each change into a SharedPreferences
 * file, so a store built later from the same file starts with the cookies left by the last one.
 * The constructor reads the prefixed entries back into the map. addCookie, clearExpired and clear
 * then change both the map and the file, and commit before they return.
 */
package com.gemius.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Cookie store that keeps its cookies in SharedPreferences as well,
 * so they survive a restart of the app.
 * Each cookie is one entry "cookie_" + name|domain|path, its value is
 * version, secure, expiry (ms or empty), domain, path, name and value joined by tabs.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFIX = "cookie_";
	private static final String SEP = "\t";
	/**
	 * Only the constructor reads this, so a new name must be set before a store is built; stores
	 * already made keep their file.
	 */
	private static String prefsName = "GemiusCookies";

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public static void setCookiesPreferancesName(String name) {
		prefsName = name;
	}

	/** loads the stored cookies back */
	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (e.getKey().startsWith(PREFIX) && e.getValue() instanceof String) {
				// The limit 7 keeps any tabs inside the value in f[6]. Trailing empty fields are
				// kept too, so a stored empty value comes back as "".
				String[] f = ((String) e.getValue()).split(SEP, 7);
				BasicClientCookie c = new BasicClientCookie(f[5], f[6]);
				c.setVersion(Integer.parseInt(f[0]));
				c.setSecure(Boolean.parseBoolean(f[1]));
				// An empty field means the cookie had no expiry date, so it comes back as a
				// session cookie.
				c.setExpiryDate(f[2].length() == 0 ? null : new Date(Long.parseLong(f[2])));
				c.setDomain(f[3].length() == 0 ? null : f[3]);
				c.setPath(f[4].length() == 0 ? null : f[4]);
				cookies.put(e.getKey(), c);
			}
		}
	}

	private static String key(Cookie c) {
		// A null domain or path becomes the text "null" here, so a cookie named "id" with no
		// domain and path "/" gives "cookie_id|null|/".
		return PREFIX + c.getName() + "|" + c.getDomain() + "|" + c.getPath();
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** stores the cookie, or drops it if it has already expired */
	public synchronized void addCookie(Cookie cookie) {
		String key = key(cookie);
		// An already expired cookie is how a server deletes one, so it also removes any stored
		// cookie with the same name, domain and path.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
			return;
		}
		cookies.put(key, cookie);
		Date expiry = cookie.getExpiryDate();
		prefs.edit().putString(key, cookie.getVersion() + SEP + cookie.isSecure() + SEP
				+ (expiry == null ? "" : expiry.getTime()) + SEP + str(cookie.getDomain()) + SEP
				+ str(cookie.getPath()) + SEP + cookie.getName() + SEP + str(cookie.getValue())).commit();
	}

	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	public synchronized boolean clearExpired(Date date) {
		SharedPreferences.Editor editor = prefs.edit();
		boolean removed = false;
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> e = it.next();
			if (e.getValue().isExpired(date)) {
				editor.remove(e.getKey());
				it.remove();
				removed = true;
			}
		}
		editor.commit();
		return removed;
	}

	public synchronized void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : cookies.keySet()) {
			editor.remove(key);
		}
		editor.commit();
		cookies.clear();
	}
}
