// Stand-in for the Crashlytics kit, which no registry serves: it collects and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
