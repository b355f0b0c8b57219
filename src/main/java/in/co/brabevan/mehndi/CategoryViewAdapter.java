/*
 * Feeds a list with approved Photo rows for one category, newest first. For each row it shows the
 * poster's name and picture, then either the photo with its caption or the text content, plus two
 * share buttons. A tap on the photo or on a share button copies the photo view's drawing cache
 * into the shared bm field. A photo tap saves that bitmap through MainActivity.saveImageFile and
 * opens ImageViewActivity with the result. A share tap sets shareText and appShare_PkgName and
 * starts a new_storyShare_loadPic task, which saves the bitmap off the main thread and then sends
 * it, closing the progress dialog that the tap opened.
 */
package in.co.brabevan.mehndi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

public class CategoryViewAdapter extends ParseQueryAdapter<Photo> {

	/**
	 * Holds the dialog from the latest share tap. A later tap replaces it, so the task dismisses
	 * whichever dialog is current when it finishes.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Scratch state shared by the listeners of every row: the view and bitmap captured on the
	 * latest tap, and the text and target that the next task reads.
	 */
	View shareView = null;
	Bitmap bm = null;
	ImageView shareLayout;
	String shareText = null;
	String appShare_PkgName;

	/**
	 * category is compared with the string in each Photo's category column, so it must match that
	 * format, for example "3".
	 */
	public CategoryViewAdapter(Context context, final String category) {

		super(context, new ParseQueryAdapter.QueryFactory<Photo>() {

			@Override
			public ParseQuery<Photo> create() {
				// Built each time the adapter loads. Rows must have approve equal to "yes" and the
				// given category, and include("user") brings the poster's object along with each
				// photo so getItemView can read its fields without another query.
				ParseQuery<Photo> photosFromCurrentUserQuery = new ParseQuery<Photo>(
						"Photo");
				photosFromCurrentUserQuery.whereEqualTo("category", category);
				photosFromCurrentUserQuery.whereEqualTo("approve", "yes");
				photosFromCurrentUserQuery.include("user");
				photosFromCurrentUserQuery.orderByDescending("createdAt");
				return photosFromCurrentUserQuery;
			}
		});
	}

	@Override
	public View getItemView(final Photo photo, View v, ViewGroup parent) {
		// A recycled row may come in, so every visibility, text, file and listener below is set on
		// each call to clear what the previous photo left behind.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.home_list_item, null);
		}

		// Runs the base adapter's own binding for this row before the custom views are filled.
		super.getItemView(photo, v, parent);

		final TextView content = (TextView) v.findViewById(R.id.message);
		final TextView caption = (TextView) v.findViewById(R.id.image_caption);

