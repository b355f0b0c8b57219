package in.co.brabevan.mehndi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CategoryListActivity extends ListActivity {

	private CategoryViewAdapter mCategoryViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category_list);

		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// get category value from intent
		Intent data = getIntent();
		// Needs a "category" extra holding a decimal number. For example, "3" sets the title to
		// CATEGORY_NAME[2]. A missing, non-numeric or out-of-range value throws here or at the
		// index below.
		Bundle extras = data.getExtras();
		String category = extras.getString("category");
		int categorValue = Integer.valueOf(category);

		// set category name as activity title
		setTitle(MainActivity.CATEGORY_NAME[categorValue - 1]);

		// create adapter
		mCategoryViewAdapter = new CategoryViewAdapter(this, category);

		// set adapter to listview
		setListAdapter(mCategoryViewAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
