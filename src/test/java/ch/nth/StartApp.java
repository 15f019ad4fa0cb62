/*
 * Starts the stub server, launches the app, opens the navigation drawer if the screen has one,
 * renders the screen into a 1080 by 1920 bitmap and prints every visible text. The finally block
 * stops the server even when launching or drawing throws.
 */
package ch.nth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ch.nth.testing.AppTestSupport;
import stubs.StubServer;

/**
 * The README's start command, not a test: starts the stubs/ server, runs the launcher activity
 * until the next screen is on top, prints that screen's texts, writes target/screen.png and stops
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            AppTestSupport.setUpDevice();
            Activity screen = AppTestSupport.launch();
            AppTestSupport.waitUntil(() -> true);
            System.out.println("Screen: " + screen.getClass().getName() + " - " + screen.getTitle());
            View root = screen.getWindow().getDecorView();
            // The drawer is opened without animation, so it is fully open when the screen is
            // drawn.
            View drawer = screen.findViewById(ch.nth.eurogate.R.id.drawer_layout);
            if (drawer instanceof DrawerLayout) {
                ((DrawerLayout) drawer).openDrawer(GravityCompat.START, false);
            }
            AppTestSupport.waitUntil(() -> true);
            // The decor view must be measured and laid out at an exact size before drawing, or it
            // has no bounds and renders nothing.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws. The try block
            // closes the file after the PNG is written.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(root);
            System.out.println("Screenshot: target/screen.png");
        } finally {
            StubServer.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown skips views that are hidden or have a hidden ancestor, and empty texts are left
        // out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts print in the view tree's child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
