/*
 * The server stand-in's seed data: stubs/server/seed.json (users, anchors, rooms, tabs, banners,
 * gifts, follows, dating rooms ...), read once at start. What requests change lives in the parts.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Seed {
    public final JSONObject data;

    private Seed(JSONObject data) {
        this.data = data;
    }

    /** The file the setting stub.seed names, else stubs/server/seed.json under the working folder or its parent. */
    static Seed load() throws IOException {
        File file = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        if (!file.exists()) {
            file = new File("..", file.getPath());
        }
        try {
            return new Seed(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    public JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    /** The entry of list name whose field key equals value, or null. */
    public JSONObject find(String name, String key, long value) {
        JSONArray list = list(name);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optLong(key, Long.MIN_VALUE) == value) {
                return item;
            }
        }
        return null;
    }
}
