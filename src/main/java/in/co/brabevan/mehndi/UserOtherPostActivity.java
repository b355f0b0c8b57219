/*
 * Shows a list of posts by the user whose id arrives in the launching intent. It inflates the
 * category list layout, requests a banner ad, then hands the id to UserOtherPostAdapter, which
 * queries and renders the rows.
 */
package in.co.brabevan.mehndi;

import android.app.ListActivity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class UserOtherPostActivity extends ListActivity {

	ParseUser otherUser;
	private UserOtherPostAdapter mUserOtherPostAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category_list);

		// Load an ad into the AdMob banner view.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// The launching intent must carry extras holding a "userObjectId" string; with no extras
		// getExtras() returns null and this call throws.
		String userObjectId = this.getIntent().getExtras()
				.getString("userObjectId");
		ParseQuery.getQuery("_User").whereEqualTo("objectId", userObjectId);

		// The adapter needs this id to filter Photo records, so it must be read before the adapter
		// is built.
		mUserOtherPostAdapter = new UserOtherPostAdapter(this, userObjectId);
		setListAdapter(mUserOtherPostAdapter);
		
		}

	@Override
	public void onResume() {
		super.onResume();
	}
}