		RelativeLayout user_detail_container = (RelativeLayout) v
				.findViewById(R.id.user_detail_container);
		// Opens the poster's other posts, passing the user's objectId from the user object that
		// the query included.
		user_detail_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						UserOtherPostActivity.class);
				intent.putExtra("userObjectId", photo.getUser().getObjectId());
				getContext().startActivity(intent);
			}
		});

		CircleImageView fbPhotoView = (CircleImageView) v
				.findViewById(R.id.user_thumbnail);
		ParseUser user = photo.getUser();
		ParseFile thumbnailFile = user.getParseFile("profilePicture");
		// Falls back to a bundled icon when the user has no profilePicture file.
		if (thumbnailFile != null) {
			fbPhotoView.setParseFile(thumbnailFile);
			fbPhotoView.loadInBackground();
		} else {
			fbPhotoView.setImageResource(R.drawable.anypic_icon);
		}

		TextView usernameView = (TextView) v.findViewById(R.id.user_name);
		usernameView.setText((String) user.get("displayName"));

		final ParseImageView anypicPhotoView = (ParseImageView) v
				.findViewById(R.id.photo);
		ParseFile photoFile = photo.getImage();
		// Shown again first, since the row may have hidden them for an earlier photo.
		content.setVisibility(View.VISIBLE);
		caption.setVisibility(View.VISIBLE);
		// A photo row hides the text content. Its caption is hidden when it is null, empty or the
		// literal text "null", and shown otherwise.
		if (photoFile != null) {
			content.setVisibility(View.GONE);
			String image_caption = photo.getImageCaption();
			if (image_caption == null || image_caption.equals("null")
					|| image_caption.isEmpty())
				caption.setVisibility(View.GONE);
			else
				caption.setText(image_caption);
			// The photo loads in the background, so it appears after the row is drawn.
			anypicPhotoView.setParseFile(photoFile);
			anypicPhotoView.loadInBackground();

			anypicPhotoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies what the photo view currently shows into a new bitmap, saves it as a
					// file, and passes the returned path to ImageViewActivity as a Uri.
					shareLayout = anypicPhotoView;

					if (shareView != null) {
						shareView = null;

					}
					shareView = shareLayout;
					shareView.invalidate();
					// getDrawingCache builds the cache only while caching is enabled, so this call
					// must come first; createBitmap then makes a copy that does not depend on the
					// view's cache.
					shareView.setDrawingCacheEnabled(true);
					if (bm != null) {
						bm.isRecycled();
						bm = null;
					}

					bm = Bitmap.createBitmap(shareView.getDrawingCache());
					String imagePath = MainActivity.saveImageFile(bm);
					Uri imageUri = Uri.parse(imagePath);

					Intent intent = new Intent(getContext(), ImageViewActivity.class);
					intent.putExtra("imageUri", imageUri);
					getContext().startActivity(intent);

				}
			});

		} else {
			// A text-only row shows the content and hides the caption.
			caption.setVisibility(View.GONE);
			content.setText(photo.getContent());
			// Drops an earlier photo's picture and tap from a reused row.
			anypicPhotoView.setParseFile(null);
			anypicPhotoView.setOnClickListener(null);
		}

		ImageView share = (ImageView) v.findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An indeterminate dialog that the user can cancel, shown until the task dismisses
				// it.
				setProgressDialog(ProgressDialog.show(getContext(), "",
						"Opening option for share", true, true));

				StringBuilder sb = new StringBuilder();
				sb.append("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi");
				sb.append("\n\n");
				shareText = sb.toString();

				// Same capture as the photo tap, so the shared image is what the row shows at this
				// moment.
				shareLayout = anypicPhotoView;

				if (shareView != null) {
					shareView = null;

				}
				shareView = shareLayout;
				shareView.invalidate();
				shareView.setDrawingCacheEnabled(true);
				if (bm != null) {
					bm.isRecycled();
					bm = null;
				}
				bm = Bitmap.createBitmap(shareView.getDrawingCache());

				// Tells onPostExecute to use the system chooser. shareText and appShare_PkgName
				// are fields that the task reads later, so a second tap before it finishes replaces
				// them; the task keeps bm as it is when the task is made.
				appShare_PkgName = "more";
				new new_storyShare_loadPic().execute();

			}
		});

		ImageView whatsapp = (ImageView) v.findViewById(R.id.whatsapp);
		whatsapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setProgressDialog(ProgressDialog.show(getContext(), "",
						"Opening WhatsApp", true, true));

				StringBuilder sb = new StringBuilder();
				sb.append("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi");
				sb.append("\n\n");
				shareText = sb.toString();

				shareLayout = anypicPhotoView;

				if (shareView != null) {
					shareView = null;

				}
				shareView = shareLayout;
				shareView.invalidate();
				shareView.setDrawingCacheEnabled(true);
				if (bm != null) {
					bm.isRecycled();
					bm = null;
				}
				bm = Bitmap.createBitmap(shareView.getDrawingCache());

				// Checked before starting the task, so a missing app gets a toast and an immediate
				// dismiss instead of a background save.
				if (isAppInstalled(getContext(), "com.whatsapp")) {
					appShare_PkgName = "Whatsapp";
					new new_storyShare_loadPic().execute();
				} else {
					getProgressDialog().dismiss();
					Toast.makeText(getContext(),
							"Whatsapp is not currently installed on your phone",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		return v;
	}

	/**
	 * Saves the bitmap captured when the task was made, in the background. Back on the main thread
	 * it sends the file with shareText, either to one package or through the system chooser,
	 * depending on appShare_PkgName at that point.
	 */
	public class new_storyShare_loadPic extends AsyncTask<String, Void, String> {
		/**
		 * Captured when the task is constructed, so a later tap that replaces bm does not change
		 * the picture this task saves.
		 */
		private final Bitmap shareBitmap = bm;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			// Writing the file here keeps disk work off the main thread; the returned path goes to
			// onPostExecute.
			String imagePath = MainActivity.saveImageFile(shareBitmap);

			return imagePath;
		}

		@Override
		protected void onPostExecute(String imagePath) {
			super.onPostExecute(imagePath);

			Uri imageUri = Uri.parse(imagePath);
			if (appShare_PkgName == "Whatsapp") {
				if (CategoryViewAdapter.isAppInstalled(getContext(),
						"com.whatsapp")) {
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					// setPackage sends the intent straight to that one app without a chooser.
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

					getContext().startActivity(shareIntent);

					getProgressDialog().dismiss();
				}
			} else {
				// Any exception from starting the chooser is caught and its stack trace printed.
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					getContext().startActivity(
							Intent.createChooser(shareIntent,
									"Select the App to Share"));

					getProgressDialog().dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not on the device, and
	 * that maps to false; flag 0 asks for no extra data.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Decodes in two passes. The first pass, with inJustDecodeBounds set, fills only outWidth and
	 * outHeight and allocates no pixels; the second decodes at the sample size worked out from
	 * them.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filePath,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Doubles the factor while both halved dimensions, divided by it, stay above the request.
		// For example, with a 2000x1500 image and a 400x300 request, the halves are 1000x750: the
		// factor goes to 2, then to 4 (500>400 and 375>300), then stops (250 is not above 400).
		// The result is 4, which gives 500x375. An image already within the request returns 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog pd) {
		this.progressDialog = pd;
	}

}
