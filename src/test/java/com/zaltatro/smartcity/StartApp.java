package com.zaltatro.smartcity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in on 127.0.0.1, then the host's part under Robolectric:
 * opens LoginActivity, signs in as admin/123456 and draws the main screen's five tabs to target/screens/,
 * at a common phone's size and density (1080 x 1920 px, xxhdpi).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends TestBase {

    @Test
    public void start() throws IOException {
        MainActivity main = signIn("admin", "123456");
        int[] tabs = {R.id.tab_home, R.id.tab_alert, R.id.tab_monitor, R.id.tab_small, R.id.tab_my};
        String[] names = {"1-home", "2-alert", "3-monitor", "4-small", "5-my"};
        for (int i = 0; i < tabs.length; i++) {
            // The tab bar is in the activity layout, so the lookup falls back from the current
            // page to the activity.
            main.findViewById(tabs[i]).performClick();
            // Settle so each tab's loads have finished before it is drawn.
            settle();
            draw(main, names[i]);
        }
    }

    private static void draw(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The qualifiers fix the size: 360 dp × 3 (xxhdpi) = 1080 px wide and 640 dp × 3 = 1920 px
        // high.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The mkdirs result is ignored, because it is false when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file);
    }
}
