/*
 * Lets a user pick one of sixteen categories and add a caption for a photo held by the hosting
 * NewPhotoActivity, then saves it with the Parse SDK. The sixteen category tiles share one click
 * listener, which keeps at most one tile selected and copies the choice into the category field;
 * that field gates posting. The post button checks the category, then the network, then the
 * current Parse user. With no user it opens a sign-up dialog whose success presses the post button
 * again, so publishing resumes through the same path. onResume downloads the activity's image file
 * into the preview, and the progress dialog kept through the getter and setter spans the time
 * between starting the save and its callback.
 */
package in.co.brabevan.mehndi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.parse.GetDataCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.util.regex.Pattern;

/**
 * Fragment holding the photo-posting form; it needs its host to be a NewPhotoActivity, because it
 * casts getActivity() to that type to read the photo and its image and thumbnail files.
 */
public class NewPhotoFragment extends Fragment {
  /**
   * Caption input; its text is read only when a post actually starts.
   */
  private EditText photo_caption;
  /**
   * Chosen category as the string "1" to "16", or null while no tile is selected; a null value
   * stops the post button with a toast.
   */
  private String category = null;
  /**
   * Copy of the caption text taken at the moment of posting.
   */
  private String caption;
  private ImageView photoPreview;
  /**
   * Spinner shown while the photo saves; it is stored before saveInBackground starts and dismissed
   * in that call's callback.
   */
  private ProgressDialog progressDialog;
  /**
   * Sign-up dialog; login_Screen builds a new one on each call and overwrites this field, so the
   * handlers below always act on the latest dialog.
   */
  Dialog share_dialog;
  /**
   * post_button is disabled while a sign-up or log-in request runs and re-enabled in its success
   * and failure branches; confirm_email is the dialog's submit button.
   */
  private Button post_button,confirm_email;
  /**
   * Input fields of the most recently built dialog; your_email is filled from a device account and
   * made read-only.
   */
  private EditText your_email,your_name,your_password;
  /**
   * Close image inside the sign-up dialog.
   */
  ImageView share_closeImage;

LinearLayout category_holder;
/**
 * The sixteen category tiles; tile N maps to category "N" and shows its plain drawable, or the
 * matching drawable ending in 2 while it is selected.
 */
private ImageView category_1,category_2,category_3,category_4,category_5,category_6,category_7,category_8,category_9,category_10,category_11,category_12,category_13,category_14,category_15,category_16;
  

