/*
 * Drives the app's community screens end to end under Robolectric against a running Parse server.
 * The helper methods sign up users and save Photo posts through the Parse SDK, and they approve
 * some posts over the server's REST API with the master key. Each test then opens screens through
 * AppDriver and checks what the lists, forms and dialogs show. The signed-in ParseUser is global
 * state, so the order of signUp, logOut and become calls inside a test decides whose posts a
 * screen lists. assertReusedRowShowsEachPost is the shared check that a list adapter rebinds a
 * recycled row correctly.
 */
package in.co.brabevan.mehndi;

import static in.co.brabevan.mehndi.AppDriver.assertHandsOn;
import static in.co.brabevan.mehndi.AppDriver.mainScreen;
import static in.co.brabevan.mehndi.AppDriver.nextStarted;
import static in.co.brabevan.mehndi.AppDriver.open;
import static in.co.brabevan.mehndi.AppDriver.page;
import static in.co.brabevan.mehndi.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community photos, against the Parse Server that stubs/start.sh runs. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Every saved photo uploads this picture, and every picker result points at it. The path is
     * relative, so the tests must run from the project root.
     */
    private static final File PICTURE = new File("stubs/blog/images/mehandi_1.png");
    /**
     * newUser gives every user it makes this password, and the taken-email test logs in with it.
     */
    private static final String PASSWORD = "Henna-2026";

    private static String unique(String name) {
        // Appending System.nanoTime() gives each call a distinct e-mail-shaped username, so users
        // from separate tests never collide on the shared server.
        return name + System.nanoTime() + "@example.com";
    }

    /** Signs up a new user of this test's own, who is then the signed-in user. */
    private static ParseUser newUser(String displayName) throws Exception {
        ParseUser user = new ParseUser();
        String email = unique("user");
        user.setUsername(email);
        user.setPassword(PASSWORD);
        user.put("displayName", displayName);
        // signUp blocks until the server answers and leaves this user as
        // ParseUser.getCurrentUser(), so a later newUser call replaces the signed-in user.
        user.signUp();
        return user;
    }

    /** Saves a photo of the user's through the app's Photo, approved by a moderator if asked. */
    private static Photo newPhoto(ParseUser user, String category, String caption, boolean approve) throws Exception {
        Photo photo = new Photo();
        // The bytes are read from disk now and uploaded when the photo is saved.
        photo.setImage(new ParseFile("photo.png", Files.readAllBytes(PICTURE.toPath())));
        photo.setImageCaption(caption);
        return saved(photo, user, category, approve);
    }

    /** Saves an approved post of text alone, with no picture, as the server may hold. */
    private static Photo newTextPost(ParseUser user, String category, String content) throws Exception {
        Photo post = new Photo();
        // No image is set, so the content text is the only body, and rows must show it as a
        // message with no picture.
        post.put("content", content);
        return saved(post, user, category, true);
    }

    /** Saves the post as the user's, in the category, approved by a moderator if asked. */
    private static Photo saved(Photo post, ParseUser user, String category, boolean approve) throws Exception {
        // Stores the user both as a pointer and, on the next line, as its objectId string; the
        // sign-up test checks that posts made by the app carry the same userObjectId.
        post.setUser(user);
        post.setUserObjectId(user.getObjectId());
        post.setCategory(category);
        // Approval is set before the first save, and a post only becomes approved later, in
        // moderate.
        post.setApproval();
        // save blocks until the server assigns an objectId, which moderate needs in order to
        // address the post.
        post.save();
        if (approve) {
            moderate(post.getObjectId());
        }
        return post;
    }

    /** What a moderator does on the server with the master key: approves the photo. */
    private static void moderate(String photoId) throws Exception {
        // Reads the app id and master key from the stub server's config; with the master key,
        // Parse applies the update regardless of the object's access rules.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/parse/config.json").toPath()), "UTF-8"));
        // The base URL from the system property must end with a slash, because "classes/Photo/" is
        // appended to it directly.
        HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("mehndi.parse.server")
                + "classes/Photo/" + photoId).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        put.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        put.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = put.getOutputStream()) {
            // A Parse PUT changes only the fields in the body, so the post keeps everything else
            // and only its approve field becomes "yes".
            out.write("{\"approve\":\"yes\"}".getBytes("UTF-8"));
        }
        // Checking for 200 makes a failed approval fail here, rather than later as a missing row
        // in a list.
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Matches by objectId because adapter items are separate instances, and it skips items that
     * are not Photo. If the post is absent, it throws with the post's id.
     */
    private static int position(ListAdapter adapter, Photo photo) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Photo && photo.getObjectId().equals(((Photo) adapter.getItem(i)).getObjectId())) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + photo.getObjectId());
    }

    /**
     * Binds a captioned photo into the row of a photo without caption, then a text post into that
     * row, as a scrolling list reuses rows, and checks that the row shows each post's own parts.
     */
    private static void assertReusedRowShowsEachPost(ListView list, Photo uncaptioned, Photo captioned, Photo text)
            throws Exception {
        ListAdapter adapter = list.getAdapter();
        // A null convertView forces a fresh row; the uncaptioned photo must leave the caption
        // hidden.
        View row = adapter.getView(position(adapter, uncaptioned), null, list);
        assertEquals(View.GONE, row.findViewById(R.id.image_caption).getVisibility());
        // assertSame requires the adapter to rebind the row it was given; otherwise the checks
        // below would inspect a different view.
        assertSame(row, adapter.getView(position(adapter, captioned), row, list));
        TextView caption = (TextView) row.findViewById(R.id.image_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals(captioned.getImageCaption(), caption.getText().toString());
        // Waits for the new image to load into the recycled ImageView.
        loadedImage(row.findViewById(R.id.photo));

        // Rebinding a text post into the same row must show its message, clear the photo and leave
        // the photo's click inert. A picture or click handler left over from the earlier photo
        // would fail these checks.
        adapter.getView(position(adapter, text), row, list);
        TextView message = (TextView) row.findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(text.getContent(), message.getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.photo)).getDrawable());
        row.findViewById(R.id.photo).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A media store that takes no pictures, as when storage is not allowed. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null cursor means nothing can be read back from this store.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Answers each insert with a URI as if a row were made, though nothing is stored.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits for a Parse list to load and returns its rows' photos. */
    private static List<Photo> loaded(final ListView list) throws Exception {
        // Waits both for adapter items and for at least one child view, because the tests then
        // read rows through getChildAt(0).
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        List<Photo> photos = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Keeps the adapter's order but only its Photo items.
            if (adapter.getItem(i) instanceof Photo) {
                photos.add((Photo) adapter.getItem(i));
            }
        }
        return photos;
    }

    private static ImageView loadedImage(final View view) throws Exception {
        // Images load asynchronously, so this polls until a drawable is set. The view must be an
        // ImageView, or the cast throws.
        waitUntil(() -> ((ImageView) view).getDrawable() != null);
        return (ImageView) view;
    }

    private static NewPhotoFragment newPost(MainActivity main) throws Exception {
        return form(newPostScreen(main));
    }

    private static NewPhotoFragment form(ActivityController<NewPhotoActivity> screen) {
        // The form fragment exists only after the controller's setup has run.
        return (NewPhotoFragment) screen.get().getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Opens a new post from the main screen's menu and picks the picture. */
    private static ActivityController<NewPhotoActivity> newPostScreen(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_new);
        // The menu click starts NewPhotoActivity; nextStarted supplies its intent, and setup()
        // runs create, start and resume.
        ActivityController<NewPhotoActivity> controller = Robolectric.buildActivity(NewPhotoActivity.class, nextStarted()).setup();
        NewPhotoActivity post = controller.get();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        // The post screen asks for a picture as soon as it opens.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Pausing before delivering the picker's result, then resuming, matches a real return from
        // another activity.
        controller.pause();
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        controller.resume();
        return controller;
    }

    @Test
    public void aSignedOutUserSignsUpAndPostsAPhotoThatAwaitsApproval() throws Exception {
        String email = unique("poster");
        // A Google-type account with this address lets the sign-up dialog prefill the e-mail.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        View form = newPost(mainScreen().get()).getView();
        Activity post = (Activity) form.getContext();
        loadedImage(form.findViewById(R.id.photo_preview));

        ImageView blouse = (ImageView) form.findViewById(R.id.category_11);
        // Clicks on the icon toggle it: after two clicks the plain image shows again, and after
        // the third the selected image shows.
        blouse.performClick();
        blouse.performClick();
        assertEquals(R.drawable.blouse, shadowOf(blouse.getDrawable()).getCreatedFromResId());
        blouse.performClick();
        assertEquals(R.drawable.blouse2, shadowOf(blouse.getDrawable()).getCreatedFromResId());
        ((EditText) form.findViewById(R.id.photo_caption)).setText("My bridal blouse");
        form.findViewById(R.id.post_button).performClick();

        Dialog signUp = ShadowDialog.getLatestDialog();
        EditText emailField = (EditText) signUp.findViewById(R.id.your_email);
        assertEquals(email, emailField.getText().toString());
        // A null key listener means the prefilled e-mail cannot be edited.
        assertNull(emailField.getKeyListener());
        // Confirming with an empty name and password must raise the sign-up error dialog.
        signUp.findViewById(R.id.confirm_email).performClick();
        assertEquals(post.getString(R.string.signup_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ((EditText) signUp.findViewById(R.id.your_name)).setText("Rani");
        ((EditText) signUp.findViewById(R.id.your_password)).setText("Rani's own secret");
        signUp.findViewById(R.id.confirm_email).performClick();

        // Sign-up and save run asynchronously, so the test waits for the screen to finish.
        waitUntil(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        assertTrue(form.findViewById(R.id.post_button).isEnabled());
        // Logging out and back in with the typed password proves the account was created on the
        // server.
        ParseUser.logOut();
        ParseUser.logIn(email, "Rani's own secret");
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(email, user.getUsername());
        assertEquals("Rani", user.getString("displayName"));
        // getFirst is enough, because this fresh user has exactly one post.
        Photo saved = ParseQuery.getQuery(Photo.class).whereEqualTo("user", user).getFirst();
        assertEquals("11", saved.getString("category"));
        assertEquals("My bridal blouse", saved.getImageCaption());
        assertEquals(user.getObjectId(), saved.getString("userObjectId"));
        // A post from the app awaits moderation with approve "no", and both its image and a
        // thumbnail were uploaded.
        assertEquals("no", saved.getString("approve"));
        assertNotNull(saved.getImage().getUrl());
        assertNotNull(saved.getParseFile("thumbnail").getUrl());
    }

    @Test
    public void aNewPostEndsWhenNoPictureIsPicked() throws Exception {
        shadowOf(mainScreen().get()).clickMenuItem(R.id.action_new);
        NewPhotoActivity post = open(nextStarted(), NewPhotoActivity.class);
        // Cancelling the picker, with no result data, must end the post screen.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(post.isFinishing());
    }

    @Test
    public void postingWarnsWithoutACategoryAndOffline() throws Exception {
        View form = newPost(mainScreen().get()).getView();
        // Posting with no category chosen only shows a toast.
        form.findViewById(R.id.post_button).performClick();
        assertEquals("Choose a Category", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.category_1).performClick();
        // Once offline, posting must warn and must not open the sign-up dialog.
        AppDriver.goOffline();
        form.findViewById(R.id.post_button).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmailAlreadyTakenLogsInWithItsPasswordAndPosts() throws Exception {
        ParseUser known = newUser("Known");
        // Logging out makes the app treat the poster as signed out, while the device account
        // matches an existing username.
        ParseUser.logOut();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(known.getUsername(), "com.google"));
        View form = newPost(mainScreen().get()).getView();
        Activity post = (Activity) form.getContext();
        form.findViewById(R.id.category_2).performClick();
        form.findViewById(R.id.post_button).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        ((EditText) signUp.findViewById(R.id.your_name)).setText("Someone else");
        ((EditText) signUp.findViewById(R.id.your_password)).setText("not the password");
        final View confirm = signUp.findViewById(R.id.confirm_email);
        // With a wrong password, the confirm button is disabled while the request runs, so waiting
        // for it to be enabled again waits for the failure.
        confirm.performClick();
        waitUntil(confirm::isEnabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error signing up"));
        assertTrue(form.findViewById(R.id.post_button).isEnabled());
        assertNull(ParseUser.getCurrentUser());

        ((EditText) signUp.findViewById(R.id.your_password)).setText(PASSWORD);
        // The right password logs into the existing account instead of creating one, and the name
        // typed in the dialog does not replace the stored displayName.
        confirm.performClick();
        waitUntil(post::isFinishing);
        assertEquals(known.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        assertEquals("Known", ParseUser.getCurrentUser().getString("displayName"));
    }

    @Test
    public void leavingTheNewPostWhileItSavesStillSavesThePhoto() throws Exception {
        ParseUser user = newUser("Asha");
        ActivityController<NewPhotoActivity> screen = newPostScreen(mainScreen().get());
        View form = form(screen).getView();
        form.findViewById(R.id.category_3).performClick();
        form.findViewById(R.id.post_button).performClick();
        final Photo photo = screen.get().getCurrentPhoto();
        // Destroys the screen while the save is still in flight; the test keeps its own reference
        // to the photo.
        screen.pause().stop().destroy();
        waitUntil(() -> photo.getObjectId() != null);
        // Waits one more second after the objectId appears, then re-fetches the post to check that
        // its user pointer was stored.
        final long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(user.getObjectId(), ParseQuery.getQuery(Photo.class).get(photo.getObjectId()).getUser().getObjectId());
    }

    @Test
    public void myPostsShowNoHeaderSignedOutAndTheUsersOwnPhotosSignedIn() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        // Page 3 is the user's own posts; signed out, the profile header is hidden.
        View mine = page(main.get(), 3).getView();
        assertEquals(View.GONE, mine.findViewById(R.id.user_info).getVisibility());

        ParseUser user = newUser("Meena");
        user.put("userStatus", "Loves henna");
        user.save();
        Photo plain = newPhoto(user, "1", "", true);
        Photo text = newTextPost(user, "1", "Henna at home");
        newPhoto(user, "1", "first", true);
        Photo waiting = newPhoto(user, "1", "second", false);
        // newUser("Other") replaces the signed-in user, so the session token is kept and become
        // restores this user.
        String session = user.getSessionToken();
        newPhoto(newUser("Other"), "1", "not mine", true);
        ParseUser.become(session);
        // Pausing and resuming makes the main screen reload for the restored user.
        main.pause().resume();

        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_info).getVisibility());
        assertEquals("Meena", ((TextView) mine.findViewById(R.id.displayName)).getText().toString());
        assertEquals("Loves henna", ((TextView) mine.findViewById(R.id.userStatus)).getText().toString());
        assertEquals(R.drawable.default_user,
                shadowOf(((ImageView) mine.findViewById(R.id.user_thumbnail)).getDrawable()).getCreatedFromResId());
        ListView list = (ListView) mine.findViewById(android.R.id.list);
        List<Photo> photos = loaded(list);
        // Four posts: plain, text, "first" and the unapproved "waiting". Own unapproved posts are
        // listed, while the other user's post is not.
        assertEquals(4, photos.size());
        // Newest first: "waiting" was saved last, then "first".
        assertEquals(waiting.getObjectId(), photos.get(0).getObjectId());
        assertEquals("first", photos.get(1).getImageCaption());
        assertReusedRowShowsEachPost(list, plain, waiting, text);
    }

    @Test
    public void anEditedProfileShowsInTheHeaderAndTheRows() throws Exception {
        // The new user stays signed in, and even an unapproved post appears in their own list.
        newPhoto(newUser("Old name"), "1", "mine", false);
        ActivityController<MainActivity> main = mainScreen();
        View mine = page(main.get(), 3).getView();
        ListView rows = (ListView) mine.findViewById(android.R.id.list);
        loaded(rows);
        ImageView rowPicture = (ImageView) rows.getChildAt(0).findViewById(R.id.user_thumbnail);
        // Before a profile picture exists, row thumbnails use the anypic_icon drawable.
        assertEquals(R.drawable.anypic_icon, shadowOf(rowPicture.getDrawable()).getCreatedFromResId());

        mine.findViewById(R.id.edit_profile).performClick();
        EditProfileActivity edit = open(nextStarted(), EditProfileActivity.class);
        assertEquals("Old name", ((EditText) edit.findViewById(R.id.user_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_name)).setText("New name");
        ((EditText) edit.findViewById(R.id.user_status)).setText("New status");
        edit.findViewById(R.id.change_pic).performClick();
        // Hands the edit screen the picked picture as its new profile picture.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        edit.findViewById(R.id.profile_settings).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        main.pause().resume();
        assertEquals("New name", ((TextView) mine.findViewById(R.id.displayName)).getText().toString());
        assertEquals("New status", ((TextView) mine.findViewById(R.id.userStatus)).getText().toString());
        final ImageView header = (ImageView) mine.findViewById(R.id.user_thumbnail);
        // The header and the row thumbnails change asynchronously once the uploaded picture loads,
        // so both are polled rather than asserted at once.
        waitUntil(() -> header.getDrawable() != null
                && shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.default_user);
        final ListView reloaded = rows;
        waitUntil(() -> {
            ImageView picture = (ImageView) reloaded.getChildAt(0).findViewById(R.id.user_thumbnail);
            return picture.getDrawable() != null
                    && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.anypic_icon;
        });
    }

    @Test
    public void theFeedShowsOnlyApprovedPhotosNewestFirstWithTheirPoster() throws Exception {
        ParseUser poster = newUser("Sita");
        Photo plain = newPhoto(poster, "3", "", true);
        Photo text = newTextPost(poster, "3", "Henna tips");
        Photo older = newPhoto(poster, "3", "older look", true);
        Photo waiting = newPhoto(poster, "3", "waiting", false);
        Photo newer = newPhoto(poster, "3", "newer look", true);
        // Logging out shows that the feed is readable when signed out.
        ParseUser.logOut();

        ListView feed = page(mainScreen().get(), 1).getListView();
        List<Photo> photos = loaded(feed);
        // Saved in the order plain, text, older, waiting, newer; with "waiting" unapproved, the
        // newest approved post is "newer", then "older".
        assertEquals(newer.getObjectId(), photos.get(0).getObjectId());
        assertEquals(older.getObjectId(), photos.get(1).getObjectId());
        for (Photo photo : photos) {
            assertNotEquals(waiting.getObjectId(), photo.getObjectId());
        }
        View row = feed.getChildAt(0);
        assertEquals("Sita", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("newer look", ((TextView) row.findViewById(R.id.image_caption)).getText().toString());
        // Photo rows hide the text-message view.
        assertEquals(View.GONE, row.findViewById(R.id.message).getVisibility());
        assertReusedRowShowsEachPost(feed, plain, newer, text);
    }

    @Test
    public void aCategoryIconListsThatCategorysApprovedPhotosAndNothingOpensOffline() throws Exception {
        ParseUser poster = newUser("Gita");
        Photo plainSari = newPhoto(poster, "12", "", true);
        Photo sariTips = newTextPost(poster, "12", "Draping tips");
        Photo sari = newPhoto(poster, "12", "silk sari", true);
        newPhoto(poster, "12", "waiting sari", false);
        newPhoto(poster, "13", "salwar", true);
        MainActivity main = mainScreen().get();
        // Page 2 holds the category icons.
        View icons = page(main, 2).getView();

        icons.findViewById(R.id.category_12).performClick();
        CategoryListActivity list = open(nextStarted(), CategoryListActivity.class);
        assertEquals("Sarees", list.getTitle().toString());
        List<Photo> photos = loaded(list.getListView());
        // "silk sari" is the newest approved post in category 12, because "waiting sari" is
        // unapproved.
        assertEquals(sari.getObjectId(), photos.get(0).getObjectId());
        for (Photo photo : photos) {
            assertEquals("12", photo.getString("category"));
            assertEquals("yes", photo.getString("approve"));
        }
        assertReusedRowShowsEachPost(list.getListView(), plainSari, sari, sariTips);

        // Offline, tapping a category only warns and starts no activity.
        AppDriver.goOffline();
        icons.findViewById(R.id.category_13).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTapOnThePosterListsThatUsersPhotos() throws Exception {
        ParseUser poster = newUser("Uma");
        Photo plain = newPhoto(poster, "5", "", true);
        Photo text = newTextPost(poster, "5", "Uma's henna tips");
        Photo waiting = newPhoto(poster, "5", "uma waiting", false);
        newPhoto(poster, "5", "uma approved", true);
        newPhoto(newUser("Not Uma"), "5", "other", false);

        ListView feed = page(mainScreen().get(), 1).getListView();
        loaded(feed);
        // The first feed row is "uma approved", because the other user's newer post is unapproved.
        // Tapping its poster opens that user's posts.
        feed.getChildAt(0).findViewById(R.id.user_detail_container).performClick();
        UserOtherPostActivity others = open(nextStarted(), UserOtherPostActivity.class);
        List<Photo> photos = loaded(others.getListView());
        // This list includes the poster's unapproved post and excludes the other user's, giving
        // plain, text, waiting and approved.
        assertEquals(4, photos.size());
        assertEquals(waiting.getObjectId(), photos.get(1).getObjectId());
        assertEquals(poster.getObjectId(), photos.get(0).getUser().getObjectId());
        assertReusedRowShowsEachPost(others.getListView(), plain, waiting, text);

        // With the refusing media store installed under MediaStore's authority, tapping the loaded
        // photo must start nothing.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        loadedImage(others.getListView().getChildAt(0).findViewById(R.id.photo)).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFeedPictureOpensInTheViewerAndIsShared() throws Exception {
        ParseUser lila = newUser("Lila");
        Photo older = newPhoto(lila, "7", "older nails", true);
        // Giving the older post a different picture makes the two rows show different images.
        older.setImage(new ParseFile("photo.png", Files.readAllBytes(new File("stubs/blog/images/mehandi_9.png").toPath())));
        older.save();
        newPhoto(lila, "7", "newer nails", true);
        ListView feed = page(mainScreen().get(), 1).getListView();
        loaded(feed);
        // A freshly bound row whose image has not loaded yet must start nothing when tapped.
        feed.getAdapter().getView(1, null, feed).findViewById(R.id.photo).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View row = feed.getChildAt(1);
        ImageView picture = loadedImage(row.findViewById(R.id.photo));
        picture.performClick();
        // Once the image has loaded, tapping it opens the viewer with the picture.
        ImageViewActivity viewer = open(nextStarted(), ImageViewActivity.class);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_view)).getDrawable());

        // Sharing starts a chooser that wraps a send intent, and that intent's stream must carry
        // the shown picture.
        row.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertHandsOn(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With no such app installed, the app shows a toast and leaves no dialog showing.
        row.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
