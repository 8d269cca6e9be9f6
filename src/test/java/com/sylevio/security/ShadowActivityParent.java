package com.sylevio.security;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own getParent() answers only a parent set through the shadow, so a child that an
 * ActivityGroup starts sees none, and its finish() never tells the parent. This one answers the
 * parent that the platform attached and, as Android does, has a child's finish() go to
 * parent.finishFromChild.
 */
@Implements(Activity.class)
public class ShadowActivityParent extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(activity, "mParent");
    }

    @Implementation
    @Override
    protected void finish() {
        if (getParent() != null) {
            getParent().finishFromChild(activity);
        } else {
            super.finish();
        }
    }
}
