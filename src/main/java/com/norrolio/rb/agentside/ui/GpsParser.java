/*
 * Handles a broadcast whose extras hold "gps" set to "send" by reading the device position and
 * posting latitude, longitude and the stored auth token through GetDataService.sendGps. onReceive
 * checks location permission and then calls getLocation. That call picks a provider, registers
 * this object for updates and returns that provider's cached fix. If no fix comes back, onReceive
 * tries the GPS and network caches directly, then unregisters. getLocation relies on mcontext and
 * leaves lm set for the caller, so mcontext must be assigned first. The inner MyLocationListener
 * runs the same lookup-and-send chain from a Play services location callback.
 */
package com.norrolio.rb.agentside.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.StatusModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GpsParser extends BroadcastReceiver implements LocationListener {

    public static final int REQUEST_CODE = 12345;

    double latitude, longitude;
    Context mcontext;
    GoogleApiClient mGoogleApi;
    View view;

    boolean canGetLocation = false;
    /**
     * If no provider is enabled, getLocation returns this object unchanged, so its default
     * coordinates of 0,0 are what onReceive then sends.
     */
    public Location lastKnownLocation = new Location("");
    public Location location = new Location("l");
    boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter
    /**
     * Both thresholds apply only while this object stays registered, and onReceive unregisters it
     * within the same broadcast.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 2 * 1; // 2 seconds
    // Declaring a Location Manager
    protected LocationManager lm;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Stored before anything else because getLocation and sendLocationInfo both read mcontext.
        mcontext = context;

        if (bundle != null) {

            if (bundle.get("gps") != null) {

                // Any other value of the "gps" extra, or a missing one, makes the broadcast a
                // no-op.
                if (bundle.get("gps").equals("send")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 on, the receiver stops here unless fine or coarse location
                        // is granted; one of the two is enough.
                        if (mcontext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                mcontext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    // Also leaves lm set, which the fallback reads and removeUpdates below depend
                    // on.
                    location = getLocation();

                    // One more pass over each source; with no fix at all nothing is sent.
                    if (location == null) {

                        location = getLocation();

                        if (location == null)
                            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null)
                            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    // getLocation registered this receiver, which lives for this broadcast only.
                    lm.removeUpdates(this);

                    if (location != null) {

                        // String.valueOf gives the plain decimal text of each coordinate, for
                        // example 41.7151, and that text is sent unchanged.
                        String lat = String.valueOf(location.getLatitude());
                        String lon = String.valueOf(location.getLongitude());

                        if (lat.matches("") || lat.length() == 0)
                            lat = "0";

                        if (lon.matches("") || lon.length() == 0)
                            lon = "0";

                        sendLocationInfo(lat, lon);
                    }
                }
            }

        }
    }

    /**
     * Uploads the coordinates with the auth token read from MySharedPrefrences at call time. The
     * response status is read but nothing acts on it, and an error is only printed, so a failed
     * upload is not retried.
     */
    private void sendLocationInfo(String lat, String lon) {

        ApiClient.getRetrofitInstance().
                create(GetDataService.class)
                .sendGps(MySharedPrefrences.getSharedPreffs(mcontext).auth_token(), lat, lon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StatusModel statusModel) {

                        statusModel.isStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Chooses the provider by which ones are enabled: network only, GPS only, or the best enabled
     * provider when both are on. Each branch registers this object for updates and returns that
     * provider's last known fix, which may be null. If neither provider is enabled, or an
     * exception is thrown, the previous lastKnownLocation is returned unchanged.
     */
    public Location getLocation() {

        try {

            // Fetched again on every call, so lm is always set once this line has run, even if a
            // later step throws.
            lm = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            Log.v("isGPSEnabled", "=" + isGpsEnabled);

            // getting network status
            isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

            if (isGpsEnabled || isNetworkEnabled) {
                canGetLocation = true;


                // Network only: this object is registered on the network provider and that
                // provider's cached fix is returned.
                if (isNetworkEnabled && !isGpsEnabled) {
                    // Reset before the lookup, so an enabled provider with no cached fix yields
                    // null rather than an older location.
                    lastKnownLocation = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mcontext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                mcontext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        }
                    }
                    lm.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");

                    if (lm != null) {
                        lastKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastKnownLocation != null) {
                            latitude = lastKnownLocation.getLatitude();
                            longitude = lastKnownLocation.getLongitude();
                        }
                    }
                }

                // GPS only: same steps as the network branch, applied to the GPS provider.
                if (isGpsEnabled && !isNetworkEnabled) {
                    lastKnownLocation = null;
                    if (lastKnownLocation == null) {
                        lm.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (lm != null) {
                            lastKnownLocation = lm
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastKnownLocation != null) {
                                latitude = lastKnownLocation.getLatitude();
                                longitude = lastKnownLocation.getLongitude();
                            }
                        }
                    }
                }

                // Both enabled: getBestProvider with a default Criteria and enabledOnly set to
                // true chooses one provider, which is both registered and queried.
                if (isNetworkEnabled && isGpsEnabled) {
                    lastKnownLocation = null;
                    Criteria criteria = new Criteria();
                    String bestProvider = lm.getBestProvider(criteria, true);
                    lm.requestLocationUpdates(bestProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (lm != null) {
                        lastKnownLocation = lm
                                .getLastKnownLocation(bestProvider);
                        if (lastKnownLocation != null) {
                            latitude = lastKnownLocation.getLatitude();
                            longitude = lastKnownLocation.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastKnownLocation;
    }


    /**
     * Ignores the location it is handed and repeats onReceive's chain: getLocation twice, then the
     * GPS and network caches, then an upload. Unlike onReceive it does not call removeUpdates, so
     * the registration made by getLocation stays in place. Any exception is caught and printed,
     * and nothing is sent.
     */
    public class MyLocationListener implements com.google.android.gms.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mcontext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            mcontext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }
                }

                Location location_ = getLocation();

                if (location_ == null) {

                    location_ = getLocation();

                    if (location_ == null)
                        location_ = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location_ == null)
                        location_ = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (location_ != null) {

                    String lat = String.valueOf(location_.getLatitude());
                    String lon = String.valueOf(location_.getLongitude());

                    if (lat.matches("") || lat.length() == 0)
                        lat = "0";

                    if (lon.matches("") || lon.length() == 0)
                        lon = "0";

                    sendLocationInfo(lat, lon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
