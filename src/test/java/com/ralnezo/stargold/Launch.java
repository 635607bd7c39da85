/*
 * Drives one launch against whatever store file the firestore.data property names, on a fixed
 * phone-sized screen so layouts get real sizes. It then walks the visible view tree depth first,
 * printing each text view by id and each list's item count with its laid-out rows. Finally it
 * draws the decor view into a bitmap for the PNG.
 */
package com.ralnezo.stargold;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The start command: Robolectric hosts the app. Starts MainActivity as the launcher would, runs
 * the main looper past the ten-second countdown, prints what the screen shows and saves it to
 * target/screen.png. Run with: mvn -B -q test -Dtest=Launch -Dfirestore.data=stubs/firestore.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Frames come as the looper's clock moves, 60 a second: the news ticker animates for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 24 rounds of 500 ms make 12 seconds of looper time, past the ten-second countdown; the
        // 50 ms real sleeps give Glide's background loads time to post their results.
        for (int i = 0; i < 24; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // A toast is how the screen reports a failed store read, so it is printed when one exists.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        // The decor view's size comes from the configured 360 by 760 dp screen at xhdpi, twice as
        // many pixels: 720 by 1520.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees drop
        // out.
        if (!view.isShown()) {
            return;
        }
        // Tested before ViewGroup so lists print their item count and only the rows currently laid
        // out, not every item.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            System.out.println(name(list) + ": " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + " items");
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (item instanceof ImageView) {
                    Drawable image = ((ImageView) item).getDrawable();
                    // "not loaded" means Glide has not yet set a drawable on that row.
                    System.out.println("  [" + i + "] image " + (image == null ? "not loaded"
                            : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()));
                } else {
                    // Any row that is not an ImageView is cast to TextView.
                    System.out.println("  [" + i + "] " + ((TextView) item).getText());
                }
            }
        } else if (view instanceof TextView) {
            // Buttons and edit texts are TextViews too and print with their current text.
            System.out.println(name(view) + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        // getResourceEntryName throws for NO_ID, so views without an id print as (no id).
        return view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
    }
}
