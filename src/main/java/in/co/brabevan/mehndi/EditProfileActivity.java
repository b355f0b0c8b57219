package in.co.brabevan.mehndi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Changes the signed-in user's display name, status and picture.
 */
public class EditProfileActivity extends Activity {

    private ParseImageView photoPreview;
    private EditText userName, userStatus;
    private Bitmap newPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        final ParseUser user = ParseUser.getCurrentUser();
        photoPreview = (ParseImageView) findViewById(R.id.user_photo_preview);
        userName = (EditText) findViewById(R.id.user_name);
        userStatus = (EditText) findViewById(R.id.user_status);

        ParseFile picture = user.getParseFile("profileImageLarge");
        if (picture != null) {
            photoPreview.setParseFile(picture);
            photoPreview.loadInBackground();
        } else {
            photoPreview.setImageResource(R.drawable.default_user);
        }
        userName.setText(user.getString("displayName"));
        userStatus.setText(user.getString("userStatus"));

        findViewById(R.id.change_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPhotoActivity.pickPicture(EditProfileActivity.this);
            }
        });

        findViewById(R.id.profile_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.put("displayName", userName.getText().toString());
                user.put("userStatus", userStatus.getText().toString());
                if (newPicture != null) {
                    user.put("profileImageLarge", NewPhotoActivity.jpegFile("profile.jpg", newPicture, 0));
                    user.put("profilePicture", NewPhotoActivity.jpegFile("profile_small.jpg", newPicture, 86));
                }
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error saving: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK && data != null
                ? NewPhotoActivity.readPicture(this, data.getData()) : null;
        if (picture != null) {
            newPicture = picture;
            photoPreview.setImageBitmap(picture);
        }
    }
}
