package com.ralsario.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** Host fix: a tab host's child activity answers getParent() from the framework's own field, as Android does. */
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
}
