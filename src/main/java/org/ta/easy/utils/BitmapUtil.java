/*
 * Turns a drawable resource into a bitmap and scales bitmaps into marker icons.
 */
package org.ta.easy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Drawables as bitmaps for the map's markers.
 */
public class BitmapUtil {

    public Bitmap getBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = context.getDrawable(drawableId);
        // The bitmap takes the drawable's intrinsic size, and the bounds set next make the drawing
        // fill it exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The new size is rounded. For example, a 48 by 48 bitmap at scale 1.5 becomes 72 by 72, and
     * filtering smooths the result.
     */
    public BitmapDescriptor bitmapSizeByScale(Bitmap bitmap, float scale) {
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true));
    }
}
