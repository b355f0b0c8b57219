/*
 * Shows, full screen with pinch zoom from PhotoViewAttacher, the image whose URI HomeViewAdapter
 * passes under "imageUri" after saving a tapped photo. It also requests an interstitial ad on
 * creation and shows it as soon as it loads.
 */
package in.co.brabevan.mehndi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends Activity {

    PhotoViewAttacher mAttacher;
    private InterstitialAd mInterstitialAd;
    ImageView image_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        // getParcelableExtra returns the Uri object that the sender stored with putExtra under the
        // same key.
        Uri imageUri = getIntent().getParcelableExtra("imageUri");

        image_view  = (ImageView) findViewById(R.id.image_view);

        image_view.setImageURI(imageUri);

        // Wraps the image view to add zoom and pan gestures to the displayed image.
        mAttacher = new PhotoViewAttacher(image_view);

        showAds();

    }

    private void showAds() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);

        // The ad is shown from the listener rather than right after loadAd because loading is
        // asynchronous, and an interstitial that has not finished loading has nothing to display.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }


        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
