/*
 * Lets the user pick one of sixteen image tiles, maps the pick to a blog endpoint, downloads a
 * list of posts from it and stores them before opening MainActivity. A single click listener keeps
 * at most one tile selected and records its number in the category field. The select button checks
 * that field, sets blog_post_url and, when a network is connected, shows a progress dialog and
 * runs GetBlogPostsTask. The task posts to that URL off the UI thread and hands the parsed JSON
 * back through mBlogData to handleBlogResponse. That method replaces the rows of Sticko_Detail,
 * records the category in Table_ChangeCategory and opens MainActivity, or on failure dismisses the
 * dialog and shows a message.
 */
package in.co.brabevan.mehndi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCategoryActivity extends Activity{

    /**
     * Log tag used when handleBlogResponse catches a JSONException.
     */
    public static final String TAG = WebCategoryActivity.class.getSimpleName();

    /**
     * The sixteen tiles. Each shows a plain drawable, or its variant ending in "2" while selected.
     * The selection itself is kept in each view's own selected state, not in a separate field.
     */
    private ImageView category_1, category_2, category_3, category_4, category_5, category_6, category_7,
            category_8, category_9, category_10, category_11, category_12, category_13, category_14,
            category_15, category_16;
    /**
     * Button that checks the chosen category and starts the download.
     */
    private Button web_category_select;

    /**
     * category holds the chosen tile number as a string from "1" to "16", or null while no tile is
     * selected. blog_post_url is the endpoint for that number.
     */
    private String category = null, blog_post_url;

    /**
     * Parsed response handed over by GetBlogPostsTask.onPostExecute; null when the request or the
     * parse failed.
     */
    protected JSONObject mBlogData;
    /**
     * Set when the download starts. handleBlogResponse dismisses it on success, on a null response
     * and on a JSONException.
     */
    private ProgressDialog progressDialog;

    /**
     * Created once in onCreate with the application context and closed by handleBlogResponse after
     * a successful store.
     */
    DatabaseHelper dbHelper;
    /**
     * Assigned in handleBlogResponse just before the thread that reads it is started.
     */
    Intent intent;

        
    /**
     * Builds the screen: inflates the layout, creates the shared tile listener, looks up and wires
     * the sixteen tiles, then wires the select button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_category);

        dbHelper = new DatabaseHelper(getApplicationContext());

        // One listener serves all sixteen tiles and tells them apart by comparing the clicked view
        // with each tile's view.
        View.OnClickListener change_category_button = new View.OnClickListener() {

            public void onClick(View v) {

                // Every image is reset first because the deselect chains below clear only the
                // selected state, not the picture. Without this reset, a previously chosen tile
                // would keep its highlighted "2" image after another tile is picked.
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

                // Reference comparison works because findViewById returns the same view object
                // stored in category_1 by onCreate.
                if(v == findViewById(R.id.category_1)) {
                    // category is assigned before the toggle below, and cleared after the chain when
                    // the click deselected the tile. Every other branch follows the same pattern
                    // with its own number.
                    category = "1";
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
                    // isSelected still holds the state from before this click, because the chain
                    // above skips this tile. Example: first tap on tile 1 finds it unselected, so
                    // it is selected with the mehandi2 image; a second tap finds it selected, so
                    // it is cleared and category ends as null.
                    if (category_1.isSelected()){
                        category_1.setSelected(false);
                        category_1.setImageResource(R.drawable.mehandi);
                    }
                    else{
                        category_1.setSelected(true);
                        category_1.setImageResource(R.drawable.mehandi2);
                    }
                } else if (v == findViewById(R.id.category_2)) {
                    category = "2";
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
                    if (category_2.isSelected()){
                        category_2.setSelected(false);
                        category_2.setImageResource(R.drawable.hairstyle);
                    }
                    else{
                        category_2.setSelected(true);
                        category_2.setImageResource(R.drawable.hairstyle2);
                    }
                } else if (v == findViewById(R.id.category_3)) {
                    category = "3";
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
                    if (category_3.isSelected()){
                        category_3.setSelected(false);
                        category_3.setImageResource(R.drawable.eyemakeup);
                    }
                    else{
                        category_3.setSelected(true);
                        category_3.setImageResource(R.drawable.eyemakeup2);
                    }
                } else if (v == findViewById(R.id.category_4)) {
                    // Tile 4 toggles like any other, but the select button later rejects the value
                    // "4".
                    category = "4";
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
                    if (category_4.isSelected()){
                        category_4.setSelected(false);
                        category_4.setImageResource(R.drawable.lips);
                    }
                    else{
                        category_4.setSelected(true);
                        category_4.setImageResource(R.drawable.lips2);
                    }
                } else if (v == findViewById(R.id.category_5)) {
                    // Tile 5 can also be highlighted, and "5" is likewise rejected by the select
                    // button.
                    category = "5";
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
                    if (category_5.isSelected()){
                        category_5.setSelected(false);
                        category_5.setImageResource(R.drawable.beauty);
                    }
                    else{
                        category_5.setSelected(true);
                        category_5.setImageResource(R.drawable.beauty2);
                    }
                } else if (v == findViewById(R.id.category_6)) {
                    category = "6";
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
                    if (category_6.isSelected()){
                        category_6.setSelected(false);
                        category_6.setImageResource(R.drawable.bridalmakeup);
                    }
                    else{
                        category_6.setSelected(true);
                        category_6.setImageResource(R.drawable.bridalmakeup2);
                    }
                } else if (v == findViewById(R.id.category_7)) {
                    category = "7";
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
                    if (category_7.isSelected()){
                        category_7.setSelected(false);
                        category_7.setImageResource(R.drawable.nailart);
                    }
                    else{
                        category_7.setSelected(true);
                        category_7.setImageResource(R.drawable.nailart2);
                    }
                } else if (v == findViewById(R.id.category_8)) {
                    // Picking tile 8 after tile 3 clears tile 3 in this chain, and the reset above
                    // already restored its plain image, so only tile 8 shows as chosen.
                    category = "8";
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
                    if (category_8.isSelected()){
                        category_8.setSelected(false);
                        category_8.setImageResource(R.drawable.toenailart);
                    }
                    else{
                        category_8.setSelected(true);
                        category_8.setImageResource(R.drawable.toenailart2);
                    }
                } else if (v == findViewById(R.id.category_9)) {
                    // "9" is another value the select button refuses.
                    category = "9";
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
                    if (category_9.isSelected()){
                        category_9.setSelected(false);
                        category_9.setImageResource(R.drawable.jwellery);
                    }
                    else{
                        category_9.setSelected(true);
                        category_9.setImageResource(R.drawable.jwellery2);
                    }
                } else if (v == findViewById(R.id.category_10)) {
                    category = "10";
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
                    if (category_10.isSelected()){
                        category_10.setSelected(false);
                        category_10.setImageResource(R.drawable.bridaldress);
                    }
                    else{
                        category_10.setSelected(true);
                        category_10.setImageResource(R.drawable.bridaldress2);
                    }
                } else if (v == findViewById(R.id.category_11)) {
                    category = "11";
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
                    if (category_11.isSelected()){
                        category_11.setSelected(false);
                        category_11.setImageResource(R.drawable.blouse);
                    }
                    else{
                        category_11.setSelected(true);
                        category_11.setImageResource(R.drawable.blouse2);
                    }
                } else if (v == findViewById(R.id.category_12)) {
                    category = "12";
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
                    if (category_12.isSelected()){
                        category_12.setSelected(false);
                        category_12.setImageResource(R.drawable.sarees);
                    }
                    else{
                        category_12.setSelected(true);
                        category_12.setImageResource(R.drawable.sarees2);
                    }
                } else if (v == findViewById(R.id.category_13)) {
                    category = "13";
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
                    if (category_13.isSelected()){
                        category_13.setSelected(false);
                        category_13.setImageResource(R.drawable.salwar);
                    }
                    else{
                        category_13.setSelected(true);
                        category_13.setImageResource(R.drawable.salwar2);
                    }
                } else if (v == findViewById(R.id.category_14)) {
                    category = "14";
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
                    if (category_14.isSelected()){
                        category_14.setSelected(false);
                        category_14.setImageResource(R.drawable.lehanga);
                    }
                    else{
                        category_14.setSelected(true);
                        category_14.setImageResource(R.drawable.lehanga2);
                    }
                } else if (v == findViewById(R.id.category_15)) {
                    // "15" is the last value the select button refuses; the other twelve numbers
                    // each have an endpoint.
                    category = "15";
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
                    if (category_15.isSelected()){
                        category_15.setSelected(false);
                        category_15.setImageResource(R.drawable.footwear);
                    }
                    else{
                        category_15.setSelected(true);
                        category_15.setImageResource(R.drawable.footwear2);
                    }
                } else if (v == findViewById(R.id.category_16)) {
                    category = "16";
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
                    if (category_16.isSelected()){
                        category_16.setSelected(false);
                        category_16.setImageResource(R.drawable.rangoli);
                    }
                    else{
                        category_16.setSelected(true);
                        category_16.setImageResource(R.drawable.rangoli2);
                    }
                }
                // A second tap cleared the tile, so no category is chosen.
                if (!v.isSelected()) {
                    category = null;
                }

            }
        };

        // The tiles are looked up after the listener object is created but before any click can
        // reach it, so the category_N references inside onClick are already set when it runs.
        category_1 = (ImageView) findViewById(R.id.category_1);
        category_2 = (ImageView) findViewById(R.id.category_2);
        category_3 = (ImageView) findViewById(R.id.category_3);
        category_4 = (ImageView) findViewById(R.id.category_4);
        category_5 = (ImageView) findViewById(R.id.category_5);
        category_6 = (ImageView) findViewById(R.id.category_6);
        category_7 = (ImageView) findViewById(R.id.category_7);
        category_8 = (ImageView) findViewById(R.id.category_8);
        category_9 = (ImageView) findViewById(R.id.category_9);
        category_10 = (ImageView) findViewById(R.id.category_10);
        category_11 = (ImageView) findViewById(R.id.category_11);
        category_12 = (ImageView) findViewById(R.id.category_12);
        category_13 = (ImageView) findViewById(R.id.category_13);
        category_14 = (ImageView) findViewById(R.id.category_14);
        category_15 = (ImageView) findViewById(R.id.category_15);
        category_16 = (ImageView) findViewById(R.id.category_16);

        // Every tile gets the same listener instance, so onClick must work out which tile was
        // tapped.
        category_1.setOnClickListener(change_category_button);
        category_2.setOnClickListener(change_category_button);
        category_3.setOnClickListener(change_category_button);
        category_4.setOnClickListener(change_category_button);
        category_5.setOnClickListener(change_category_button);
        category_6.setOnClickListener(change_category_button);
        category_7.setOnClickListener(change_category_button);
        category_8.setOnClickListener(change_category_button);
        category_9.setOnClickListener(change_category_button);
        category_10.setOnClickListener(change_category_button);
        category_11.setOnClickListener(change_category_button);
        category_12.setOnClickListener(change_category_button);
        category_13.setOnClickListener(change_category_button);
        category_14.setOnClickListener(change_category_button);
        category_15.setOnClickListener(change_category_button);
        category_16.setOnClickListener(change_category_button);

        web_category_select = (Button) findViewById(R.id.web_category_select);

        // Checks the chosen category in three stages: none chosen, a number without an endpoint,
        // or a number that maps to a URL.
        web_category_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // category is null while no tile is selected.
                if(category == null){
                    Toast.makeText(getApplicationContext(), "Please Select Category ", Toast.LENGTH_SHORT).show();
                }
                else if(category.equals("4") || category.equals("5") || category.equals("9") || category.equals("15")){
                    Toast.makeText(getApplicationContext(), "Please Select Another Category ", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Maps each of the twelve accepted numbers to its endpoint under
                    // MehndiApplication.BLOG_SERVER. Because every accepted value has a branch,
                    // blog_post_url is always assigned before the task reads it.
                    if(category.equals("1")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_mehandi/get_items";
                    }
                    else if(category.equals("2")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_hair_style_woman/get_items";
                    }
                    else if(category.equals("3")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_eyemakeup/get_items";
                    }
                    else if(category.equals("6")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_bridal_makeup/get_items";
                    }
                    else if(category.equals("7")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_nail/get_items";
                    }
                    else if(category.equals("8")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_footnailart/get_items";
                    }
                    else if(category.equals("10")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_wedding_dresses/get_items";
                    }
                    else if(category.equals("11")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_blouse/get_items";
                    }
                    else if(category.equals("12")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_sarees/get_items";
                    }
                    else if(category.equals("13")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_kurtis/get_items";
                    }
                    else if(category.equals("14")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_lehengas/get_items";
                    }
                    else if(category.equals("16")){
                        blog_post_url = MehndiApplication.BLOG_SERVER + "/mysite/blog_rangoli/get_items";
                    }

                    // Only an active, connected network lets the download start. Otherwise the
                    // user just gets a message, and the selection and URL stay as they are.
                    if (isNetworkAvailable()) {

                        // The dialog is indeterminate and cancelable. Dismissing it with back does
                        // not stop the task, since nothing in this class cancels it.
                        setProgressDialog(ProgressDialog.show(WebCategoryActivity.this, "", "Preparing for You", true, true));
                        // This handler already runs on the UI thread, so runOnUiThread executes
                        // the Runnable at once rather than posting it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A fresh task is created on each press because an AsyncTask
                                // instance can be executed only once. execute is called from the
                                // UI thread, as AsyncTask requires.
                                new GetBlogPostsTask().execute();

                            }
                        });
                    }

                    else{
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Runs on the UI thread from onPostExecute. It turns mBlogData into rows of Sticko_Detail,
     * saves the chosen category, then opens MainActivity and finishes this screen. Any failure
     * instead dismisses the progress dialog and shows a connection message.
     */
    public void handleBlogResponse() {
        JSONObject jsonResponse = mBlogData;

        try {
            // A null response means the request or the JSON parse failed. Nothing is stored, the
            // progress dialog is closed with a message, and this screen stays open.
            if (jsonResponse != null) {
                // A response without a "posts" array throws JSONException, which is caught below
                // and handled like a failed request.
                JSONArray jsonPosts = mBlogData.getJSONArray("posts");
                // The designs of the category chosen before give way to this one's.
                dbHelper.getWritableDatabase().delete("Sticko_Detail", null, null);
                // Each element of "posts" becomes one row. An empty array still clears the table,
                // saves the category and moves on to MainActivity.
                for(int i = 0; i < jsonPosts.length(); i++) {
                    JSONObject jsonMehandi = jsonPosts.getJSONObject(i);

                    // getInt and getString throw JSONException when a field is missing or has the
                    // wrong type. The rows inserted for earlier posts are then kept, because the
                    // delete and those inserts have already run.
                    int guid = jsonMehandi.getInt("guid");
                    // Html.fromHtml decodes entities and drops markup, so a title such as "Red
                    // &amp; Gold" is stored as "Red & Gold".
                    String title = Html.fromHtml(jsonMehandi.getString("title")).toString();
                    String imgurl = Html.fromHtml(jsonMehandi.getString("imgurl")).toString();
                    String imgname = Html.fromHtml(jsonMehandi.getString("imgname")).toString();
                    // A new Random is created for each post, and posted_by is drawn separately for
                    // each row.
                    Random r = new Random();
                    // nextInt(15) yields 0 to 14, so posted_by ranges from 1 to 15; a draw of 0
                    // stores 1 and a draw of 14 stores 15.
                    int posted_by = r.nextInt(15) + 1;

                    // Column names match the keys read from the JSON, plus the generated
                    // posted_by.
                    ContentValues values = new ContentValues();
                    values.put("guid", guid);
                    values.put("title", title);
                    values.put("imgurl", imgurl);
                    values.put("imgname", imgname);
                    values.put("posted_by", posted_by);
                    dbHelper.InsertData("Sticko_Detail",values,null);

                }

                // The cursor only decides between update and insert; its row count is read and the
                // cursor is closed at once.
                Cursor cursor = dbHelper.getDefaultCategoryInfo();
                int is_cat = cursor.getCount();
                cursor.close();

                // When the cursor has rows, row id 1 is updated; otherwise a row with id 1 is
                // inserted. Either way that row's category column ends up holding the tile number
                // string, such as "7".
                if (is_cat > 0) {
                    ContentValues values = new ContentValues();
                    values.put("category",category);
                    dbHelper.UpdateData("Table_ChangeCategory", values, "id = 1", null);
                }
                else{
                    ContentValues values = new ContentValues();
                    values.put("id","1");
                    values.put("category",category);
                    dbHelper.InsertData("Table_ChangeCategory",values,"id");
                }

                // The helper is closed once every write is done; this path then leaves the screen.
                dbHelper.close();

                // The dialog is dismissed before navigation so it does not outlive this screen.
                getProgressDialog().dismiss();

                intent = new Intent(getApplicationContext(), MainActivity.class);

                // startActivity and finish run on a separate thread and read the intent field set
                // just above, so that field must be assigned before t.start().
                Thread t = new Thread() {
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                };

                t.start();
            } else {
                // A null response comes from any failure in GetBlogPostsTask. The table is left
                // untouched and the user can try again from this screen.
                getProgressDialog().dismiss();
                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Reached when "posts" is missing or a post lacks a field; the full exception goes to
            // the log under TAG.
            Log.e(TAG, "Exception caught!", e);
            getProgressDialog().dismiss();
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when there is an active network and it reports itself as connected; with
     * no active network, getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Accessor for the dialog that the select button shows and handleBlogResponse dismisses.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Stores the dialog that is shown when the download starts, so handleBlogResponse can dismiss
     * it later.
     */
    public void setProgressDialog(ProgressDialog pd) {
        this.progressDialog = pd;
    }

    /**
     * Downloads the post list for blog_post_url on a background thread and returns the parsed
     * JSON, or null on any failure.
     */
    public class GetBlogPostsTask extends AsyncTask<Object, Void, JSONObject> {
        /**
         * Copy of blog_post_url taken when the background work begins.
         */
        String url ;

        @Override
        protected JSONObject doInBackground(Object... params) {
            // The URL is read at the start of the background work, after the select button has
            // assigned it for the chosen category.
            url = blog_post_url;

            JSONObject jObject  = null;
            String responseText = null;
            try{
                // A new client is built for each run and handles exactly one request.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                try{
                    // The body is the single URL-encoded form field limit=10.
                    List<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
                    postParams.add(new BasicNameValuePair("limit", "10"));
                    // Set POST data.
                    httppost.setEntity(new UrlEncodedFormEntity(postParams));
                    // Blocks until the server answers; this is safe here only because
                    // doInBackground runs off the UI thread.
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    // Reads the whole response body as a string, which is then logged and parsed.
                    responseText = EntityUtils.toString(entity);
                    // The full body is logged under the tag "response is".
                    Log.d("response is", responseText);
                    // A body that is not a JSON object throws JSONException. That exception is not
                    // caught by the two inner catches but by the outer one, and jObject stays
                    // null.
                    jObject = new JSONObject(responseText);

                }catch(ClientProtocolException e) {
                    // Protocol errors leave jObject null, which handleBlogResponse treats as a
                    // failed connection.
                    e.printStackTrace();
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                // Catches everything the inner handlers do not, including JSON parse errors. The
                // result stays null, so the caller still gets its failure path.
                Log.e("log_tag", "Error in http connection "+e.toString());
            }

            // Non-null only when the request and the parse both succeeded.
            return jObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the UI thread. The result is stored in mBlogData first because
            // handleBlogResponse reads that field rather than taking a parameter.
            mBlogData = result;
            handleBlogResponse();
        }
    }

}
