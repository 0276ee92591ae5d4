package com.ralsario.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Host fixes: a tab host's child activity answers getParent() from the framework's own field, and
 * getCurrentFocus() from its window's focused view, as Android does.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
    @RealObject private Activity realActivity;

    @Implementation
    @Override
    protected Activity getParent() {
        try {
            Field parent = Activity.class.getDeclaredField("mParent");
            parent.setAccessible(true);
            return (Activity) parent.get(realActivity);
        } catch (ReflectiveOperationException e) {
            return super.getParent();
        }
    }

    @Implementation
    @Override
    protected android.view.View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
