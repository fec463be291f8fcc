package com.norlerio.addressfinder.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Gradient backgrounds
 */
public class GradientUtils {

    /**
     * Radial gradient, light in the centre and dark at the edge
     * @param radius radius in pixels
     * @param centerX centre as a fraction of the width
     * @param centerY centre as a fraction of the height
     */
    public static GradientDrawable create(int colorDark, int colorLight, float radius,
                                          float centerX, float centerY) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorLight, colorDark});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setGradientRadius(radius);
        gradientDrawable.setGradientCenter(centerX, centerY);
        return gradientDrawable;
    }
}
