package com.ralnezo.stargold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The draw screen's jobs, each started through MainActivity over a store file written here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawFragmentTest {

    /**
     * Each draw document carries these as prize1 to prize4; the reveal test expects digit c of
     * PRIZES[p] on the matching coin, e.g. 9, the third digit of 0397, on prize2_coin_three_text.
     */
    private static final String[] PRIZES = {"4821", "0397", "5560", "1274"};
    private static final String[] COINS = {"one", "two", "three", "four"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File store;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Frames come as the looper's clock moves: the news ticker animates for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        store = new File(folder.getRoot(), "firestore.json");
        System.setProperty("firestore.data", store.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("firestore.data");
    }

    @Test
    @Config(qualifiers = "de") // the device's language is not the one the ids are written in
    public void liveDrawCountsDownRevealsThePrizesAndRecordsTheDraw() throws Exception {
        // Leaves at least 14 seconds in the minute, more than the ten seconds of countdown run
        // below, so the id built from now stays the current minute throughout.
        Calendar now = safeNow();
        // The id and the document's time both name the current minute, the combination the screen
        // treats as live.
        start(new JSONObject().put(drawPath(now, format("hh:mm aa", now)), draw(now, "notHappened")));

        assertTrue(view("tv_live").isShown());
        assertTrue(view("tv_system_current_date_time").isShown());
        int secondsLeft = Integer.parseInt(text("splash_timer"));
        // Only about 60 ms of looper time have passed, so the screen writes Happened back as the
        // countdown begins, not when it ends.
        assertEquals("Happened", stored(drawPath(now, format("hh:mm aa", now))).getString("status"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One looper second lowers the shown count by exactly one, e.g. from 10 to 9, while the
        // results stay hidden.
        assertEquals(secondsLeft - 1, Integer.parseInt(text("splash_timer")));
        assertFalse(view("draw_result_cl").isShown());

        // With the earlier second this makes ten, the full countdown; idle() then lets the reveal
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        idle();
        for (int p = 0; p < 4; p++) {
            for (int c = 0; c < 4; c++) {
                String coin = "prize" + (p + 1) + "_coin_" + COINS[c];
                assertFalse(view(coin + "_gif").isShown());
                assertTrue(view("prize" + (p + 1) + "_value_" + COINS[c] + "_img").isShown());
                assertTrue(view(coin + "_text").isShown());
                assertEquals(PRIZES[p].substring(c, c + 1), text(coin + "_text"));
            }
            // The whole number also shows in brackets, e.g. (4821) on prize1_value.
            assertEquals("(" + PRIZES[p] + ")", text("prize" + (p + 1) + "_value"));
        }
    }

    @Test
    public void drawDocumentNamingAnotherMinuteStartsNoDraw() throws Exception {
        Calendar now = safeNow();
        // The path names the current minute but luckyDrawDateAndTime says five minutes on; the
        // screen goes by the field, so there is no live view, no result and no status write.
        start(new JSONObject().put(drawPath(now, format("hh:mm aa", now)), draw(plusMinutes(now, 5), "notHappened")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(view("tv_live").isShown());
        assertFalse(view("draw_result_cl").isShown());
        assertEquals("notHappened", stored(drawPath(now, format("hh:mm aa", now))).getString("status"));
    }

    @Test
    public void withoutLiveDrawTheLaterPendingDrawIsShownAsNext() throws Exception {
        Calendar now = safeNow();
        // Ids put each wrong candidate after the right one, where it would overwrite it.
        JSONObject later = draw(plusMinutes(now, 2), "notHappened");
        start(new JSONObject()
                .put(drawPath(now, "a"), later)
                .put(drawPath(now, "b"), draw(plusMinutes(now, -2), "notHappened"))
                .put(drawPath(now, "c"), draw(plusMinutes(now, 3), "Happened"))
                .put(drawPath(now, "d"), draw(plusMinutes(now, 3), "notHappened")));

        assertEquals(View.GONE, view("stars_cl").getVisibility());
        assertTrue(view("tv_no_draw_happening").isShown());
        assertTrue(view("tv_next_draw").isShown());
        // The screen shows the stored luckyDrawDateAndTime text unchanged.
        assertEquals(later.getString("luckyDrawDateAndTime"), text("tv_next_draw_date_time"));
    }

    @Test
    public void imageStripShowsImagesInTimestampOrder() throws Exception {
        JSONObject documents = new JSONObject();
        // Width tags each image: ids a, b, c hold widths 30, 10, 20 with timestamps 3, 1, 2, so id
        // order would give 30, 10, 20 and only timestamp order gives 10, 20, 30.
        int[][] widthAndTimestamp = {{30, 3}, {10, 1}, {20, 2}};
        for (int i = 0; i < 3; i++) {
            File image = new File(folder.getRoot(), "image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(widthAndTimestamp[i][0], 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // imageUrl is a local file path, which the strip hands to Glide like any address.
            documents.put("LuckyDrawImages/" + (char) ('a' + i),
                    new JSONObject().put("imageUrl", image.getPath()).put("timestamp", widthAndTimestamp[i][1]));
        }
        start(documents);

        RecyclerView strip = (RecyclerView) view("lucky_draw_img_recyclerView");
        List<Integer> widths = new ArrayList<>();
        // Glide decodes off the main thread, so this polls up to 100 rounds of idle(), recounting
        // the drawables from scratch each time, until all three rows have one.
        for (int tries = 0; tries < 100 && widths.size() < 3; tries++) {
            idle();
            widths.clear();
            for (int i = 0; i < strip.getChildCount(); i++) {
                Drawable image = ((ImageView) strip.getChildAt(i)).getDrawable();
                if (image != null) {
                    widths.add(image.getIntrinsicWidth());
                }
            }
        }
        assertEquals(3, widths.size());
        // Strictly rising widths mean the rows run by timestamp; on failure the widths list is the
        // message.
        assertTrue(widths.toString(), widths.get(0) < widths.get(1) && widths.get(1) < widths.get(2));
    }

    @Test
    public void newsTickerShowsNewsInTimestampOrderAndRepeatsItAtItsEnd() throws Exception {
        // Ids n1, n2, n3 hold second, third and first, so document id order differs from the
        // expected timestamp order.
        start(new JSONObject()
                .put("LuckyDrawNews/n1", new JSONObject().put("news", "second").put("timestamp", 2))
                .put("LuckyDrawNews/n2", new JSONObject().put("news", "third").put("timestamp", 3))
                .put("LuckyDrawNews/n3", new JSONObject().put("news", "first").put("timestamp", 1)));

        RecyclerView ticker = (RecyclerView) view("lucky_draw_news_recyclerView");
        assertFalse(ticker.getLayoutManager().canScrollHorizontally());
        assertEquals(Arrays.asList("first", "second", "third"), items(ticker));
        // With no LuckyDrawImages documents, the strip still gets an adapter, holding zero items.
        assertEquals(0, ((RecyclerView) view("lucky_draw_img_recyclerView")).getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one second the items have been appended again in the same order, doubling the list
        // so the ticker can keep moving past its end.
        assertEquals(Arrays.asList("first", "second", "third", "first", "second", "third"), items(ticker));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of 16 ms frames have scrolled the first row partly off the left edge.
        assertTrue(ticker.getChildAt(0).getLeft() < 0);

        int itemCount = ticker.getAdapter().getItemCount();
        // Once the activity is destroyed, five more seconds must append nothing: the repeating
        // work ends with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(itemCount, ticker.getAdapter().getItemCount());
    }

    @Test
    public void unreadableStoreShowsAnErrorWithoutCrashing() throws Exception {
        Files.write(store.toPath(), "not json".getBytes("UTF-8"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // The news adapter is set only when the read succeeds, so a failed read leaves the ticker
        // without one.
        assertNull(((RecyclerView) view("lucky_draw_news_recyclerView")).getAdapter());
    }

    /** Now, once it is not in the last seconds of a minute nor in the day's last minute. */
    private static Calendar safeNow() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // Waits while the second is past 45 or the time is 23:57 or later (23*60+57 = 1437
        // minutes). For example, at 12:30:50 it sleeps until 12:31:00, and a draw 3 minutes ahead
        // stays on today's date.
        while (now.get(Calendar.SECOND) > 45 || now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 23 * 60 + 57) {
            Thread.sleep(1000);
            now = Calendar.getInstance();
        }
        return now;
    }

    private static Calendar plusMinutes(Calendar time, int minutes) {
        // Works on a clone so the caller's Calendar keeps its own time.
        Calendar other = (Calendar) time.clone();
        other.add(Calendar.MINUTE, minutes);
        return other;
    }

    private static String format(String pattern, Calendar time) {
        // Locale.US keeps day and month names and AM/PM in English whatever the default locale, so
        // the ids match even under the de qualifier.
        return new SimpleDateFormat(pattern, Locale.US).format(time.getTime());
    }

    private static String drawPath(Calendar day, String id) {
        return "LuckyDraw/" + format("EEEE, MMM dd, yyyy", day) + "/time/" + id;
    }

    private static JSONObject draw(Calendar at, String status) throws Exception {
        // Same day pattern as drawPath plus hh:mm aa, so a document for now carries the very
        // minute its live id names.
        return new JSONObject().put("luckyDrawDateAndTime", format("EEEE, MMM dd, yyyy, hh:mm aa", at)).put("status", status)
                .put("prize1", PRIZES[0]).put("prize2", PRIZES[1]).put("prize3", PRIZES[2]).put("prize4", PRIZES[3]);
    }

    private void start(JSONObject documents) throws Exception {
        // Written before setup, since the screen reads the store as the activity starts.
        Files.write(store.toPath(), documents.toString().getBytes("UTF-8"));
        // setup runs create, start and resume and makes the activity visible; the controller is
        // kept for the destroy in the ticker test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() throws InterruptedException {
        // Each round moves looper time 20 ms, then sleeps 20 ms of real time so work on other
        // threads, such as Glide's, can post back before the next round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private JSONObject stored(String path) throws Exception {
        // Read afresh from disk so the test sees what the screen wrote back.
        return new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getJSONObject(path);
    }

    private View view(String id) {
        // Looks the id up by name at run time, so the test and the layouts share no compiled
        // constant.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Every item of a list, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> items(RecyclerView list) {
        // Binds a fresh holder per position instead of reading the shown rows, so rows off screen
        // count too; each item's root view must be a TextView.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // viewType 0 is enough, since these adapters ignore it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView).getText().toString());
        }
        return texts;
    }
}
