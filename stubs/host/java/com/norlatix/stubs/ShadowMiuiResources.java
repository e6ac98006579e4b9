// Stand-in for the MIUI framework's resources (package id 0x06) under Robolectric: drawables of
// that package, which the code names by number (CheckOrderFragment's pay type background), come
// back as a plain placeholder; every other id goes to the real Resources.
package com.norlatix.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Resources.class)
public class ShadowMiuiResources extends ShadowResources {
    private static final int MIUI_PACKAGE_ID = 0x06;

    @RealObject
    private Resources realObject;

    @Implementation
    protected Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
        if ((id >>> 24) == MIUI_PACKAGE_ID) {
            return new ColorDrawable(Color.LTGRAY);
        }
        return reflector(ResourcesReflector.class, realObject)
                .getDrawableForDensity(id, density, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        Drawable getDrawableForDensity(int id, int density, Resources.Theme theme);
    }
}
