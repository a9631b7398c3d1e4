// Stand-in for the Fabric crash-reporting SDK, which no registry serves: with() accepts the kits
// and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
