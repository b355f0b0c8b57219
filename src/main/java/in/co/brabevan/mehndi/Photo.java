package in.co.brabevan.mehndi;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * A community photo, the Parse class "Photo". The public lists show only photos whose "approve" is
 * "yes"; a moderator sets that on the server.
 */
@ParseClassName("Photo")
public class Photo extends ParseObject {

    public ParseUser getUser() {
        return getParseUser("user");
    }

    public void setUser(ParseUser user) {
        put("user", user);
    }

    public ParseFile getImage() {
        return getParseFile("image");
    }

    public void setImage(ParseFile file) {
        put("image", file);
    }

    public void setThumbnail(ParseFile file) {
        put("thumbnail", file);
    }

    public String getImageCaption() {
        return getString("imageCaption");
    }

    public void setImageCaption(String caption) {
        put("imageCaption", caption);
    }

    public String getContent() {
        return getString("content");
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public void setUserObjectId(String userObjectId) {
        put("userObjectId", userObjectId);
    }

    /**
     * A new photo awaits approval.
     */
    public void setApproval() {
        put("approve", "no");
    }
}
