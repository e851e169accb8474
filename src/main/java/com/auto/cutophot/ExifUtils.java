package com.auto.cutophot;

import android.support.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a stored picture is turned, from its EXIF orientation.
 */
public class ExifUtils {

    /**
     * Returns the clockwise turn in degrees (0, 90, 180 or 270) that shows the file at path
     * upright; 0 when the file has no orientation or cannot be read.
     */
    public static int getExifRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
