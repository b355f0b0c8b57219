/*
 * Lists the signed-in user's own Photo posts, newest first, and lets each post be viewed full
 * screen or shared as an image. ParseQueryAdapter runs the query from the factory in the
 * constructor and calls getItemView once per row. That row shows the author's thumbnail and name,
 * and then either the photo with its caption or the text content. A tap on the photo or a share
 * button draws the photo view into a bitmap and saves it through MainActivity.saveImageFile. The
 * share path saves inside new_storyShare_loadPic, which reads the adapter's shared fields bm,
 * shareText, appShare_PkgName and progressDialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

public class UserOwnPostAdapter extends ParseQueryAdapter <Photo> {

    /**
     * These share fields are held by the adapter, not by a row, so the last tap wins. They must be
     * set before the share task is made, because the task keeps bm as it is then and reads the
     * others when it runs.
     */
    String appShare_PkgName;
    /**
     * Set by each share tap before any work starts, and dismissed either in
     * new_storyShare_loadPic.onPostExecute or at once when com.whatsapp is missing. One reference
     * serves every row, so a second tap replaces the dialog the first tap showed.
     */
    private ProgressDialog progressDialog;
    ImageView shareLayout;
    View shareView = null;
    Bitmap bm = null;
    String shareText = null;

    public UserOwnPostAdapter(Context context) {

        super(context,
                new ParseQueryAdapter.QueryFactory<Photo>(){

                    @Override
                    public ParseQuery<Photo> create() {
                        // ParseQueryAdapter calls create whenever it loads, so
                        // ParseUser.getCurrentUser is read at load time and not when the adapter
                        // is built.
                        ParseQuery<Photo> photosFromCurrentUserQuery = new ParseQuery<Photo>("Photo");
                        photosFromCurrentUserQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                        // The user pointer is fetched with each photo, because getItemView reads
                        // profilePicture and displayName from photo.getUser() without fetching it
                        // again.
                        photosFromCurrentUserQuery.include("user");
                        photosFromCurrentUserQuery.orderByDescending("createdAt");

                        return photosFromCurrentUserQuery;
                    }
                });
    }

    @Override
    public View getItemView(Photo photo, View view, ViewGroup parent) {
        // Row views are reused, so every branch below has to set each view's visibility, content
        // and listener, or a recycled row keeps another photo's state.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.home_list_item, null);
        }
        super.getItemView(photo, view, parent);

        TextView content = (TextView) view.findViewById(R.id.message);
        final TextView caption = (TextView) view.findViewById(R.id.image_caption);
        CircleImageView fbPhotoView = (CircleImageView) view.findViewById(R.id.user_thumbnail);

        ParseUser user = photo.getUser();

        // A user with no profilePicture gets the bundled anypic_icon instead.
        ParseFile thumbnailFile = user.getParseFile("profilePicture");

        if (thumbnailFile != null) {
            fbPhotoView.setParseFile(thumbnailFile);
            fbPhotoView.loadInBackground();
        } else {
            fbPhotoView.setImageResource(R.drawable.anypic_icon);
        }

        TextView usernameView = (TextView) view.findViewById(R.id.user_name);
        usernameView.setText((String) user.get("displayName"));

        final ParseImageView anypicPhotoView = (ParseImageView) view.findViewById(R.id.photo);
        ParseFile photoFile = photo.getImage();
        // Shown again first, since the row may have hidden them for an earlier photo.
        content.setVisibility(View.VISIBLE);
        caption.setVisibility(View.VISIBLE);

        if (photoFile != null) {

            content.setVisibility(View.GONE);
            String image_caption = photo.getImageCaption();
            // The caption is hidden when it is null, empty or the literal text "null", so a
            // caption stored as the string "null" never shows.
            if (image_caption != null && !image_caption.equals("null") && !image_caption.isEmpty()) {
                caption.setText(image_caption);
            } else {
                caption.setVisibility(View.GONE);
            }

            anypicPhotoView.setParseFile(photoFile);
            anypicPhotoView.loadInBackground();

            // The listener captures this row's anypicPhotoView, so the bitmap always comes from
            // the row that was tapped, whatever rows were bound later.
            anypicPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareLayout = anypicPhotoView;
                    if (shareView != null){
                        shareView = null;
                    }
                    shareView = shareLayout;
                    shareView.invalidate();
                    shareView.setDrawingCacheEnabled(true);
                    if (bm != null){
                        bm.isRecycled();
                        bm = null;
                    }
                    // The bitmap is made from the view's drawing cache and saved to a file here on
                    // the UI thread. The path that comes back is parsed into a Uri and passed to
                    // ImageViewActivity under the "imageUri" extra.
                    bm = Bitmap.createBitmap(shareView.getDrawingCache());
                    String imagePath = MainActivity.saveImageFile(bm);
                    Uri imageUri = Uri.parse(imagePath);
                    Intent i = new Intent(getContext(), ImageViewActivity.class);
                    i.putExtra("imageUri", imageUri);
                    getContext().startActivity(i);
                }
            });

        }else{
            caption.setVisibility(View.GONE);
            content.setText(photo.getContent());
            // Drops an earlier photo's picture and tap from a reused row.
            anypicPhotoView.setParseFile(null);
            anypicPhotoView.setOnClickListener(null);
        }


        ImageView share =  (ImageView)view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final true makes the dialog cancelable, so the user can close it even when
                // onPostExecute never dismisses it.
                setProgressDialog(ProgressDialog.show(getContext(), "", "Opening option for share", true, true));
                shareText = new StringBuilder("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi")
                        .append("\n\n").toString();

                // The capture steps match the photo tap, but the file is written later, in the
                // task, off the UI thread.
                shareLayout = anypicPhotoView;
                if (shareView != null){
                    shareView = null;
                }
                shareView = shareLayout;
                shareView.invalidate();
                shareView.setDrawingCacheEnabled(true);
                if (bm != null){
                    bm.isRecycled();
                    bm = null;
                }
                bm = Bitmap.createBitmap(shareView.getDrawingCache());
                // Any value other than "Whatsapp" sends onPostExecute to the chooser branch.
                appShare_PkgName = "more";
                // The task is built only after bm has been set, because its field initializer
                // takes bm at construction.
                new_storyShare_loadPic shareTask = new new_storyShare_loadPic();
                shareTask.execute();
            }
        });

        ImageView whatsapp =  (ImageView)view.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setProgressDialog(ProgressDialog.show(getContext(), "", "Opening WhatsApp", true, true));
                shareText = new StringBuilder("-For Best Mehndi Design and Video Tutorials you can download absolutely free app from https://play.google.com/store/apps/details?id=in.co.brabevan.mehndi")
                        .append("\n\n").toString();

                shareLayout = anypicPhotoView;
                if (shareView != null){
                    shareView = null;
                }
                shareView = shareLayout;
                shareView.invalidate();
                shareView.setDrawingCacheEnabled(true);
                if (bm != null){
                    bm.isRecycled();
                    bm = null;
                }
                bm = Bitmap.createBitmap(shareView.getDrawingCache());
                // The install check runs before the task starts. That way a missing com.whatsapp
                // package dismisses the dialog and shows a toast here, and no file is written.
                if(UserOwnPostAdapter.isAppInstalled(getContext(), "com.whatsapp")){
                    appShare_PkgName = "Whatsapp";
                    new_storyShare_loadPic shareTask = new new_storyShare_loadPic();
                    shareTask.execute();
                }else{
                    getProgressDialog().dismiss();
                    Toast.makeText(getContext(), "Whatsapp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Returns true only when getApplicationInfo finds the package; a NameNotFoundException means
     * it is not installed. Flag 0 asks for no extra metadata.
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
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight and allocates no pixels. The second pass decodes at the sample size computed from
     * those values.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename,
                                                     int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Picks the largest power of two that still leaves both halved dimensions above the request.
     * Example: a 4000x3000 image with a 500x500 request gives halves of 2000x1500. The loop
     * doubles to 2 (2000>500, 1500>500), then to 4 (1000>500, 750>500), then stops at 500>500, so
     * the result is 4 and the decode is 1000x750. An image already within either bound returns 1.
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
     * Saves the shared bitmap off the UI thread, then sends it with shareText. It keeps bm as it is
     * when the task is made, and reads appShare_PkgName as it is when it runs.
     */
    public class new_storyShare_loadPic extends AsyncTask<String, Void, String> {
        /**
         * Taken from the outer bm when the task is built, so a later tap that replaces bm does not
         * change what this task saves.
         */
        private final Bitmap shareBitmap = bm;

        public new_storyShare_loadPic(){
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The file is written on the background thread, and its path is handed to
            // onPostExecute on the UI thread.
            String imagePath = MainActivity.saveImageFile(shareBitmap);
            return imagePath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            Uri imageUri = Uri.parse(path);
            // The whatsapp tap sets this literal; the share tap sets "more" and takes the else
            // branch.
            if (appShare_PkgName == "Whatsapp") {
                if (UserOwnPostAdapter.isAppInstalled(getContext(), "com.whatsapp")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Limits the send intent to the com.whatsapp package, so no chooser appears.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    getContext().startActivity(shareIntent);
                    getProgressDialog().dismiss();
                }
            } else {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                    getContext().startActivity(Intent.createChooser(intent, "Select the App to Share"));
                    getProgressDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog pd) {
        this.progressDialog = pd;
    }
}
