/*
 * Robolectric shadow for ActivityGroup that reports the tab host's shown child as the one its
 * LocalActivityManager holds, keeping the getParent and getCurrentFocus answers it inherits.
 */
package com.ralsario.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Host fix: ActivityGroup.getCurrentActivity() answers from its LocalActivityManager, as Android does. */
@Implements(ActivityGroup.class)
public class ShadowTabHostGroup extends ShadowChildActivity {
    @RealObject private ActivityGroup realGroup;

    @Implementation
    protected Activity getCurrentActivity() {
        return realGroup.getLocalActivityManager().getCurrentActivity();
    }
}
