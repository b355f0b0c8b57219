/*
 * Shows a list of one user's Photo records as feed rows and lets the reader view or share a row's
 * picture. Each row shows the poster's name and avatar, then either the picture with an optional
 * caption or the text content. Tapping the picture, the share icon or the WhatsApp icon snapshots
 * the image view into a bitmap; the tap saves it to the media store and opens ImageViewActivity,
 * while the two share icons hand the work to new_storyShare_loadPic, which saves it off the main
 * thread and sends a share intent. A progress dialog spans each share from click to result.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;

/**
 * Lists one user's Photo records, newest first. bm, shareView, shareText and appShare_PkgName are
 * shared by every row, so each click overwrites them; the background task keeps the bm of the
 * click that made it.
 */
public class UserOtherPostAdapter extends ParseQueryAdapter<Photo> {
	View shareView=null;
	ImageView shareLayout; 
	Bitmap bm = null;
	String shareText = null;
	String appShare_PkgName;
	private ProgressDialog progressDialog;

	/**
	 * The factory runs each time the adapter loads; it matches Photo records on their userObjectId
	 * field, not on the user pointer.
	 */
	public UserOtherPostAdapter(Context context, final String userObjectId) {
		super(context, new ParseQueryAdapter.QueryFactory<Photo>() {
			public ParseQuery<Photo> create() {
				ParseQuery<Photo> photosFromCurrentUserQuery = new ParseQuery<Photo>(
						"Photo");
				photosFromCurrentUserQuery.whereEqualTo("userObjectId",
						userObjectId);
				// Fetches the related user along with each photo, so photo.getUser() in
				// getItemView already has displayName and profilePicture.
				photosFromCurrentUserQuery.include("user");
				photosFromCurrentUserQuery
						.orderByDescending("createdAt");
				return photosFromCurrentUserQuery;
			}
		});
	}

	@Override
	public View getItemView(Photo photo, View v, ViewGroup parent) {
		// Rows are recycled, so every view below must be set on both branches or it keeps an
		// earlier photo's state.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.home_list_item, null);
		}
		super.getItemView(photo, v, parent);

		TextView content = (TextView) v.findViewById(R.id.message);
		TextView caption = (TextView) v.findViewById(R.id.image_caption);
		CircleImageView fbPhotoView = (CircleImageView) v
				.findViewById(R.id.user_thumbnail);
		ParseUser user = photo.getUser();
		// A user without a profilePicture gets the bundled icon instead.
		ParseFile thumbnailFile = user.getParseFile("profilePicture");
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
		if (photoFile != null) { // if the Listitem has an image
			content.setVisibility(View.GONE);

			String image_caption = photo.getImageCaption();
			// A caption that is null, empty or the literal text "null" counts as missing; for
			// example "null" hides the caption view.
			if (image_caption == null || image_caption.equals("null")
					|| image_caption.isEmpty()) {
				caption.setVisibility(View.GONE);
			} else {
				caption.setText(image_caption);
			}

			anypicPhotoView.setParseFile(photoFile);
			anypicPhotoView.loadInBackground();
			anypicPhotoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Capture and media-store save happen on the main thread here, unlike the
					// share buttons, which use the background task.
					shareLayout=anypicPhotoView;
					if(shareView!=null){shareView=null;}
					 {
						 shareView=shareLayout;
						shareView.invalidate();
						// The drawing cache is enabled only around the copy, so the bitmap
						// reflects what the image view shows at click time.
						shareView.setDrawingCacheEnabled(true);
						if(bm!=null){
							bm.isRecycled();
							bm=null;
						}
						 bm = Bitmap.createBitmap(shareView.getDrawingCache());
						shareView.setDrawingCacheEnabled(false);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						// Returns the saved picture's content URI as a string, which
						// ImageViewActivity receives as the "imageUri" extra.
						String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bm, "Title", null);
						// null when the media store refused the picture; there is nothing to show.
						if (path == null) {
							return;
						}
				        Uri pictureUri = Uri.parse(path);
				        Intent imgViewIntent = new Intent(getContext(), ImageViewActivity.class);
					    imgViewIntent.putExtra("imageUri", pictureUri);
					    getContext().startActivity(imgViewIntent);
						
					}
				}
				
			});
		} else {
			caption.setVisibility(View.GONE);
			// Text-only posts show content instead of the picture.
			content.setText(photo.getContent()); // set the content view
			// Drops an earlier photo's picture and tap from a reused row.
			anypicPhotoView.setParseFile(null);
			anypicPhotoView.setOnClickListener(null);
		}
		
		
		ImageView share = (ImageView) v.findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dialog is cancelable; it stays until onPostExecute or the missing-app branch
				// dismisses it.
				setProgressDialog(ProgressDialog.show(
						getContext(), "", "Opening option for share", true, true));
				
				// Rebuilt on every click, so the task uses whichever click set it last.
				shareText = new StringBuilder("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi").append("\n\n").toString();
				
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
				shareView.setDrawingCacheEnabled(false);
				// Any value other than "Whatsapp" sends onPostExecute to the generic chooser
				// branch.
				appShare_PkgName = "more";
				(new new_storyShare_loadPic()).execute();
			}
		});

