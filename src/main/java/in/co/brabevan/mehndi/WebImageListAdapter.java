/*
 * Fills a list with image entries from BlogPosts.IMG_DESCRIPTIONS and puts a native ad row after
 * every three entries. Each entry row shows the poster's name and thumbnail, an optional caption,
 * and a photo. The photo is read from a folder on external storage, or else downloaded by
 * AsyncImageTask, which also saves it into that folder. AsyncDrawable is a placeholder that links
 * an ImageView to its pending download, and a result is applied only while that link still holds.
 * The photo tap and both share buttons snapshot the row's photo into the shared field bm, and
 * new_storyShare_loadPic saves that snapshot and sends it out through a send intent.
 */
package in.co.brabevan.mehndi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebImageListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Only getItem and close read this, and both handle null.
	 */
	private Cursor mCursor;
	/**
	 * Holds the photo view of the row most recently built by getView and is replaced on every
	 * call, so the click listeners use the final local rowPhoto instead.
	 */
	private DynamicImageView iconImage;
	Context context;
	/**
	 * A subfolder of external storage. getView reads cached images from it and AsyncImageTask
	 * reads and writes there, so a new value moves both lookups.
	 */
	public static String folder_name = "Traditional";

	/**
	 * Shared by all rows: a button handler sets it and the share task or the not-installed branch
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;
	ImageView shareLayout;
	View shareView = null;
	/**
	 * The last photo snapshot. A later tap on any row replaces it, which is why the share task
	 * copies it when the task is built.
	 */
	Bitmap bm = null;
	/**
	 * Both are read in the share task's onPostExecute, so they hold whatever the latest tap set.
	 */
	String shareText = null, appShare_PkgName;

	public WebImageListAdapter(Activity context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * Worked example: 10 entries give 10 + 10/3 = 13 rows. Ads sit at positions 3, 7 and 11, and
	 * the last row, position 12, maps to index 12 - 3 = 9.
	 */
	@Override
	public int getCount() {

		// The count comes from IMG_DESCRIPTIONS, not from mCursor, with one ad row after every
		// three entries.
		return BlogPosts.IMG_DESCRIPTIONS.size() + BlogPosts.IMG_DESCRIPTIONS.size() / 3;
	}

	@Override
	public Object getItem(int position) {
		// Moves the cursor to the position and returns the cursor itself, not a row object. The
		// result is null when there is no cursor.
		if (mCursor != null) {
			mCursor.moveToPosition(position);
		}
		return mCursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reports that not every row is enabled, while isEnabled returns true for every position,
		// ad rows included.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		// Positions 3, 7, 11 and so on inflate a native ad row; every other position shows the
		// entry at its index less the ad rows above it.
		if ((position % 4) == 3) {
			// convertView is ignored, so every call inflates a new row, and every ad row makes a
			// new ad request.
			v = mInflater.inflate(R.layout.native_ad_adapter, null);
			NativeExpressAdView adViewNative = (NativeExpressAdView) v
					.findViewById(R.id.adViewNative);
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ads into the native ad view
			adViewNative.loadAd(adRequest);
		} else {
			v = mInflater.inflate(R.layout.home_list_item2, null);

			CircleImageView user_thumbnail = (CircleImageView) v
					.findViewById(R.id.user_thumbnail);
			TextView username = (TextView) v.findViewById(R.id.user_name);
			TextView caption = (TextView) v.findViewById(R.id.image_caption);
			
			
			iconImage = (DynamicImageView) v.findViewById(R.id.photo_web);
			// Captures this row's photo view for the listeners below, because iconImage is
			// overwritten when later rows are built.
			final DynamicImageView rowPhoto = iconImage;
			iconImage.setImageResource(R.drawable.loading);
			iconImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLayout=rowPhoto;
					if(shareView != null )
					{
						shareView = null;
					}
					// Captures the pixels currently drawn in this row's photo_web view into bm.
					shareView = shareLayout;
					shareView.invalidate();
					// The drawing cache must be enabled before getDrawingCache is called just
					// below.
					shareView.setDrawingCacheEnabled(true);
					
					if(bm!=null)
					{
						bm.isRecycled();
						bm=null;
					}
					bm = Bitmap.createBitmap(shareView
							.getDrawingCache());
					
					
					// Unlike the share buttons, this saves the snapshot on the UI thread before
					// opening the viewer with the saved path as a Uri.
					String imagePath = MainActivity.saveImageFile(bm);
					Uri imageUri = Uri.parse(imagePath);
					Intent i = new Intent(context, ImageViewActivity.class);
					i.putExtra("imageUri", imageUri);
					context.startActivity(i);
				}
			});

			ImageView share = (ImageView) v.findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Shown as indeterminate and cancelable, and stored so that the share task can
					// dismiss it when the intent starts.
					setProgressDialog(ProgressDialog.show(context, "",
							"Opening option for share", true, true));

					shareText = "-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi".concat("\n\n");

					shareLayout=rowPhoto;
					if(shareView != null )
					{
						shareView = null;
					}
					shareView = shareLayout;
					shareView.invalidate();
					shareView.setDrawingCacheEnabled(true);
					
					if(bm!=null)
					{
						bm.isRecycled();
						bm=null;
					}
					bm = Bitmap.createBitmap(shareView
							.getDrawingCache());

					// Any value other than "Whatsapp" sends onPostExecute to the chooser branch.
					appShare_PkgName = "more";
					// Built after bm is set, so the task's shareBitmap captures this snapshot.
					new_storyShare_loadPic loadPicTask = new new_storyShare_loadPic();
					loadPicTask.execute();
				}
			});

			ImageView whatsapp = (ImageView) v.findViewById(R.id.whatsapp);
			whatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setProgressDialog(ProgressDialog.show(context, "",
							"Opening WhatsApp", true, true));

					shareText = "-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi".concat("\n\n");

					shareLayout=rowPhoto;
					if(shareView != null )
					{
						shareView = null;
					}
					shareView = shareLayout;
					shareView.invalidate();
					shareView.setDrawingCacheEnabled(true);
					
					if(bm!=null)
					{
						bm.isRecycled();
						bm=null;
					}
					bm = Bitmap.createBitmap(shareView
							.getDrawingCache());

					// Without WhatsApp no share starts: the open progress dialog is dismissed here
					// and a toast is shown.
					boolean installed = isAppInstalled(context,
							"com.whatsapp");
					if (installed) {
						// The exact literal that onPostExecute compares against.
						appShare_PkgName = "Whatsapp";

						new_storyShare_loadPic loadPicTask = new new_storyShare_loadPic();
						loadPicTask.execute();
					} else {
						getProgressDialog().dismiss();
						Toast.makeText(
								context,
								"Whatsapp is not currently installed on your phone",
								Toast.LENGTH_LONG).show();
					}

				}
			});

			// Skips the ad rows above: position 5 has one ad row above it (at position 3), so it
			// shows entry 5 - 1 = 4.
			BlogPosts.Data data = BlogPosts.IMG_DESCRIPTIONS.get(position - position / 4);

			// posted_by counts from 1, so a value of 1 reads index 0 of both WEB_USER_NAME and
			// WEB_USER_IMAGE.
			username.setText(MainActivity.WEB_USER_NAME[data.posted_by - 1]);
			user_thumbnail.setImageResource(MainActivity.WEB_USER_IMAGE[data.posted_by-1]);

			String image_caption = data.title;

			// The caption is hidden when the title is null, the text "null", or empty.
			if (image_caption != null && !image_caption.equals("null")
					&& !image_caption.isEmpty()) {

				caption.setText(image_caption);
			} else {
				caption.setVisibility(View.GONE);
			}

			// The same path AsyncImageTask writes to, so an image downloaded once is later read
			// from here.
			String photoDirectory = Environment.getExternalStorageDirectory()
					.getPath() + "/" + folder_name + "/" + data.imgname;
			File imgFile = new File(photoDirectory);
			// Target size for sampling. The decoded image is at least about this large unless the
			// source is smaller.
			int reqWidth = 560;
			int reqHeight = 560;
			
				if (imgFile.exists()) {

					// A cached file is decoded on the UI thread, while a missing file goes to a
					// background task.
					Bitmap myBitmap = decodeSampledBitmapFromFile(
							imgFile.getAbsolutePath(), reqWidth, reqHeight);

					iconImage.setImageBitmap(myBitmap);
				} else {

					String url = data.imgurl;
					boolean cancelPotentialDownload = true;
					// If the view already shows a placeholder for a download of the same image
					// name, that download is kept. A download for a different name is cancelled
					// and a new one is started.
					AsyncImageTask task = AsyncDrawable.getTask(iconImage);
					if (task != null) {
						String uri = task.getImageName();
						if (uri.equals(data.imgname)) {
							cancelPotentialDownload = false;
						} else {
							// cancel the previous download
							task.cancel(true);
						}
					}
					if (cancelPotentialDownload) {
						task = new AsyncImageTask(iconImage, data.imgname, url);
						// The placeholder bitmap comes from the assets file loading.png and
						// carries a weak link to the new task.
						AsyncDrawable downloadedDrawable = new AsyncDrawable(
								mInflater.getContext().getResources(), IO.readBitmap(mInflater
										.getContext().getAssets(), "loading.png"), task);
						iconImage.setImageDrawable(downloadedDrawable);
						
						task.execute();
					}
			}
		}
		return v;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package, which gives false
	 * here. Any other exception propagates.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean found = false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			found = true;
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}

	/**
	 * Two passes. The bounds-only decode fills outWidth and outHeight without allocating pixels,
	 * then the real decode applies the sample size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Worked example: a 2000x1500 image with a 560x560 target gives halves of 1000x750. Both
	 * halves exceed the target at size 1, so the size becomes 2. At size 2, 750/2 = 375 is not
	 * above 560, so the loop stops and the image decodes at 1000x750. The result is always a power
	 * of two, and it is 1 when the image already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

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

	/**
	 * Lets getTask find the download behind an ImageView. The weak reference means this drawable
	 * does not keep the task reachable.
	 */
	private static final class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<AsyncImageTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bitmap, AsyncImageTask task) {
			super(bitmap);
			taskRef = new WeakReference<AsyncImageTask>(task);
		}

		/**
		 * Returns null when the view shows any other drawable or when the task has already been
		 * collected.
		 */
		public static AsyncImageTask getTask(ImageView imageView) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.taskRef.get();
			} else {
				return null;
			}
		}
	}

	/**
	 * Loads one image by name, preferring the file in folder_name over the URL. The view is held
	 * weakly, so a pending download does not keep the view alive.
	 */
	private static final class AsyncImageTask extends
			AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewRef;
		private final String imageName;
		private final String imgurl;

		public AsyncImageTask(ImageView imageView, String imageName, String imgurl) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.imageName = imageName;
			this.imgurl = imgurl;
		}

		public String getImageName() {
			return imageName;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			String url = imgurl;

			Bitmap bitmap = null;
			String photoDirectory = Environment.getExternalStorageDirectory()
					.getPath() + "/" + folder_name + "/" + imageName;
			File imgFile = new File(photoDirectory);

			// The file may exist by now even though getView found it missing, for example after
			// another task wrote it.
			if (imgFile.exists()) {
				bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			} else {

				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url);
				try {
					HttpResponse response = client.execute(getRequest);
					final int statusCode = response.getStatusLine()
							.getStatusCode();

					// A non-200 status returns null, and onPostExecute then sets a null bitmap on
					// the view, replacing the placeholder.
					if (statusCode != HttpStatus.SC_OK) {

						Log.w("ImageDownloader", "Error " + statusCode
								+ " while retrieving bitmap from " + url);
						return null;
					}

					final HttpEntity entity = response.getEntity();

					if (entity != null) {
						InputStream inputStream = null;
						try {
							inputStream = entity.getContent();

							bitmap = BitmapFactory.decodeStream(inputStream);

							File folderDir = new File(Environment
									.getExternalStorageDirectory().getPath()
									+ "/" + folder_name + "/");

							// The .nomedia marker, which keeps Android media scanning out of the
							// folder, is created only when the folder itself is new.
							if (!folderDir.exists()) {
								folderDir.mkdirs();

								File wallpaperDirectory = new File(folderDir,
										".nomedia");
								if (!wallpaperDirectory.exists()) {
									try {
										wallpaperDirectory.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							File sd_filedir = new File(folderDir, imageName);

							// An existing file is never overwritten. New files hold the decoded
							// image re-encoded as JPEG at quality 75, not the downloaded bytes; bytes
							// that decode to no image leave no file, so they are fetched again.
							if (bitmap != null && !sd_filedir.exists()) {
								try {
									sd_filedir.createNewFile();
									FileOutputStream ostream = new FileOutputStream(
											sd_filedir);
									bitmap.compress(Bitmap.CompressFormat.JPEG,
											75, ostream);
									ostream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} finally {
							if (inputStream != null) {
								inputStream.close();
							}
							// Runs in the finally block, so the entity's content is consumed even
							// when decoding or saving throws.
							entity.consumeContent();
						}
						return bitmap;
					}
				} catch (Exception e) {

					// Any failure during the request, including IO and decode errors, aborts the
					// request, is logged, and gives a null bitmap.
					getRequest.abort();
					Log.e("ImageDownloader",
							"Something went wrong while retrieving bitmap from "
									+ url + e.toString());
				}
				// Reached only after an exception or when the response has no entity.
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// A cancelled task, or one whose view has been collected, leaves the view untouched.
			if (!isCancelled()) {
				ImageView imageView = imageViewRef.get();
				if (imageView != null) {

					AsyncImageTask bitmapDownloaderTask = AsyncDrawable.getTask(imageView);
					// Change bitmap only if this process is still associated with it
					if (this == bitmapDownloaderTask) {

						imageView.setImageBitmap(bitmap);

					}
				}
			}
		}
	}

	/**
	 * Closes the cursor if one exists.
	 */
	public void close() {
		if (mCursor != null) {
			mCursor.close();
		}
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog pd) {
		this.progressDialog = pd;
	}

	/**
	 * An inner class, so shareText, appShare_PkgName, context and the progress dialog are read
	 * from the adapter when onPostExecute runs, not when the task is built.
	 */
	public class new_storyShare_loadPic extends AsyncTask<String, Void, String> {
		/**
		 * The field initializer runs at construction, which fixes the snapshot even if a later tap
		 * replaces bm.
		 */
		private final Bitmap shareBitmap = bm;

		@Override
		protected String doInBackground(String... params) {

			// Saves the bitmap that bm held when this task was made, off the UI thread.
			String imagePath = MainActivity.saveImageFile(shareBitmap);
			return imagePath;
		}

		@Override
		protected void onPostExecute(String imagePath) {
			super.onPostExecute(imagePath);

			Uri imageUri = Uri.parse(imagePath);
			// The == check matches because both sides come from the same string literal, which
			// Java interns.
			if (appShare_PkgName == "Whatsapp") {
				// Installation is checked again because time has passed since the tap.
				boolean installed = isAppInstalled(context, "com.whatsapp");
				if (installed) {
					Intent shareIntent = new Intent();

					shareIntent.setAction(Intent.ACTION_SEND);
					// Sends the text as EXTRA_TEXT and the saved image Uri as EXTRA_STREAM,
					// restricted to the one package.
					shareIntent.setType("image/*");
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							shareText);
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							imageUri);
					context.startActivity(shareIntent);

					getProgressDialog().dismiss();
				}
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT,
							shareText);
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);

					// Wraps the intent in a chooser so the user can pick any app that accepts an
					// image send. An exception is printed and not rethrown.
					context.startActivity(Intent.createChooser(intent,
							"Select the App to Share"));

					getProgressDialog().dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
