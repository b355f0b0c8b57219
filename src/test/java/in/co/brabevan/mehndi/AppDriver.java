package in.co.brabevan.mehndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as the phone and its user would, for the tests. */
final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the phone would, and shows it. */
    static <T extends Activity> T open(Intent intent, Class<T> expected) throws Exception {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Launches the app from the launcher. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        return open(launcher, MainActivity.class);
    }

    /** From a fresh start, chooses the blog category of the given tile and returns the main screen. */
    static MainActivity chooseCategory(int tile) throws Exception {
        launch();
        WebCategoryActivity choose = open(nextStarted(), WebCategoryActivity.class);
        choose.findViewById(tileId(tile)).performClick();
        choose.findViewById(R.id.web_category_select).performClick();
        return open(nextStarted(), MainActivity.class);
    }

    /** Records category 1 as chosen earlier and launches the app onto its main screen. */
    static ActivityController<MainActivity> mainScreen() throws Exception {
        ContentValues chosen = new ContentValues();
        chosen.put("id", 1);
        chosen.put("category", "1");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).InsertData("Table_ChangeCategory", chosen, "id");
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Turns the main screen to the given page and returns that page's fragment. */
    static ListFragment page(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Asserts that the picture file handed on shows the row's picture, near enough for a JPEG. */
    static void assertHandsOn(ImageView rowPicture, Object file) {
        int expected = ((BitmapDrawable) rowPicture.getDrawable()).getBitmap().getPixel(5, 5);
        int handedOn = BitmapFactory.decodeFile(file.toString()).getPixel(5, 5);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, handedOn >> shift & 0xff, 6);
        }
    }

    static int tileId(int tile) {
        return R.id.category_1 + tile - 1;
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
