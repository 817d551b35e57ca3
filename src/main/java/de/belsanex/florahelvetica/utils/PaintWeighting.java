/*
 * Maps a discriminant capacity value to a display weighting, either by setting the colour of a
 * given Paint or by choosing one of three check drawables.
 */
package de.belsanex.florahelvetica.utils;

import android.graphics.Paint;

import de.belsanex.florahelvetica.R;

public class PaintWeighting {

    /**
     * The tests run top down: exactly 1 gives light grey, above 0.9 dark grey, above 0.1 magenta,
     * above 0 green, and 0 or less red. Example: 0.5 sets ARGB 255, 230, 6, 250.
     */
    public static void getPaintWeighting(double discriminantCapacity, Paint paint) {
        if (discriminantCapacity == 1) {
            paint.setARGB(255, 170, 170, 170);
        } else if (discriminantCapacity > 0.9) {
            paint.setARGB(255, 109, 109, 109);
        } else if (discriminantCapacity > 0.1) {
            paint.setARGB(255, 230, 6, 250);
        } else if (discriminantCapacity > 0) {
            paint.setARGB(255, 0, 254, 0);
        } else {
            paint.setARGB(255, 254, 0, 0);
        }
    }

    /**
     * Exactly 1 picks the 100 drawable, any value from 0.5 up (other than exactly 1) picks the
     * 50_99 one, and anything below 0.5 picks the 0_50 one. Example: 0.3 gives
     * multiacces_check_0_50.
     */
    public static int getDrawableWeighting(double discriminantCapacity) {
        int drawID = R.drawable.multiacces_check_100;
        if (discriminantCapacity == 1) {
            drawID = R.drawable.multiacces_check_100;
        } else if (discriminantCapacity > 0.99) {
            drawID = R.drawable.multiacces_check_50_99;
        } else if (discriminantCapacity >= 0.50) {
            drawID = R.drawable.multiacces_check_50_99;
        } else {
            drawID = R.drawable.multiacces_check_0_50;
        }
        return drawID;
    }

}