  /**
   * Inflates the form, wires the sixteen category tiles to one shared listener and the post button
   * to the publish flow, and returns the root view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment system adds the returned view to the parent
    // itself.
    final View v = inflater.inflate(R.layout.fragment_new_photo, parent, false);



    // The caption field is only looked up here; its text is read later, when the post starts.
    photo_caption = (EditText) v.findViewById(R.id.photo_caption);
    

      category_holder = (LinearLayout) v.findViewById(R.id.category_holder);
      



      // The listener is built before the tile fields are assigned below; that works because it
      // reads them only when a click arrives, and by then all sixteen are set.
      View.OnClickListener listener = new View.OnClickListener()
      {
          @Override
          public void onClick(View view)
          {
             // Every tile first goes back to its plain image, so a tile highlighted earlier loses
             // its highlight; the branch below then sets the tapped tile's image again.
             category_1.setImageResource(R.drawable.mehandi);
              category_2.setImageResource(R.drawable.hairstyle);
              category_3.setImageResource(R.drawable.eyemakeup);
              category_4.setImageResource(R.drawable.lips);
              category_5.setImageResource(R.drawable.beauty);
              category_6.setImageResource(R.drawable.bridalmakeup);
              category_7.setImageResource(R.drawable.nailart);
              category_8.setImageResource(R.drawable.toenailart);
              category_9.setImageResource(R.drawable.jwellery);
              category_10.setImageResource(R.drawable.bridaldress);
              category_11.setImageResource(R.drawable.blouse);
              category_12.setImageResource(R.drawable.sarees);
              category_13.setImageResource(R.drawable.salwar);
              category_14.setImageResource(R.drawable.lehanga);
              category_15.setImageResource(R.drawable.footwear);
              category_16.setImageResource(R.drawable.rangoli);




              // Identity comparison: findViewById returns the same view object that is stored in
              // category_1, so this matches a tap on that tile. The fifteen branches below follow
              // the same pattern for their own numbers.
              if (view == (v.findViewById(R.id.category_1)))
              {
                  // The category is set even when this tap clears the tile; the check after the
                  // branches turns it back to null in that case.
                  category ="1";
                  // Deselecting all the other tiles keeps at most one tile selected at any time.
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);


                  // The tapped tile's own selection was not touched above, so this reads its state
                  // from before the tap and toggles it. Example: tapping tile 1 once selects it,
                  // shows mehandi2 and leaves category "1"; tapping it again deselects it,
                  // restores mehandi and leaves category null.
                  if (category_1.isSelected())
                  {
                      category_1.setSelected(false);
                      category_1.setImageResource(R.drawable.mehandi);

                  }
                  else {

                      category_1.setSelected(true);
                      category_1.setImageResource(R.drawable.mehandi2);

                  }
              }
              else if (view == (v.findViewById(R.id.category_2)))
              {
                  // Example of switching: with tile 1 selected, tapping tile 2 deselects tile 1
                  // (whose image was already reset above), selects tile 2 with hairstyle2 and sets
                  // category to "2".
                  category ="2";

                  category_1.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);

                  if (category_2.isSelected())
                  {
                      category_2.setSelected(false);

                      category_2.setImageResource(R.drawable.hairstyle);
                  }
                  else
                  {
                      category_2.setSelected(true);
                      category_2.setImageResource(R.drawable.hairstyle2);


                  }
              }

              else if (view == (v.findViewById(R.id.category_3)))
              {
                  category ="3";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);

                  if (category_3.isSelected())
                  {
                      category_3.setSelected(false);
                      category_3.setImageResource(R.drawable.eyemakeup);


                  }
                  else
                  {
                      category_3.setSelected(true);
                      category_3.setImageResource(R.drawable.eyemakeup2);


                  }
              }

              else if (view == (v.findViewById(R.id.category_4)))
              {
                  category ="4";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_4.isSelected())
                  {
                      category_4.setSelected(false);
                      category_4.setImageResource(R.drawable.lips);
                  }
                  else
                  {
                      category_4.setSelected(true);
                      category_4.setImageResource(R.drawable.lips2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_5)))
              {
                  category ="5";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_5.isSelected())
                  {
                      category_5.setSelected(false);
                      category_5.setImageResource(R.drawable.beauty);
                  }
                  else
                  {
                      category_5.setSelected(true);
                      category_5.setImageResource(R.drawable.beauty2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_6)))
              {
                  category ="6";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_6.isSelected())
                  {
                      category_6.setSelected(false);
                      category_6.setImageResource(R.drawable.bridalmakeup);
                  }
                  else
                  {
                      category_6.setSelected(true);
                      category_6.setImageResource(R.drawable.bridalmakeup2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_7)))
              {
                  category ="7";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_7.isSelected())
                  {
                      category_7.setSelected(false);
                      category_7.setImageResource(R.drawable.nailart);
                  }
                  else
                  {
                      category_7.setSelected(true);
                      category_7.setImageResource(R.drawable.nailart2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_8)))
              {
                  category ="8";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_8.isSelected())
                  {
                      category_8.setSelected(false);
                      category_8.setImageResource(R.drawable.toenailart);
                  }
                  else
                  {
                      category_8.setSelected(true);
                      category_8.setImageResource(R.drawable.toenailart2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_9)))
              {
                  category ="9";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_9.isSelected())
                  {
                      category_9.setSelected(false);
                      category_9.setImageResource(R.drawable.jwellery);
                  }
                  else
                  {
                      category_9.setSelected(true);
                      category_9.setImageResource(R.drawable.jwellery2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_10)))
              {
                  category ="10";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_10.isSelected())
                  {
                      category_10.setSelected(false);
                      category_10.setImageResource(R.drawable.bridaldress);
                  }
                  else
                  {
                      category_10.setSelected(true);
                      category_10.setImageResource(R.drawable.bridaldress2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_11)))
              {
                  category ="11";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_11.isSelected())
                  {
                      category_11.setSelected(false);
                      category_11.setImageResource(R.drawable.blouse);
                  }
                  else
                  {
                      category_11.setSelected(true);
                      category_11.setImageResource(R.drawable.blouse2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_12)))
              {
                  category ="12";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_12.isSelected())
                  {
                      category_12.setSelected(false);
                      category_12.setImageResource(R.drawable.sarees);
                  }
                  else
                  {
                      category_12.setSelected(true);
                      category_12.setImageResource(R.drawable.sarees2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_13)))
              {
                  category ="13";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_13.isSelected())
                  {
                      category_13.setSelected(false);
                      category_13.setImageResource(R.drawable.salwar);
                  }
                  else
                  {
                      category_13.setSelected(true);
                      category_13.setImageResource(R.drawable.salwar2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_14)))
              {
                  category ="14";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_15.setSelected(false);
                  category_16.setSelected(false);
                  if (category_14.isSelected())
                  {
                      category_14.setSelected(false);
                      category_14.setImageResource(R.drawable.lehanga);
                  }
                  else
                  {
                      category_14.setSelected(true);
                      category_14.setImageResource(R.drawable.lehanga2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_15)))
              {
                  category ="15";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_16.setSelected(false);
                  if (category_15.isSelected())
                  {
                      category_15.setSelected(false);
                      category_15.setImageResource(R.drawable.footwear);
                  }
                  else
                  {
                      category_15.setSelected(true);
                      category_15.setImageResource(R.drawable.footwear2);
                  }
              }

              else if (view == (v.findViewById(R.id.category_16)))
              {
                  category ="16";

                  category_1.setSelected(false);
                  category_2.setSelected(false);
                  category_3.setSelected(false);
                  category_4.setSelected(false);
                  category_5.setSelected(false);
                  category_6.setSelected(false);
                  category_7.setSelected(false);
                  category_8.setSelected(false);
                  category_9.setSelected(false);
                  category_10.setSelected(false);
                  category_11.setSelected(false);
                  category_12.setSelected(false);
                  category_13.setSelected(false);
                  category_14.setSelected(false);
                  category_15.setSelected(false);
                  if (category_16.isSelected())
                  {
                      category_16.setSelected(false);
                      category_16.setImageResource(R.drawable.rangoli);
                  }
                  else
                  {
                      category_16.setSelected(true);
                      category_16.setImageResource(R.drawable.rangoli2);
                  }
              }
              // A second tap cleared the tile, so no category is chosen.
              if (!view.isSelected())
              {
                  // view is the tapped tile, so this runs only after a toggle-off; switching to a
                  // different tile leaves view selected and keeps the new category.
                  category = null;
              }
          }
      };

      // Each tile is looked up once and kept in a field so the listener and its branches can reach
      // it.
      category_1=(ImageView)v.findViewById(R.id.category_1);
      category_2=(ImageView)v.findViewById(R.id.category_2);
      category_3=(ImageView)v.findViewById(R.id.category_3);
      category_4=(ImageView)v.findViewById(R.id.category_4);
      category_5=(ImageView)v.findViewById(R.id.category_5);
      category_6=(ImageView)v.findViewById(R.id.category_6);
      category_7=(ImageView)v.findViewById(R.id.category_7);
      category_8=(ImageView)v.findViewById(R.id.category_8);
      category_9=(ImageView)v.findViewById(R.id.category_9);
      category_10=(ImageView)v.findViewById(R.id.category_10);
      category_11=(ImageView)v.findViewById(R.id.category_11);
      category_12=(ImageView)v.findViewById(R.id.category_12);
      category_13=(ImageView)v.findViewById(R.id.category_13);
      category_14=(ImageView)v.findViewById(R.id.category_14);
      category_15=(ImageView)v.findViewById(R.id.category_15);
      category_16=(ImageView)v.findViewById(R.id.category_16);


      // All sixteen tiles share the one listener, which tells them apart by the view it receives.
      category_1.setOnClickListener(listener);
      category_2.setOnClickListener(listener);
      category_3.setOnClickListener(listener);
      category_4.setOnClickListener(listener);
      category_5.setOnClickListener(listener);
      category_6.setOnClickListener(listener);
      category_7.setOnClickListener(listener);
      category_8.setOnClickListener(listener);
      category_9.setOnClickListener(listener);
      category_10.setOnClickListener(listener);
      category_11.setOnClickListener(listener);
      category_12.setOnClickListener(listener);
      category_13.setOnClickListener(listener);
      category_14.setOnClickListener(listener);
      category_15.setOnClickListener(listener);
      category_16.setOnClickListener(listener);


    // onResume shows or hides photoPreview depending on whether the host has an image file.
    photoPreview = (ImageView) v.findViewById(R.id.photo_preview);
    // Add onclick handler to post button
    post_button = (Button) v.findViewById(R.id.post_button);
    // The checks run in a fixed order: category, then network, then signed-in user. The photo is
    // saved only when all three pass. After a successful sign-up or log-in, the dialog calls
    // performClick on this button, which runs these checks again from the start.
    post_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // A missing category is reported before any network or account work happens.
          if (category == null)
          {
              // The toast uses the application context; the text asks the user to choose a
              // category.
              Toast.makeText(getActivity().getApplicationContext(),
                      "Choose a Category",
                      Toast.LENGTH_SHORT).show();
          }
          else if ( !isNetworkAvailable())
          {
              Toast.makeText(getActivity(),
                      "Please Check your Internet Connection",
                      Toast.LENGTH_SHORT).show();
          }
          else {


              // getCurrentUser returns null when nobody is signed in, and that sends the user to
              // the sign-up dialog instead of publishing.
              ParseUser currentUser = ParseUser.getCurrentUser();
              if (currentUser == null)
              {
                  login_Screen();

              }
              else
              {
                  // The caption is read at this point, so edits made up to the tap are the ones
                  // saved.
                  caption = photo_caption.getText().toString();
                  // show(context, title, message, indeterminate, cancelable) with an empty title
                  // and true, true gives a spinner the user can cancel. It is stored so the save
                  // callback can dismiss it.
                  setProgressDialog(ProgressDialog.show(getActivity(), "", "Publishing photo...", true, true));
                  // If we have a photo, upload this data to parse
                  Photo photo =((NewPhotoActivity)getActivity()).getCurrentPhoto();
                  // The Photo object comes from the host activity. It is given the chosen
                  // category, the signed-in user and that user's object id, the full image and
                  // thumbnail files held by the activity, and the caption.
                  photo.setCategory(category);
                  photo.setUser(ParseUser.getCurrentUser());
                  photo.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
                  photo.setImage(((NewPhotoActivity)getActivity()).getImageFile());
                  photo.setThumbnail(((NewPhotoActivity)getActivity()).getThumbnailFile());
                  photo.setImageCaption(caption);
                  photo.setApproval();
                  // The save runs off the main thread, and its callback arrives later, possibly
                  // after the fragment has been detached.
                  photo.saveInBackground(new SaveCallback() {
                      @Override
                      public void done(ParseException e) {
                          // The screen may have been left or rotated while the photo was saving.
                          if (getActivity() == null) {
                              return;
                          }
                          // The spinner is dismissed on both success and failure, so the user is
                          // not left with it.
                          getProgressDialog().dismiss();
                          if (e == null) {
                              Log.i("Panagram", "Saved new Photo to Parse!");
                              // RESULT_OK tells whatever started the host activity that a photo
                              // was saved, and finish closes the posting screen.
                              getActivity().setResult(Activity.RESULT_OK);
                              getActivity().finish();
                          } else {
                              // On failure the screen stays open with its category and caption, so
                              // tapping post again retries the save.
                              Toast.makeText(getActivity().getApplicationContext(), "Error saving: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                          }
                      }
                  });


              }
          }
      }
    });
    return v;
  }

    /**
     * Returns true only when there is an active network and it reports being connected.
     * getActiveNetworkInfo gives null when no network is active, and the first test handles that
     * case. It is checked before posting and before signing up.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity(). getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds and shows a dialog asking for a display name and a password, with the email taken
     * from the device accounts. Submitting signs up a new user with that email as username, or
     * logs in when the username already exists. Either success presses the post button again so
     * publishing continues.
     */
    public void login_Screen()
    {

        share_dialog = new Dialog(getActivity());
        // The title bar must be removed before setContentView, because window features can only be
        // requested before content is added.
        share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = share_dialog.getWindow().getAttributes();

        // The window is centred on both axes; setAttributes applies the changed params to the
        // dialog window.
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        share_dialog.getWindow().setAttributes(wmlp);
        // Tapping outside, pressing back or tapping the close image dismisses the dialog without
        // signing in.
        share_dialog.setCanceledOnTouchOutside(true);

        share_dialog.setContentView(R.layout.login_dialog);
        share_dialog.setCancelable(true);
        share_dialog.show();
        // Final so the callbacks below can use the same email for the sign-up and for the fallback
        // log-in.
        final String play_email=emailId();

        // The views are looked up after setContentView, so findViewById on the dialog finds the
        // fields of the login layout.
        your_email=(EditText)share_dialog.findViewById(R.id.your_email);
        your_email.setText(play_email);
        // Removing the key listener stops typing in the field, so the email can only be the one
        // emailId found.
        your_email.setKeyListener(null);
        your_name=(EditText)share_dialog.findViewById(R.id.your_name);
        your_password=(EditText)share_dialog.findViewById(R.id.your_password);
        confirm_email=(Button)share_dialog.findViewById(R.id.confirm_email);



        // Submit handler: checks the network and a non-empty name, then starts the sign-up
        // request.
        confirm_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the dialog closes at once, and the user has to press post
                // again to reopen it.
                if (!isNetworkAvailable())
                {
                    Toast.makeText(getActivity(),
                            "Please Check your Internet Connection",
                            Toast.LENGTH_SHORT).show();

                    confirm_email.setEnabled(true);
                    share_dialog.dismiss();

                }
                else {
                    String playername_login = your_name.getText().toString().trim();
                    // Because of the trim, a name made only of spaces counts as empty; the alert
                    // shows and the dialog stays open.
                    if (playername_login.length() == 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.signup_error_title)
                                .setMessage(R.string.singup_error_message)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    } else {
                        // The password is used exactly as typed, with no trimming, for both the
                        // sign-up and the log-in.
                        final String password = your_password.getText().toString();
                        // Both buttons stay disabled until the request finishes, so repeated taps
                        // cannot start a second sign-up or start a post during the request.
                        confirm_email.setEnabled(false);
                        post_button.setEnabled(false);
                        ParseUser clientuser = new ParseUser();
                        // The email serves as both username and email. displayName holds the
                        // trimmed name, and mobile is stored as an empty string.
                        clientuser.setUsername(play_email);
                        clientuser.setPassword(password);
                        clientuser.setEmail(play_email);
                        clientuser.put("email", play_email);
                        clientuser.put("mobile", "");
                        clientuser.put("displayName", playername_login);
                        // A successful sign-up also makes this user the current user, so the
                        // performClick below gets past the null-user check and publishes.
                        clientuser.signUpInBackground(new SignUpCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The screen may have been left or rotated while signing up.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The buttons are restored and the dialog closed before post is
                                // pressed again; that press now finds a current user and goes on
                                // to save the photo.
                                if (e == null) {
                                    confirm_email.setEnabled(true);
                                    post_button.setEnabled(true);
                                    share_dialog.dismiss();
                                    post_button.performClick();

                                } else if (e.getCode() == ParseException.USERNAME_TAKEN) {
                                    // Username already taken: log in with the e-mail and the password given instead
                                    ParseUser.logInInBackground(play_email, password, new LogInCallback() {
                                        @Override
                                        public void done(ParseUser parseUser, ParseException e) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // If the password matches the existing account, the
                                            // log-in succeeds and publishing continues as it does
                                            // after a sign-up. A wrong password goes to
                                            // signUpFailed with the log-in error.
                                            if (e == null) {
                                                confirm_email.setEnabled(true);
                                                post_button.setEnabled(true);
                                                share_dialog.dismiss();
                                                post_button.performClick();

                                            } else {
                                                signUpFailed(e);
                                            }
                                        }
                                    });
                                } else {
                                    // Any other sign-up error ends here. The buttons are restored
                                    // and the dialog is left open for another try.
                                    signUpFailed(e);
                                }

                            }
                        });
                    }
                }
            }
        });

        // The close image only dismisses the dialog; nobody is signed in and the post is not sent.
        share_closeImage=(ImageView)share_dialog.findViewById(R.id.close_imageview);
        share_closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_dialog.dismiss();

            }
        });
    }
    /** Lets the user try again after a failed sign-up or log-in, and tells why it failed. */
    private void signUpFailed(ParseException e)
    {
        // Called for both a failed sign-up and a failed log-in, so both show the "Error signing
        // up" prefix. The dialog is not dismissed.
        confirm_email.setEnabled(true);
        post_button.setEnabled(true);
        Toast.makeText(getActivity(), "Error signing up: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
    /**
     * Checks each account that AccountManager returns and keeps the last one whose name matches
     * the email-address pattern. It returns null when none match. Example: with three accounts
     * where the first and third look like email addresses, the loop replaces its choice and
     * returns the third name.
     */
    public String emailId(){
        String possibleEmail=null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {

                possibleEmail = account.name;
            }

        }
        return possibleEmail;
    }
    /**
     * Runs each time the fragment resumes, so the preview matches whatever image file the host
     * holds at that moment.
     */
    @Override
  public void onResume() {
    super.onResume();
    // Check if we have a real photo
    ParseFile photoFile = ((NewPhotoActivity)getActivity()).getImageFile();
    // A null file means the host has no image, and the preview is hidden.
    if (photoFile != null) {
      Log.i("Panagram", "The photo WAS taken");
      // The file's bytes are downloaded off the main thread. The callback decodes them into a
      // Bitmap and shows it, or logs a debug message on error.
      photoFile.getDataInBackground(new GetDataCallback() {

                                        @Override
                                        public void done(byte[] data, ParseException e) {
                                            if (e == null) {

                                                Bitmap bmp = BitmapFactory.decodeByteArray(
                                                        data, 0, data.length);
                                                photoPreview.setImageBitmap(bmp);

                                            } else {
                                                Log.d("test", "Problem load image the data.");
                                            }
                                        }
                                    }
      );



      // The preview becomes visible at once and stays empty until the download callback fills it.
      photoPreview.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE, so the layout keeps the preview's space.
      photoPreview.setVisibility(View.INVISIBLE);
    }
  }

  /** Getters and setters */

  public ProgressDialog getProgressDialog() {
    // The save callback reads this to dismiss the spinner created in the post handler.
    return progressDialog;
  }

  /**
   * Set from the post handler just before the save starts.
   */
  public void setProgressDialog(ProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
  }
}
