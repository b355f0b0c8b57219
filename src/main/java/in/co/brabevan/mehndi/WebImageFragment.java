/*
 * Lists image posts for the category chosen in MainActivity, backed by a local database. onCreate
 * picks the endpoint for that category, fills BlogPosts.IMG_DESCRIPTIONS from dbHelper and
 * attaches WebImageListAdapter. Each time scrolling stops, GetBlogPostsTask posts limit and guid
 * to the endpoint. handleBlogResponse then inserts each returned post into Sticko_Detail, rebuilds
 * the list and notifies the adapter. The fragment fields guid, limit and mBlogData carry state
 * between these steps.
 */
package in.co.brabevan.mehndi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebImageFragment extends ListFragment implements AbsListView.OnScrollListener {
	public static final String TAG = WebImageFragment.class.getSimpleName();
	DatabaseHelper dbHelper;
	private WebImageListAdapter mAppListAdapter;
	protected JSONObject mBlogData;
	/**
	 * Both are sent as form fields; guid is replaced from the database before each fetch, and
	 * limit stays "10".
	 */
	String guid = "0";
	String limit = "10";
	private String blog_post_url;
 	private String webSelectedCategory;
	int category;
	String _category;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DatabaseHelper(getActivity().getApplicationContext());

		// MainActivity.selected_category must be non-null here, since equals is called on it.
		webSelectedCategory = MainActivity.selected_category;

		// Only the listed codes map to an endpoint; any other value, such as "4", leaves
		// blog_post_url null.
		if (webSelectedCategory.equals("1")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_mehandi/get_items";
		}else if(webSelectedCategory.equals("2")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_hair_style_woman/get_items";
		}else if(webSelectedCategory.equals("3")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_eyemakeup/get_items";
		}else if(webSelectedCategory.equals("6")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_bridal_makeup/get_items";
		}else if(webSelectedCategory.equals("7")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_nail/get_items";
		}else if(webSelectedCategory.equals("8")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_footnailart/get_items";
		}else if(webSelectedCategory.equals("10")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_wedding_dresses/get_items";
		}else if(webSelectedCategory.equals("11")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_blouse/get_items";
		}else if(webSelectedCategory.equals("12")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_sarees/get_items";
		}else if(webSelectedCategory.equals("13")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_kurtis/get_items";
		}else if(webSelectedCategory.equals("14")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_lehengas/get_items";
		}else if(webSelectedCategory.equals("16")){
			blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_rangoli/get_items";
		}

		// The list is filled from the database before the adapter is attached, so stored posts
		// show before any network fetch.
		setAppList();

		mAppListAdapter = new WebImageListAdapter(getActivity());
		setListAdapter(mAppListAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_home_list,
				container, false);
		ListView lv = (ListView) UI.findViewById(rootView, android.R.id.list);
		lv.setOnScrollListener(this);

		AdView mAdView = (AdView) UI.findViewById(rootView, R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		return rootView;
	}

	/**
	 * Left empty; fetching depends only on scroll state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isScrollCompleted(scrollState);
	}

	private void isScrollCompleted(int currentScrollState) {
		// A fetch starts every time scrolling stops, not only at the end of the list.
		if (currentScrollState == SCROLL_STATE_IDLE) {
			// The int returned by dbHelper becomes the guid form field of the next request.
			int last_data = dbHelper.get_sticko_data_guid_by_category();
			guid = String.valueOf(last_data);
			if (isNetworkAvailable()) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new GetBlogPostsTask().execute();
					}
				});
			} else {
				Toast.makeText(getActivity(),
						"Please Check your Internet Connection",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setAppList() {
		// The shared list is cleared first, so rebuilding after each fetch does not repeat rows.
		BlogPosts.IMG_DESCRIPTIONS.clear();
		Cursor mCursor = dbHelper.get_sticko_data_by_category();
		System.out.println("Total Count " + mCursor.getCount());
		while (mCursor.moveToNext()) {
			int guid = mCursor.getInt(mCursor.getColumnIndex("guid"));
			String title = mCursor.getString(mCursor.getColumnIndex("title"));
			String imgurl = mCursor.getString(mCursor.getColumnIndex("imgurl"));
			String imgname = mCursor.getString(mCursor
					.getColumnIndex("imgname"));
			int posted_by = mCursor
					.getInt(mCursor.getColumnIndex("posted_by"));

			BlogPosts.IMG_DESCRIPTIONS.add(new BlogPosts.Data(guid, title, imgurl,
					imgname, posted_by));
		}
		// The cursor is closed once all rows are copied into the list.
		mCursor.close();
	}

	public class GetBlogPostsTask extends AsyncTask<Object, Void, JSONObject> {
		String url;

		@Override
		protected JSONObject doInBackground(Object... params) {
			// Read when the task runs, so it uses the endpoint chosen in onCreate.
			url = blog_post_url;
			JSONObject jObject = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);

				try {

					// Add your data
					ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(
							2);
					// The body is URL-encoded; for example, guid "42" gives limit=10&guid=42.
					nameValuePairs.add(new BasicNameValuePair("limit", limit));
					nameValuePairs.add(new BasicNameValuePair("guid",
							guid));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					String responseBody = EntityUtils.toString(entity);
					Log.d("response is", responseBody);
					jObject = new JSONObject(responseBody);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Network and protocol failures return null, and onPostExecute then leaves the
					// list unchanged.
					jObject = null;
				} catch (IOException e) {
					e.printStackTrace();
					jObject = null;
				}
			} catch (Exception e) {
				// Other exceptions, such as a JSONException from a body that is not a JSON object,
				// are only logged; jObject stays null.
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			return jObject;

		}

		/**
		 * Runs on the UI thread, so handleBlogResponse can touch the adapter directly.
		 */
		protected void onPostExecute(JSONObject result) {
			mBlogData = result;
			handleBlogResponse();
		}

	}

	public void handleBlogResponse() {

		JSONObject jsonResponse = mBlogData;

		try {

			// A null response, as left by a failed request, changes nothing.
			if (jsonResponse != null) {

				// A missing "posts" key throws a JSONException, which is caught below, so nothing
				// is inserted.
				JSONArray jsonPosts = mBlogData.getJSONArray("posts");

				for (int i = 0; i < jsonPosts.length(); i++) {

					JSONObject jsonPost = jsonPosts.getJSONObject(i);
					int guid = jsonPost.getInt("guid");

					String title = jsonPost.getString("title");
					// Html.fromHtml decodes entities, so "&amp;" in the response is stored as "&".
					title = Html.fromHtml(title).toString();

					String imgurl = jsonPost.getString("imgurl");
					imgurl = Html.fromHtml(imgurl).toString();

					String imgname = jsonPost.getString("imgname");
					imgname = Html.fromHtml(imgname).toString();

					Random r = new Random();
					// nextInt(15) returns 0 to 14, so posted_by is 1 to 15; it does not come from
					// the server.
					int posted_by = r.nextInt(15) + 1;

					ContentValues values = new ContentValues();
					values.put("guid", guid);
					values.put("title", title);
					values.put("imgurl", imgurl);
					values.put("imgname", imgname);
					values.put("posted_by", posted_by);
					// Each post is inserted as it is read, so a JSONException partway through
					// keeps the earlier rows.
					dbHelper.InsertData("Sticko_Detail", values, null);

				}
				dbHelper.close();
				// The list is rebuilt from the database rather than from the response, so the
				// adapter sees stored and new rows together.
				setAppList();
				mAppListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			Log.e(TAG, "Exception caught!", e);
		}
	}

}
