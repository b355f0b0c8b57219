package in.co.brabevan.mehndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    @Test
    public void theLauncherAsksForACategoryWhileNoneIsRecorded() throws Exception {
        Activity main = AppDriver.launch();
        assertTrue(main.isFinishing());
        AppDriver.open(AppDriver.nextStarted(), WebCategoryActivity.class);
    }

    @Test
    public void theLauncherShowsTheMainPagesOnceACategoryIsRecorded() throws Exception {
        MainActivity main = AppDriver.mainScreen().get();
        assertFalse(main.isFinishing());
        assertEquals("1", MainActivity.selected_category);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof WebImageFragment);
        assertTrue(pages.getItem(1) instanceof MainActivity.FeedFragment);
        assertTrue(pages.getItem(2) instanceof CategoryIconFragment);
        assertTrue(pages.getItem(3) instanceof UserOwnPostFragment);
    }
}
