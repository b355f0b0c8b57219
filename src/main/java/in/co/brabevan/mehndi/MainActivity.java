package in.co.brabevan.mehndi;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The main screen: the blog designs of the recorded category, the community feed, the categories
 * and the user's own posts, one page each.
 */
public class MainActivity extends FragmentActivity {

    public static final String[] CATEGORY_NAME = {"Mehandi", "Hair Style", "Eye Makeup", "Lips",
            "Beauty", "Bridal Makeup", "Nail Art", "Toe Nail Art", "Jewellery", "Bridal Dress",
            "Blouse", "Sarees", "Salwar", "Lehanga", "Footwear", "Rangoli"};

    /** The blog's posters, indexed by posted_by - 1. */
    public static final String[] WEB_USER_NAME = {"Aarti", "Bhavna", "Chitra", "Deepa", "Esha",
            "Farah", "Gauri", "Hema", "Isha", "Jaya", "Kavya", "Lata", "Meera", "Neha", "Pooja"};
    public static final int[] WEB_USER_IMAGE = {R.drawable.img_1, R.drawable.img_2,
            R.drawable.img_3, R.drawable.img_4, R.drawable.img_5, R.drawable.img_6,
            R.drawable.img_7, R.drawable.img_8, R.drawable.img_9, R.drawable.img_10,
            R.drawable.img_11, R.drawable.img_12, R.drawable.img_13, R.drawable.img_14,
            R.drawable.img_15};

    /** The category recorded in Table_ChangeCategory, or null while none is. */
    public static String selected_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cursor cursor = new DatabaseHelper(getApplicationContext()).getDefaultCategoryInfo();
        selected_category = cursor.moveToFirst()
                ? cursor.getString(cursor.getColumnIndex("category")) : null;
        cursor.close();
        if (selected_category == null) {
            startActivity(new Intent(this, WebCategoryActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new WebImageFragment();
                    case 1:
                        return new FeedFragment();
                    case 2:
                        return new CategoryIconFragment();
                    default:
                        return new UserOwnPostFragment();
                }
            }
        });
    }

    /** The community feed: approved photos of all users. */
    public static class FeedFragment extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setListAdapter(new HomeViewAdapter(getActivity()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new) {
            startActivity(new Intent(this, NewPhotoActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_change_category) {
            startActivity(new Intent(this, WebCategoryActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the bitmap as a JPEG file on external storage and returns the file's path.
     */
    public static String saveImageFile(Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "mehndi_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("MainActivity", "Could not save " + file, e);
        }
        return file.getAbsolutePath();
    }
}