ImageView whatsapp = (ImageView) v.findViewById(R.id.whatsapp);
whatsapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setProgressDialog(ProgressDialog.show(getContext(),
						"", "Opening WhatsApp", true, true));
				shareText = new StringBuilder("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi").append("\n\n").toString();
				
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
				shareView.setDrawingCacheEnabled(false);
				// Checked before starting the task so a missing app ends at once with a toast and
				// no media-store save.
				if (isAppInstalled(getContext(),"com.whatsapp")) {
					appShare_PkgName = "Whatsapp";
					(new new_storyShare_loadPic()).execute();
				}else{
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
 * getApplicationInfo throws NameNotFoundException for a package that is not installed, which is
 * the only case that yields false.
 */
public static boolean isAppInstalled(Context context, String packageName) {
	boolean installed;

	try {
		context.getPackageManager().getApplicationInfo(packageName, 0);
		installed = true;
	} catch (PackageManager.NameNotFoundException e) {
		installed = false;
	}

	return installed;
}

/**
 * Decodes in two passes: the first reads only the dimensions without pixels, the second decodes
 * with the sample size computed from them, so a large file is never loaded at full size.
 */
public static Bitmap decodeSampledBitmapFromFile(String imagePath,
		int reqWidth, int reqHeight) {

	// First decode with inJustDecodeBounds=true to check dimensions
	final BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(imagePath, options);
	// Calculate inSampleSize
	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	// Decode bitmap with inSampleSize set
	options.inJustDecodeBounds = false;
	return BitmapFactory.decodeFile(imagePath, options);
}

/**
 * Returns the largest power of two that keeps both halved dimensions above the request. Example:
 * 4000 wide by 3000 high with 500 by 500 requested gives halves 2000 and 1500; 1 becomes 2 (1000,
 * 750 both above 500), 2 becomes 4, then 375 is not above 500 so it stops at 4, decoding to 1000
 * by 750.
 */
public static int calculateInSampleSize(BitmapFactory.Options options,
		int reqWidth, int reqHeight) {

	// Raw height and width of image
	final int height = options.outHeight;
	final int width = options.outWidth;
	int inSampleSize = 1;

	// An image no larger than the request in either dimension keeps sample size 1.
	if (height > reqHeight || width > reqWidth) {

		final int halfHeight = height / 2;
		final int halfWidth = width / 2;
		// Calculate the largest inSampleSize value that is a power of 2 and
		// keeps both
		// height and width larger than the requested height and width.
		while ((halfHeight / inSampleSize) > reqHeight
				&& (halfWidth / inSampleSize) > reqWidth) {
			inSampleSize *= 2;
		}
	}
	return inSampleSize;
}

/**
 * Holds only the most recently shown dialog; both the task and the missing-app branch dismiss
 * through this getter.
 */
public ProgressDialog getProgressDialog() {
	return progressDialog;
}

public void setProgressDialog(ProgressDialog pd) {
	this.progressDialog = pd;
}

/**
 * Saves the bitmap that bm held when the task was made to the media store off the main thread,
 * then opens a share intent. It reads shareText and appShare_PkgName as they stand when it runs.
 */
public class new_storyShare_loadPic extends AsyncTask<String, Void, String> {
	/**
	 * Initialised when the task is constructed on the main thread, before execute, so it takes bm
	 * as the click just set it.
	 */
	private final Bitmap shareBitmap = bm;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		try {

			// Returns the new picture's content URI as a string, or null when the media store does
			// not save it.
			return MediaStore.Images.Media.insertImage(
					getContext().getContentResolver(), shareBitmap,
					"Title", null);
		} catch (NullPointerException e) {

			e.printStackTrace();
			Log.e("bitmap compress nullpointerexception", e.toString(),
					e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Saving the image failed; nothing to share
		if (result == null) {
			getProgressDialog().dismiss();
			return;
		}

		Uri pictureUri = Uri.parse(result);
		// Reference comparison works only because appShare_PkgName is assigned string literals,
		// which are interned; it must not be set from a built string.
		if (appShare_PkgName == "Whatsapp") {
			// Checked again since the app may have been removed between the click and this
			// callback.
			if (
					isAppInstalled(getContext(),"com.whatsapp")){

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// Sends straight to the com.whatsapp package instead of showing a chooser.
				shareIntent
						.setPackage("com.whatsapp");
				shareIntent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						shareText);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						pictureUri);
					getContext().startActivity(shareIntent);
				getProgressDialog().dismiss();
			}
		} else {
			// Exceptions from building or starting the chooser are caught and printed.
			try {

				Intent shareIntent = new Intent(
						Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						shareText);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						pictureUri);
				// A chooser lets the reader pick any app that accepts an image with text.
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
}
