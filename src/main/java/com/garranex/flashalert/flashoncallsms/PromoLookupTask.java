/*
 * Fetches a promo description over HTTP on a background thread, then loads the promo image on the
 * UI thread. doInBackground reads JSON from the URL given as the first parameter and packs the
 * first "application" entry's url and image fields into one "url#image" string, or returns null on
 * a network or JSON failure. onPostExecute splits that string, stores the url as the activity's
 * promoPackageName and hands the image to ImageLoader with PromoImageLoadListener, which shows
 * dialog 0. On null it uses a bundled drawable and a fixed package name, and shows the dialog
 * after 800 ms through ShowDialogRunnable.
 */
package com.garranex.flashalert.flashoncallsms;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class PromoLookupTask extends AsyncTask<String, Void, String> {
    final MainActivity activity;

    PromoLookupTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection promoConnection = null;
        BufferedReader reader = null;
        try {
            // params[0] must be present and be the lookup URL; a malformed one is caught below and
            // the task yields null.
            URL promoUrl = new URL(params[0]);
            promoConnection = (HttpURLConnection) promoUrl.openConnection();
            promoConnection.connect();

            // get the returned data from the connection
            InputStream stream = promoConnection.getInputStream();

            // wrap the data in a reader
            reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);

            StringBuffer buffer = new StringBuffer();

            // read line by line from the JSON result adding it to our string
            // buffer
            String line = "";
            // Lines are joined with no separator, which leaves the JSON valid because line breaks
            // are only whitespace there.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            // convenience call to clean up extra escape characters that will
            // prevent our parsing of the data.
            String json = buffer.toString().replace("\\/", "/");

            // Expects an object holding an "application" array and uses only its first element; a
            // missing key or an empty array throws JSONException, so the task returns null.
            JSONObject ad = new JSONObject(json).getJSONArray("application")
                    .getJSONObject(0);
            String appUrl = ad.getString("url");
            String imageUrl = ad.getString("image");

            System.out.println("Image URL: " + imageUrl + " APP URL " + appUrl);

            // app URL and image URL, joined by '#'
            return appUrl + "#" + imageUrl;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // close connections
            if (promoConnection != null) {
                // The finally block also runs after the successful return, so the connection and
                // the reader are closed either way.
                promoConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the three caught exceptions; null sends onPostExecute to the
        // bundled fallback.
        return null;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // Splits into [appUrl, imageUrl], e.g. "a#b" gives "a" and "b".
            String[] splitContent = result.split("#");
            final String appUrl = splitContent[0];
            this.activity.promoPackageName = appUrl;
            final String imageUrl = splitContent[1];
            System.out.println("Image: " + imageUrl);
            // Waits 1000 ms before loading, caches in memory and on disk, keeps full size as
            // ARGB_8888, and delivers callbacks through a Handler made here on the UI thread,
            // where onPostExecute runs.
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .delayBeforeLoading(1000)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            // Requests the image at a 720x1280 target size; PromoImageLoadListener shows the
            // dialog once loading completes.
            ImageLoader.getInstance().loadImage(imageUrl,
                    new ImageSize(720, 1280), displayOptions,
                    new PromoImageLoadListener(this));


        } else {
            // Fallback after a failed lookup: a bundled promo image and a fixed package name.
            this.activity.backgroundDrawable = activity.getResources().getDrawable(
                    R.mipmap.promo);
            this.activity.promoPackageName = "com.example.gps.route.finder";
            // Shows dialog 0 after an 800 ms delay on a Handler created on the UI thread.
            new Handler().postDelayed(new ShowDialogRunnable(this), 800);

        }
    }


}
