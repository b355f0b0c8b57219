/*
 * Shows the signed-in user's profile header and a list of that user's own posts through
 * UserOwnPostAdapter. onCreateView inflates the layout, builds the adapter, finds the header views
 * and loads a banner ad. onResume fills the header and reloads the list each time the fragment
 * comes back. With nobody signed in, the header is hidden and the adapter is neither loaded nor
 * set.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseFile;
import com.parse.ParseUser;

public class UserOwnPostFragment extends ListFragment {

	public static final String TAG = UserOwnPostFragment.class.getSimpleName();
	private UserOwnPostAdapter mUserViewAdapter;
	CircleImageView profilePicture;
	TextView displayName, userStatus;
	ImageView editProfile;
	LinearLayout userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_own_list,
				container, false);
		// The adapter is made here but not queried; loading waits for onResume, which needs a
		// signed-in user.
		mUserViewAdapter = new UserOwnPostAdapter(getActivity());

		userInfo = (LinearLayout) UI.findViewById(rootView, R.id.user_info);
		profilePicture = (CircleImageView) UI.findViewById(rootView, R.id.user_thumbnail);
		editProfile = (ImageView) UI.findViewById(rootView, R.id.edit_profile);
		displayName = (TextView) UI.findViewById(rootView, R.id.displayName);
		userStatus = (TextView) UI.findViewById(rootView, R.id.userStatus);

		AdView mAdView = (AdView) UI.findViewById(rootView, R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Being offline only shows a toast; the view is still returned, and later loads can fail
		// on their own.
		if (!isNetworkAvailable()) {
			Toast.makeText(getActivity(), "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
		}
		return rootView;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		ParseUser currentUser = ParseUser.getCurrentUser();

		// No user means no list: setListAdapter is skipped, so nothing from a signed-out session
		// is queried.
		if (currentUser == null){
			userInfo.setVisibility(View.GONE);
			displayName.setVisibility(View.GONE);
			userStatus.setVisibility(View.GONE);
		}else {
			// Shown again when a user has signed in since the header was hidden.
			userInfo.setVisibility(View.VISIBLE);
			displayName.setVisibility(View.VISIBLE);
			userStatus.setVisibility(View.VISIBLE);

			// The header reads the "profileImageLarge" file, while the list rows read
			// "profilePicture".
			ParseFile thumbnailFile = currentUser.getParseFile("profileImageLarge");

			profilePicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), EditProfileActivity.class);
					// Returning from EditProfileActivity resumes this fragment, so onResume
					// refills the header with the edited values.
					startActivityForResult(intent, 0);
				}
			});

			editProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), EditProfileActivity.class);
					startActivityForResult(intent, 0);
				}
			});

			if (thumbnailFile != null) {
				profilePicture.setParseFile(thumbnailFile);
				profilePicture.loadInBackground();
			} else {
				profilePicture.setImageResource(R.drawable.default_user);
			}

			displayName.setText((String) currentUser.get("displayName"));
			userStatus.setText((String) currentUser.get("userStatus"));

			// The query runs again on every resume, so posts added elsewhere show up when the user
			// comes back.
			mUserViewAdapter.loadObjects();

			setListAdapter(mUserViewAdapter);
		}
	}
}
