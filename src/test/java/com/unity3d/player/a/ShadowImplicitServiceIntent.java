package com.unity3d.player.a;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Lets bindService take an implicit intent, as a device does for an app whose targetSdk is below
 * 21; Robolectric refuses it whatever the targetSdk.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowImplicitServiceIntent extends ShadowContextImpl {

    @Implementation
    protected void validateServiceIntent(Intent service) {
    }
}
