/*
 * Rotates a bitmap by the clockwise angle recorded in the EXIF orientation tag of its source file.
 */
package com.torrania.roobarooWalks.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class RotateImageCode {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file. Without a readable file or
     * orientation the bitmap is returned as it is.
     */
    public static Bitmap rotateImage(Bitmap bitmap, File file) {
        int orientation;
        try {
            orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file leaves the image as it is instead of failing the caller.
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Normal, unset and all mirrored orientations land here, so flipped images come back
            // unrotated.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap through the rotation matrix, so at 90 or 270 degrees a 40x30 image
        // becomes 30x40. The filter flag smooths the resampling, and the input bitmap is not
        // recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
