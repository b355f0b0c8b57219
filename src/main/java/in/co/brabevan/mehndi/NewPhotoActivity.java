package in.co.brabevan.mehndi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Lets the user pick a picture, then hosts NewPhotoFragment, which posts it as a new Photo.
 */
public class NewPhotoActivity extends Activity {

    static final int PICK_PICTURE = 1;

    private Photo currentPhoto;
    private ParseFile imageFile;
    private ParseFile thumbnailFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPhoto = new Photo();
        setContentView(R.layout.activity_new_photo);
        getFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, new NewPhotoFragment()).commit();
        pickPicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK && data != null ? readPicture(this, data.getData()) : null;
        if (picture == null) {
            finish();
            return;
        }
        imageFile = jpegFile("photo.jpg", picture, 0);
        thumbnailFile = jpegFile("thumbnail.jpg", picture, 86);
        // Uploaded now, so that NewPhotoFragment can fetch the picture for its preview.
        imageFile.saveInBackground();
        thumbnailFile.saveInBackground();
    }

    /** Opens the system's picker for a picture; the answer comes to onActivityResult. */
    static void pickPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_PICTURE);
    }

    /** The picture behind the uri, or null when there is none. */
    static Bitmap readPicture(Context context, Uri uri) {
        try {
            return uri == null ? null : IO.readBitmap(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The picture as a JPEG Parse file, scaled to the given width unless it is 0. */
    static ParseFile jpegFile(String name, Bitmap picture, int width) {
        if (width > 0) {
            picture = Bitmap.createScaledBitmap(picture, width,
                    Math.max(1, width * picture.getHeight() / picture.getWidth()), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ParseFile(name, out.toByteArray());
    }

    public Photo getCurrentPhoto() {
        return currentPhoto;
    }

    public ParseFile getImageFile() {
        return imageFile;
    }

    public ParseFile getThumbnailFile() {
        return thumbnailFile;
    }
}
