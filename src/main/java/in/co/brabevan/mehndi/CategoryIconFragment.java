/*
 * Shows a grid of sixteen category images above a banner ad and, on a tap, opens
 * CategoryListActivity for the tapped category. One click listener serves all sixteen images: it
 * maps the tapped view back to a category string from "1" to "16" and stores it in the category
 * field. It then checks connectivity and starts the activity with that string as the "category"
 * extra. With no connected network it shows only a toast and starts nothing.
 */
package in.co.brabevan.mehndi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CategoryIconFragment extends ListFragment {

	public static final String TAG = CategoryIconFragment.class.getSimpleName();

	/**
	 * Tile views for the sixteen categories, filled in onCreateView, where each is given the same
	 * shared listener.
	 */
	private ImageView category_1;
	private ImageView category_2;
	private ImageView category_3;
	private ImageView category_4;
	private ImageView category_5;
	private ImageView category_6;
	private ImageView category_7;
	private ImageView category_8;
	private ImageView category_9;
	private ImageView category_10;
	private ImageView category_11;
	private ImageView category_12;
	private ImageView category_13;
	private ImageView category_14;
	private ImageView category_15;
	private ImageView category_16;

	/**
	 * Category number of the latest tap, as a string; null until the first tap, and every later
	 * tap overwrites it.
	 */
	private String category = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns this view and the framework attaches
		// it to the container.
		final View v = inflater.inflate(R.layout.fragment_category_icon,
				container, false);

		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) UI.findViewById(v, R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// A single listener instance is shared by all sixteen tiles, so it has to work out which
		// tile was tapped.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Compares the tapped view by identity with each tile looked up again from the
				// root. For example, a tap on category_3 fails the first two tests and sets "3". A
				// view that matches none of them leaves category at the previous tap's value, or
				// null on the first tap.
				if (view == v.findViewById(R.id.category_1))
					category = "1";
				else if (view == v.findViewById(R.id.category_2))
					category = "2";
				else if (view == v.findViewById(R.id.category_3))
					category = "3";
				else if (view == v.findViewById(R.id.category_4))
					category = "4";
				else if (view == v.findViewById(R.id.category_5))
					category = "5";
				else if (view == v.findViewById(R.id.category_6))
					category = "6";
				else if (view == v.findViewById(R.id.category_7))
					category = "7";
				else if (view == v.findViewById(R.id.category_8))
					category = "8";
				else if (view == v.findViewById(R.id.category_9))
					category = "9";
				else if (view == v.findViewById(R.id.category_10))
					category = "10";
				else if (view == v.findViewById(R.id.category_11))
					category = "11";
				else if (view == v.findViewById(R.id.category_12))
					category = "12";
				else if (view == v.findViewById(R.id.category_13))
					category = "13";
				else if (view == v.findViewById(R.id.category_14))
					category = "14";
				else if (view == v.findViewById(R.id.category_15))
					category = "15";
				else if (view == v.findViewById(R.id.category_16))
					category = "16";

				// Checked on each tap rather than once at creation, so a connection lost after the
				// screen opened is still caught.
				if (isNetworkAvailable() == false) {
					Toast.makeText(getActivity(),
							"Please Check your Internet Connection",
							Toast.LENGTH_SHORT).show();
				} else {
					// start category activity with category string value as
					// intent data.
					Intent intent = new Intent(getActivity(),
							CategoryListActivity.class);
					// CategoryListActivity parses this string to an int, uses it minus one as an
					// index into MainActivity.CATEGORY_NAME for its title, and passes the string
					// on to its adapter's query.
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		};

		// These lookups must run before the setOnClickListener calls below; a layout without one
		// of these ids gives null here, and the matching call then throws.
		category_1 = (ImageView) v.findViewById(R.id.category_1);
		category_2 = (ImageView) v.findViewById(R.id.category_2);
		category_3 = (ImageView) v.findViewById(R.id.category_3);
		category_4 = (ImageView) v.findViewById(R.id.category_4);
		category_5 = (ImageView) v.findViewById(R.id.category_5);
		category_6 = (ImageView) v.findViewById(R.id.category_6);
		category_7 = (ImageView) v.findViewById(R.id.category_7);
		category_8 = (ImageView) v.findViewById(R.id.category_8);
		category_9 = (ImageView) v.findViewById(R.id.category_9);
		category_10 = (ImageView) v.findViewById(R.id.category_10);
		category_11 = (ImageView) v.findViewById(R.id.category_11);
		category_12 = (ImageView) v.findViewById(R.id.category_12);
		category_13 = (ImageView) v.findViewById(R.id.category_13);
		category_14 = (ImageView) v.findViewById(R.id.category_14);
		category_15 = (ImageView) v.findViewById(R.id.category_15);
		category_16 = (ImageView) v.findViewById(R.id.category_16);

		category_1.setOnClickListener(listener);
		category_2.setOnClickListener(listener);
		category_3.setOnClickListener(listener);
		category_4.setOnClickListener(listener);
		category_5.setOnClickListener(listener);
		category_6.setOnClickListener(listener);
		category_7.setOnClickListener(listener);
		category_8.setOnClickListener(listener);
		category_9.setOnClickListener(listener);
		category_10.setOnClickListener(listener);
		category_11.setOnClickListener(listener);
		category_12.setOnClickListener(listener);
		category_13.setOnClickListener(listener);
		category_14.setOnClickListener(listener);
		category_15.setOnClickListener(listener);
		category_16.setOnClickListener(listener);

		return v;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; a null from
	 * getActiveNetworkInfo counts as offline. The fragment must be attached, because the lookup
	 * goes through getActivity().
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

}
