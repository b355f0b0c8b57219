package in.co.brabevan.mehndi;

import static in.co.brabevan.mehndi.AppDriver.assertHandsOn;
import static in.co.brabevan.mehndi.AppDriver.chooseCategory;
import static in.co.brabevan.mehndi.AppDriver.nextStarted;
import static in.co.brabevan.mehndi.AppDriver.open;
import static in.co.brabevan.mehndi.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blog designs, against the blog's stand-in in stubs/blog. */
@RunWith(RobolectricTestRunner.class)
public class BlogDesignsTest {

    private static int rows(String table) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .rawQuery("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static WebImageFragment designs(MainActivity main) {
        return (WebImageFragment) AppDriver.page(main, 0);
    }

    /** Waits until the second row's picture has loaded and returns that row. */
    private static View secondRow(final WebImageFragment designs) throws Exception {
        waitUntil(() -> designs.getListView().getChildCount() > 1 && ((ImageView) designs.getListView()
                .getChildAt(1).findViewById(R.id.photo_web)).getDrawable().getClass() == BitmapDrawable.class);
        return designs.getListView().getChildAt(1);
    }

    @Test
    public void aTapHighlightsATileAndASecondTapClearsIt() {
        WebCategoryActivity choose = Robolectric.buildActivity(WebCategoryActivity.class).setup().get();
        ImageView eyes = (ImageView) choose.findViewById(R.id.category_3);
        eyes.performClick();
        assertTrue(eyes.isSelected());
        assertEquals(R.drawable.eyemakeup2, shadowOf(eyes.getDrawable()).getCreatedFromResId());
        choose.findViewById(R.id.category_7).performClick();
        assertFalse(eyes.isSelected());
        assertEquals(R.drawable.eyemakeup, shadowOf(eyes.getDrawable()).getCreatedFromResId());
        ImageView nails = (ImageView) choose.findViewById(R.id.category_7);
        nails.performClick();
        assertFalse(nails.isSelected());
        assertEquals(R.drawable.nailart, shadowOf(nails.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectWarnsWithNoTileWithACategoryWithoutBlogOfflineAndWhenTheBlogFails() {
        WebCategoryActivity choose = Robolectric.buildActivity(WebCategoryActivity.class).setup().get();
        choose.findViewById(R.id.web_category_select).performClick();
        assertEquals("Please Select Category ", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.category_4).performClick();
        choose.findViewById(R.id.web_category_select).performClick();
        assertEquals("Please Select Another Category ", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.category_1).performClick();
        AppDriver.goOffline();
        choose.findViewById(R.id.web_category_select).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals(0, rows("Table_ChangeCategory"));

        ProgressDialog preparing = ProgressDialog.show(choose, "", "Preparing for You", true, true);
        choose.setProgressDialog(preparing);
        int toasts = ShadowToast.shownToastCount();
        choose.new GetBlogPostsTask().onPostExecute(null);
        assertFalse(preparing.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingACategoryStoresItsFirstPostsAndOpensItsDesigns() throws Exception {
        MainActivity main = chooseCategory(1);
        assertEquals(10, rows("Sticko_Detail"));
        assertEquals("1", MainActivity.selected_category);
        assertEquals(13, designs(main).getListAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.action_change_category);
        WebCategoryActivity choose = open(nextStarted(), WebCategoryActivity.class);
        choose.findViewById(R.id.category_2).performClick();
        choose.findViewById(R.id.web_category_select).performClick();
        open(nextStarted(), MainActivity.class);
        assertEquals(1, rows("Table_ChangeCategory"));
        assertEquals("2", MainActivity.selected_category);
        assertEquals(3, rows("Sticko_Detail"));
    }

    @Test
    public void everyPostShowsWithItsPosterCaptionAndPictureAndAnAdAfterEveryThree() throws Exception {
        WebImageFragment designs = designs(chooseCategory(1));
        ListAdapter adapter = designs.getListAdapter();
        List<String> captions = new ArrayList<>();
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, designs.getListView());
            if (position % 4 == 3) {
                assertTrue(row instanceof NativeExpressAdView);
                continue;
            }
            captions.add(((TextView) row.findViewById(R.id.image_caption)).getText().toString());
            String poster = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
            assertTrue(poster, Arrays.asList(MainActivity.WEB_USER_NAME).contains(poster));
        }
        assertEquals(10, captions.size());
        assertEquals("Mehandi design 10", captions.get(0));
        assertTrue(captions.contains("Arabic & Indian mehandi"));
        assertTrue(captions.contains("Mehandi design 1"));

        final File cached = new File(Environment.getExternalStorageDirectory(), "Traditional/mehandi_10.png");
        waitUntil(cached::exists);
        ImageView picture = (ImageView) adapter.getView(0, null, designs.getListView()).findViewById(R.id.photo_web);
        assertSame(BitmapDrawable.class, picture.getDrawable().getClass());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: such bytes give no picture
    public void aPictureThatDoesNotDecodeIsNotCachedSoItIsFetchedAgain() throws Exception {
        ContentValues post = new ContentValues();
        post.put("guid", 1);
        post.put("title", "Broken");
        // An address that answers 200 with a body that is no picture.
        post.put("imgurl", System.getProperty("mehndi.parse.server") + "health");
        post.put("imgname", "broken.png");
        post.put("posted_by", 1);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).InsertData("Sticko_Detail", post, null);
        WebImageFragment designs = designs(AppDriver.mainScreen().get());
        final ImageView picture = (ImageView) designs.getListAdapter().getView(0, null, designs.getListView())
                .findViewById(R.id.photo_web);
        waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() == null);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Traditional/broken.png").exists());
    }

    @Test
    public void whenScrollingStopsTheNextPageIsFetchedAndShown() throws Exception {
        final WebImageFragment designs = designs(chooseCategory(1));
        designs.onScrollStateChanged(designs.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> designs.getListAdapter().getCount() == 17);
        assertEquals(13, rows("Sticko_Detail"));
        TextView newest = (TextView) designs.getListAdapter().getView(0, null, designs.getListView())
                .findViewById(R.id.image_caption);
        assertEquals("Mehandi design 13", newest.getText().toString());
    }

    @Test
    public void aTapOnAPictureOpensItInTheViewerWithZoom() throws Exception {
        ImageView picture = (ImageView) secondRow(designs(chooseCategory(1))).findViewById(R.id.photo_web);
        picture.performClick();
        Intent view = nextStarted();
        assertHandsOn(picture, view.getParcelableExtra("imageUri"));
        ImageViewActivity viewer = open(view, ImageViewActivity.class);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_view)).getDrawable());
        assertNotNull(viewer.mAttacher);
    }

    @Test
    public void shareGoesToTheChooserAndWhatsAppOnlyWhenInstalled() throws Exception {
        View row = secondRow(designs(chooseCategory(1)));
        ImageView picture = (ImageView) row.findViewById(R.id.photo_web);

        row.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Mehndi"));
        assertHandsOn(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        row.findViewById(R.id.whatsapp).performClick();
        Intent direct = nextStarted();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertHandsOn(picture, direct.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
