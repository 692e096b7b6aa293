/*
 * When the promo image finishes loading, wraps the bitmap as the activity's background drawable
 * and shows dialog 0, reaching the activity through the owning lookup task.
 */
package com.garranex.flashalert.flashoncallsms;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PromoImageLoadListener extends SimpleImageLoadingListener {
    final PromoLookupTask task;

    PromoImageLoadListener(PromoLookupTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                  Bitmap loadedImage) {

        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            // Set before showDialog(0) is called; any exception from either step is printed and
            // swallowed, and then no dialog is shown.
            this.task.activity.backgroundDrawable = new BitmapDrawable(
                    this.task.activity.getResources(), loadedImage);
            this.task.activity.showDialog(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
