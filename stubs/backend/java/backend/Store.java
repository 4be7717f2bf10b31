package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TimeZone;

/**
 * Stand-in for the app's backend server: its in-memory store. Collections of Gson JsonObjects
 * (each with an "_id"), loaded from seed.json. Relative dates of the seed are resolved on load
 * against the server's local time: "day_offset": n becomes "date" (day n from today, 00:00:00),
 * "X_day_offset": n becomes "X" the same way, "X_min_offset": m becomes "X" = now + m minutes.
 */
public class Store {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    /** Replaces everything with the seed (JSON text: an object of collection name to array). */
    public synchronized void load(String seedJson) {
        data.clear();
        files.clear();
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        Date now = new Date();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                resolveOffsets(o, now);
                list.add(o);
            }
            data.put(e.getKey(), list);
        }
    }

    /** The names of the collections held. */
    public synchronized List<String> collections() {
        return new ArrayList<>(data.keySet());
    }

    /** The live objects of a collection (a copy of the list; empty when unknown). */
    public synchronized List<JsonObject> list(String collection) {
        List<JsonObject> l = data.get(collection);
        return l == null ? new ArrayList<JsonObject>() : new ArrayList<>(l);
    }

    /** The object with that "_id", or null. */
    public synchronized JsonObject find(String collection, String id) {
        if (id == null) return null;
        for (JsonObject o : list(collection)) {
            if (id.equals(str(o, "_id"))) return o;
        }
        return null;
    }

    /** The objects whose top-level key holds that value (compared as text). */
    public synchronized List<JsonObject> where(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            String v = str(o, key);
            if (v == null ? value == null : v.equals(value)) out.add(o);
        }
        return out;
    }

    /** Appends the object, giving it an "_id" (prefix-xxxx) when it has none; returns it. */
    public synchronized JsonObject add(String collection, JsonObject o) {
        if (!o.has("_id")) o.addProperty("_id", newId(collection));
        List<JsonObject> l = data.get(collection);
        if (l == null) data.put(collection, l = new ArrayList<>());
        l.add(o);
        return o;
    }

    public synchronized boolean remove(String collection, String id) {
        JsonObject o = find(collection, id);
        return o != null && data.get(collection).remove(o);
    }

    public synchronized void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    public synchronized byte[] getFile(String key) {
        return files.get(key);
    }

    public synchronized String newId(String prefix) {
        return prefix + "-" + Long.toHexString(0x100000000L + (random.nextLong() & 0xffffffffL)).substring(1);
    }

    public synchronized String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- JSON helpers ----

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String key, double def) {
        try {
            String s = str(o, key);
            return s == null || s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    public static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    public static JsonArray arr(JsonObject o, String key) {
        if (o == null) return new JsonArray();
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    public static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        }
        return false;
    }

    /** Deep copy. */
    public static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    // ---- dates (server local time) ----

    public static String fmt(Date d) {
        return new SimpleDateFormat(DATE_FORMAT).format(d);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" in local time; null when it can't. */
    public static Date parse(String s) {
        return parse(s, TimeZone.getDefault());
    }

    public static Date parse(String s, TimeZone tz) {
        if (s == null || s.trim().isEmpty()) return null;
        for (String p : new String[]{DATE_FORMAT, "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(tz);
                f.setLenient(false);
                return f.parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Midnight of today plus days. */
    public static Date day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** The day of a date string plus an "HH:mm" time. */
    public static Date at(String date, String hhmm) {
        Date d = parse(date);
        if (d == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (hhmm != null && hhmm.matches("\\d{1,2}:\\d{2}")) {
            String[] p = hhmm.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        }
        return c.getTime();
    }

    private static void resolveOffsets(JsonObject o, Date now) {
        for (Entry<String, JsonElement> e : new ArrayList<>(o.entrySet())) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                resolveOffsets(v.getAsJsonObject(), now);
            } else if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    if (item.isJsonObject()) resolveOffsets(item.getAsJsonObject(), now);
                }
            } else if (k.equals("day_offset") || k.endsWith("_day_offset")) {
                String base = k.equals("day_offset") ? "date" : k.substring(0, k.length() - "_day_offset".length());
                o.remove(k);
                o.addProperty(base, fmt(day(v.getAsInt())));
            } else if (k.endsWith("_min_offset")) {
                o.remove(k);
                o.addProperty(k.substring(0, k.length() - "_min_offset".length()),
                        fmt(new Date(now.getTime() + v.getAsLong() * 60000L)));
            }
        }
    }
}
