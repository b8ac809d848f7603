package com.melneria.video.collage.maker.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a target box.
 */
public class BitmapScaler {

    public enum ScaleType {
        // The whole bitmap inside the box, its aspect ratio kept
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height, ScaleType scaleType) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
