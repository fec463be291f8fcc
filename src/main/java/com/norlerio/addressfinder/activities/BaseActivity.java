/*
 * Paints each subclass's window background with a two-color gradient sized from the screen height
 * once the window is attached, and sets a 32-bit pixel format. Subclasses get this without extra
 * calls, while the resume and pause overrides only forward to the base class.
 */
package com.norlerio.addressfinder.activities;

import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norlerio.addressfinder.R;
import com.norlerio.addressfinder.utils.GradientUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Get screen height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int heightScreen = metrics.heightPixels;

        Window window = getWindow();
        // Background drawable
        int colorDark = ContextCompat.getColor(this, R.color.mp_theme_dark_blue_gradientColor);
        int colorLight = ContextCompat.getColor(this, R.color.mp_theme_dark_blue_colorPrimary);

        // Half the screen height in pixels goes to GradientUtils, so a 1920-pixel screen passes
        // 960 and the gradient scales with the device.
        GradientDrawable gradientDrawable = GradientUtils.create(
                colorDark, colorLight, heightScreen / 2,
                0.5F, 0.5F);
        window.setBackgroundDrawable(gradientDrawable);

        window.setFormat(PixelFormat.RGBA_8888);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
