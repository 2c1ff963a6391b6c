/*
 * Each test launches MainActivity and then points track_host at one local server. nextBatch queues
 * one answer and waits for the next POST to /t/c.gif, decoding its form fields. records() splits
 * the form's data, a JSON array of '|'-joined rows, into fields. The tests check the form's
 * signing, the field positions and how rows are dropped or emptied. They also check that rows are
 * kept on failure and that rows made before the game activity are still sent.
 */
package com.platform.main.sdk.haina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.platform.main.MainActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import newsdk.base.BaseSdk;
import newsdk.base.DeviceUuidFactory;
import newsdk.base.GameConfigObject;
import newsdk.base.PlatformUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HainaRecord.record as the native game calls it, against a local track server. The send thread
 * starts with the first game activity of the process and sends every 30 s, so each batch is waited
 * for up to 40 s. Rows are stored with their server's address, so one server serves the class.
 */
@RunWith(RobolectricTestRunner.class)
public class HainaRecordTest {
    /**
     * Static and never shut down, so rows stored by an earlier test still reach a listening port.
     */
    private static MockWebServer track;

    @Before
    public void launch() throws Exception {
        if (track == null) {
            track = new MockWebServer();
            track.start();
        }
        // A device's Android id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Set after the launch, so it replaces the host read from game_config.json.
        GameConfigObject.getInstance().put("track_host", track.url("/t").toString());
    }

    /** The form of the next batch, after the server has answered it with code. */
    private static Map<String, String> nextBatch(int code) throws Exception {
        // Queued before waiting, so the next batch is answered with this code.
        track.enqueue(new MockResponse().setResponseCode(code).setBody("{\"error_code\":0}"));
        // takeRequest returns null after 40 s, and the next line then fails the test.
        RecordedRequest request = track.takeRequest(40, TimeUnit.SECONDS);
        assertEquals("/t/c.gif", request.getRequestUrl().encodedPath());
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // The split limit of 2 keeps any '=' inside a value, and each value is URL-decoded.
            String[] field = pair.split("=", 2);
            form.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        return form;
    }

    /** The batch's records, each split into its fields. */
    private static String[][] records(Map<String, String> form) throws Exception {
        JSONArray data = new JSONArray(form.get("data"));
        String[][] records = new String[data.length()][];
        for (int i = 0; i < data.length(); i++)
            records[i] = data.getString(i).split("\\|", -1);
        return records;
    }

    @Test
    public void aRecordIsSentSignedAndDeletedOnceDelivered() throws Exception {
        HainaRecord.record("login", "a=1");
        Map<String, String> form = nextBatch(200);
        assertEquals("GN_PLACEHOLDER", form.get("appId"));
        assertEquals("1", form.get("r"));
        // c is the MD5 of the names and values in alphabetical order, appId then data then r, with
        // track_key appended.
        assertEquals(PlatformUtil.getMD5("appId=GN_PLACEHOLDERdata=" + form.get("data") + "r=1TRACK_KEY_PLACEHOLDER"), form.get("c"));
        String[] record = records(form)[0];
        // Each row has 21 fields. Field 2 is the device UUID, 6 the extend, 8 the event name and
        // 20 the MD5 of the Android id.
        assertEquals(21, record.length);
        assertEquals("TakeSample", record[0]);
        assertEquals(DeviceUuidFactory.getUUID(BaseSdk.instances.gameactivity).toString(), record[2]);
        // The extend gets ";language=en" appended.
        assertEquals("a=1;language=en", record[6]);
        assertEquals("login", record[8]);
        assertEquals("com.mivino.legendstd", record[9]);
        assertEquals("2.9.8", record[13]);
        assertEquals(PlatformUtil.getMD5("a1b2"), record[20]);

        // Without gn a record is dropped; an extend without "=" is emptied. Without track_key the
        // default key signs.
        GameConfigObject.getInstance().remove("gn");
        // This row never appears: the next batch holds only "plain".
        HainaRecord.record("dropped", "d=1");
        GameConfigObject.getInstance().put("gn", "GN_PLACEHOLDER");
        GameConfigObject.getInstance().remove("track_key");
        HainaRecord.record("plain", "no pair");
        form = nextBatch(200);
        // The expected c is unchanged, so the default key used without track_key gives the same
        // sign.
        assertEquals(PlatformUtil.getMD5("appId=GN_PLACEHOLDERdata=" + form.get("data") + "r=1TRACK_KEY_PLACEHOLDER"), form.get("c"));
        String[][] next = records(form);
        assertEquals(1, next.length);
        assertEquals("plain", next[0][8]);
        // "no pair" has no "=", so only "language=en" remains.
        assertEquals("language=en", next[0][6]);
    }

    @Test
    public void rowsAreKeptWhenTheServerFailsAndMergedIntoOneBatch() throws Exception {
        HainaRecord.record("first", "n=1");
        HainaRecord.record("second", "n=2");
        // A 500 keeps the rows, and they are sent again in the next batch.
        String failed = nextBatch(500).get("data");
        Map<String, String> form = nextBatch(200);
        String[][] records = records(form);
        assertEquals(2, records.length);
        assertEquals("first", records[0][8]);
        assertEquals("second", records[1][8]);
        // The failed batch's array without its closing ']' begins the new data, so the kept rows
        // come first and in the same order.
        assertTrue(form.get("data").startsWith(failed.substring(0, failed.length() - 1)));
    }

    @Test
    public void recordsMadeBeforeTheGameActivityGoFirst() throws Exception {
        // Clearing the activity stands for a record made before any game activity exists.
        BaseSdk.instances.gameactivity = null;
        HainaRecord.record("early", "e=1");
        launch();
        HainaRecord.record("late", "l=1");
        String[][] records = records(nextBatch(200));
        assertEquals(2, records.length);
        assertEquals("early", records[0][8]);
        assertEquals("late", records[1][8]);
        // The early row still gets a device UUID once an activity exists.
        assertFalse(records[0][2].isEmpty());
    }
}
