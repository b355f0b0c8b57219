/*
 * Feeds a list with approved posts from the Parse "Photo" class, newest first, and binds each row
 * to the poster's name and picture plus either the post's image with its caption or its text. Rows
 * are reused, so getItemView resets visibility, image source and tap handlers on every bind.
 * Tapping a photo saves its bitmap through MainActivity.saveImageFile and opens ImageViewActivity
 * with the resulting URI. The two share buttons snapshot the photo view, save the snapshot on a
 * background task and then start an ACTION_SEND intent. The share state lives in adapter-wide
 * fields that taps in any row overwrite, and the task reads some of them only when it finishes.
 */
package in.co.brabevan.mehndi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class HomeViewAdapter extends ParseQueryAdapter<Photo> {

    View shareView = null;
    /**
     * Last bitmap taken by a photo tap or a share tap in any row; each new tap drops the reference
     * and sets it again before saving.
     */
    Bitmap bm = null;
    String shareText = null;
    /**
     * Selects the branch in onPostExecute: "Whatsapp" sends straight to the com.whatsapp package,
     * while the share button sets "more", which goes to the chooser.
     */
    String appShare_PkgName;
    ImageView shareLayout;
    private ProgressDialog progressDialog;

    public HomeViewAdapter(Context context) {

        // The factory builds a fresh query each time the adapter loads. It keeps only rows whose
        // approve field is the string "yes" and includes the user pointer, so getUser() fields
        // such as displayName and profilePicture are filled without a separate fetch. Results are
        // sorted by createdAt, newest first.
        super(context, new ParseQueryAdapter.QueryFactory<Photo>() {
            public ParseQuery<Photo> create() {
                ParseQuery<Photo> photosFromCurrentUserQuery = new ParseQuery<>("Photo");
                photosFromCurrentUserQuery.whereEqualTo("approve", "yes");
                photosFromCurrentUserQuery.include("user");
                photosFromCurrentUserQuery.orderByDescending("createdAt");
                return photosFromCurrentUserQuery;
            }
        });
    }


    @Override
    public View getItemView(final Photo photo, View v, ViewGroup parent) {
        // Inflates a row only when the list has no recycled view; a reused view still carries the
        // previous post's state, which the steps below reset.
        if (v == null) {
            v = View.inflate(getContext(), R.layout.home_list_item, null);
        }

        super.getItemView(photo, v, parent);

        TextView content = (TextView) v.findViewById(R.id.message);
        TextView caption = (TextView) v.findViewById(R.id.image_caption);


        final RelativeLayout user_detail_container = (RelativeLayout) v.findViewById(R.id.user_detail_container);
        // The listener captures this row's photo, so the opened UserOtherPostActivity receives
        // this poster's objectId under "userObjectId".
        user_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserOtherPostActivity.class);

                intent.putExtra("userObjectId", photo.getUser().getObjectId());
                getContext().startActivity(intent);

            }
        });


        final CircleImageView fbPhotoView = (CircleImageView)
                v.findViewById(R.id.user_thumbnail);
        ParseUser user = photo.getUser();
        ParseFile thumbnailFile = user.getParseFile("profilePicture");
        // A user without a profilePicture file gets the default icon, which also replaces a
        // picture left by an earlier bind of this row.
        if (thumbnailFile != null) {
            fbPhotoView.setParseFile(thumbnailFile);
            fbPhotoView.loadInBackground();
        } else {
            fbPhotoView.setImageResource(R.drawable.anypic_icon);
        }


        TextView usernameView = (TextView) v.findViewById(R.id.user_name);
        usernameView.setText((String) user.get("displayName"));


        final ParseImageView anypicPhotoView = (ParseImageView)
                v.findViewById(R.id.photo);
        ParseFile photoFile = photo.getImage();
        // A photo row hides the text view; a text-only row hides the caption. Both are shown
        // again first, since the row may have hidden them for an earlier post.
        content.setVisibility(View.VISIBLE);
        caption.setVisibility(View.VISIBLE);
        if (photoFile != null) {
            content.setVisibility(View.GONE);
            String image_caption = photo.getImageCaption();
            // A caption that is null, empty or the literal text "null" hides the caption view
            // instead of showing it.
            if(image_caption!=null && !image_caption.equals("null") && !image_caption.isEmpty()) {
            caption.setText(image_caption);
            }else{
                caption.setVisibility(View.GONE);

            }
            anypicPhotoView.setParseFile(photoFile);
            anypicPhotoView.loadInBackground();
            anypicPhotoView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Nothing to open before the picture has loaded.
                    if (!(anypicPhotoView.getDrawable() instanceof BitmapDrawable)) {
                        return;
                    }
                    shareLayout = anypicPhotoView;

                    if (shareView != null) {
                        shareView = null;
                    }
                    shareView = shareLayout;
                    shareView.invalidate();
                    shareView.setDrawingCacheEnabled(true);

                    if (bm != null) {
                        if (!bm.isRecycled()) {
                        }
                        bm = null;
                    }


                    // The instanceof check above guarantees this cast. The bitmap is written to a
                    // file, and the returned path string becomes the URI that ImageViewActivity
                    // reads back from the "imageUri" extra.
                    BitmapDrawable drawable = (BitmapDrawable) anypicPhotoView.getDrawable();

                    bm = drawable.getBitmap();
                    String imagePath = MainActivity.saveImageFile(bm);
                    final Uri imageUri = Uri.parse(imagePath);

                    Intent imageIntent = new Intent(getContext(), ImageViewActivity.class);
                    imageIntent.putExtra("imageUri", imageUri);
                    getContext().startActivity(imageIntent);

                }
            });

        } else {
            caption.setVisibility(View.GONE);
            content.setText(photo.getContent());
            // Drops an earlier photo's picture and tap from a reused row.
            anypicPhotoView.setParseFile(null);
            anypicPhotoView.setOnClickListener(null);
        }

        ImageView share = (ImageView) v.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The dialog is kept in the adapter field so onPostExecute can dismiss it after
                // starting the share intent; the two trailing true arguments make it indeterminate
                // and cancelable.
                setProgressDialog(ProgressDialog.show(getContext(), "",
                        "Opening option for share", true, true));

                // onPostExecute reads this text when the task finishes, so the value set by the
                // latest tap is the one sent.
                shareText = "-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi" + "\n\n";
                shareLayout = anypicPhotoView;

                if (shareView != null) {
                    shareView = null;
                }
                // Points shareView at this row's photo view and enables its drawing cache, so
                // getDrawingCache below returns a bitmap of what the view currently draws.
                shareView = shareLayout;
                shareView.invalidate();
                shareView.setDrawingCacheEnabled(true);

                if (bm != null) {
                    if (!bm.isRecycled()) {
                    }
                    bm = null;
                }
                // Takes a snapshot of the photo view's drawing cache; the task keeps the snapshot
                // that the field holds when the task is made, so a later tap does not replace it.
                bm = Bitmap.createBitmap(shareView.getDrawingCache());
                appShare_PkgName = "more";
                new new_storyShare_loadPic().execute();
            }
        });

        // Photo Whatsapp Share
        ImageView whatsapp = (ImageView) v.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setProgressDialog(ProgressDialog.show(getContext(), "",
                        "Opening WhatsApp", true, true));
                shareText = "-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi" + "\n\n";
                shareLayout = anypicPhotoView;

                if (shareView != null) {
                    shareView = null;
                }
                shareView = shareLayout;
                shareView.invalidate();
                shareView.setDrawingCacheEnabled(true);

                if (bm != null) {
                    if (!bm.isRecycled()) {
                    }
                    bm = null;
                }
                bm = Bitmap.createBitmap(shareView.getDrawingCache());


                // The package is checked before the task starts so that a missing app gets an
                // immediate toast and a dismissed dialog; onPostExecute checks again before
                // sending.
                if (isAppInstalled(getContext(), "com.whatsapp")) {
                    appShare_PkgName = "Whatsapp";
                    new new_storyShare_loadPic().execute();
                } else {
                    getProgressDialog().dismiss();
                    Toast.makeText(getContext(),
                            "Whatsapp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });


        return v;
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, so
     * reaching the assignment after it means the package is present; flag 0 requests no extra
     * details.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Saves the share snapshot off the main thread, then starts the share intent on the main
     * thread. shareBitmap is initialized when the task object is constructed, so it holds the bm
     * set by the tap that created this task.
     */
    public class new_storyShare_loadPic extends AsyncTask<String, Void, String> {

        private final Bitmap shareBitmap = bm;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... params) {

            // Saves the snapshot of the click that made this task.
            String imagePath = MainActivity.saveImageFile(shareBitmap);
            return imagePath;

        }

        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            Uri imageUri = Uri.parse(imagePath);

            if (appShare_PkgName == "Whatsapp") {

                if (isAppInstalled(getContext(), "com.whatsapp")) {
                    // Sends the image as EXTRA_STREAM and the message as EXTRA_TEXT directly to
                    // com.whatsapp, with no chooser.
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    getContext().startActivity(shareIntent);
                    getProgressDialog().dismiss();

                }
            } else {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    getContext().startActivity(Intent.createChooser(
                            shareIntent, "Select the App to Share"));
                    getProgressDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes the pixels, downscaled by the computed power-of-two sample
     * size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the sample size while both half dimensions divided by it still exceed the request,
     * and returns the first size at which either does not. An image that already fits gets 1.
     * Example: 4000x3000 with 500x500 requested gives halves of 2000 and 1500; sizes 1 and 2 leave
     * both above 500, and at 4 the height half is 500, so 4 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if ((height > reqHeight) || (width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (true) {
                if ((halfHeight / inSampleSize <= reqHeight) || (halfWidth / inSampleSize <= reqWidth)) {
                    break;
                }
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The dialog from the latest share tap; every share tap replaces it.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog pd) {
        progressDialog = pd;
    }
}
