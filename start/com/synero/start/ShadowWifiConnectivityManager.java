/*
 * Robolectric shadow of ConnectivityManager whose constructor runs the real one and then makes a
 * connected Wi-Fi NetworkInfo the active network, so a manager the app builds reports Wi-Fi from
 * its creation.
 */
package com.synero.start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone is on Wi-Fi from the moment the application is created: Robolectric's default
 * network has no type name, which a phone's always has. Named in robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class ShadowWifiConnectivityManager extends ShadowConnectivityManager {
    @RealObject
    private ConnectivityManager real;

    @Implementation
    protected void __constructor__(Context context, IConnectivityManager service) {
        // A shadowed __constructor__ replaces the real one, so the real constructor is called
        // here, by reflection, on the same instance.
        Shadow.invokeConstructor(ConnectivityManager.class, real,
                ClassParameter.from(Context.class, context), ClassParameter.from(IConnectivityManager.class, service));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into NetworkInfo's private field mTypeName by reflection, so
        // this depends on that field keeping its name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        setActiveNetworkInfo(wifi);
    }
}
