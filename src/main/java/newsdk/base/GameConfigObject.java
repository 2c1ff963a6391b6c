/*
 * Holds the game's settings as one process-wide map, filled by load from the JSON asset. Anyone
 * holding the instance can read it or change it at run time. The tests rely on this to point hosts
 * at local servers.
 */
package newsdk.base;

import android.content.Context;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The game's settings, read from assets/game_config.json: gn, track_host, track_key and
 * platform_host.
 */
public class GameConfigObject extends ConcurrentHashMap<String, Object> {

    /**
     * Eager and final, so every caller shares this one map from class load onward.
     */
    private static final GameConfigObject instance = new GameConfigObject();

    public static GameConfigObject getInstance() {
        return instance;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("game_config.json")) {
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their JSON types, so a number stays a Number and a nested object
                // stays a JSONObject. Loading again overwrites keys of the same name and keeps any
                // others.
                put(key, config.get(key));
            }
        } catch (Exception e) {
            // A missing or malformed asset only prints the trace and leaves the map as it was.
            e.printStackTrace();
        }
    }

    public boolean isMapKey(String key) {
        return containsKey(key);
    }
}
