/*
 * Serves as the process-wide Application object and stores two contexts set from outside:
 * app_context for preferences, system services and network calls, and language_context for locale
 * changes. set_language reads the stored language preference, and setLocale applies a language
 * code to the resources of language_context. send_token and send_location post data to the server
 * on an IO thread and receive results on the main thread. The class is its own LocationListener:
 * getLocation registers it with the LocationManager, and each update runs getLocation again.
 * set_app_context has to be called before the preference, network and location methods, since they
 * all read app_context.
 */
package com.norrolio.rb.agentside;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.StatusModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * The Application also implements LocationListener, so the object passed to requestLocationUpdates
 * is this one and fixes arrive in its onLocationChanged.
 */
public class MyApplication extends Application implements LocationListener {

    /**
     * Static holder read by every caller of getApplication; onCreate overwrites any instance that
     * getApplication created earlier.
     */
    private static MyApplication myApplication;


    /**
     * Set to true once getLocation finds any provider enabled; no shown code sets it back to
     * false.
     */
    boolean canGetLocation = false;
    /**
     * Value returned by getLocation; it starts as an empty Location with provider "", and each
     * branch with an enabled provider sets it to null before querying, so it can end up null.
     */
    public   Location lastKnownLocation = new Location("");
    /**
     * Result of get_better_location, overwritten on each call that passes the permission check.
     */
    public  Location location = new Location("l");

    /**
     * Coordinates of the last non-null fix that getLocation read; when a lookup returns null they
     * keep their old values.
     */
    double latitude;
    double longitude;
    /**
     * Provider states from the latest getLocation call; together they pick which of its three
     * branches runs.
     */
    boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;

    /**
     * Minimum distance in meters between updates; it is widened to float when passed to
     * requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    /**
     * Minimum interval between location updates, in milliseconds.
     */
    private static final long MIN_TIME_BW_UPDATES = 2000;
    /**
     * Assigned only inside getLocation; get_better_location dereferences it after calling
     * getLocation and relies on that assignment.
     */
    protected LocationManager lm;

    /**
     * Read by set_language, send_token, send_location and the location methods; it stays null
     * until set_app_context is called.
     */
    Context app_context;

    /**
     * Built once by initGoogleAPIClient and reused on later calls.
     */
    GoogleApiClient mGoogleApi;
    Context language_context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Records the framework-created instance so that getApplication returns it instead of
        // building a new one.
        myApplication = this;
    }

    /**
     * Returns the instance that Android created; only a call before its onCreate gets a bare
     * instance made with new.
     */
    public static MyApplication getApplication(){
        if(myApplication == null){
            myApplication = new MyApplication();
        }
        return myApplication;
    }


    public void set_app_context(Context context){
        this.app_context = context;
    }

    public void set_language_context(Context context)
    {
        this.language_context = context;
    }

    /**
     * Maps the stored preference to "en", "ge", "ru" or "ar"; an empty value or any other code
     * gives the default "en". For example, a stored "ru" returns "ru" and a stored "fr" returns
     * "en".
     */
    public String set_language()
    {
        String language = "en";
        if(!MySharedPrefrences.getSharedPreffs(app_context).get_language().equals("") && !MySharedPrefrences.getSharedPreffs(app_context).get_language().equals(null)){
            // Each check reads the preference again, and only an exact, case-sensitive match
            // replaces the default.
            if(MySharedPrefrences.getSharedPreffs(app_context).get_language().equals("en"))
            {
                language = "en";
            }
            if(MySharedPrefrences.getSharedPreffs(app_context).get_language().equals("ge"))
            {
                language = "ge";
            }
            if(MySharedPrefrences.getSharedPreffs(app_context).get_language().equals("ru"))
            {
                language = "ru";
            }
            if(MySharedPrefrences.getSharedPreffs(app_context).get_language().equals("ar"))
            {
                language = "ar";
            }
        }
        return  language;
    }

    /**
     * Builds a Locale from the code and writes it into the resource configuration of
     * language_context, so strings loaded from those resources afterwards use that language;
     * set_language_context must be called first.
     */
    public void  setLocale(String lang) {

        Locale locale = new Locale(lang);
        Resources resources = language_context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Posts token_auth and token, both read from preferences, to the refreshToken endpoint; onNext
     * reads the status without acting on it, and onError is empty.
     */
    public void send_token(){
        // A new service proxy is created from the shared Retrofit instance on every call.
        GetDataService getDataService = ApiClient.getRetrofitInstance().create(GetDataService.class);
        Observable<StatusModel> call = getDataService.token(MySharedPrefrences.getSharedPreffs(app_context).auth_token() , MySharedPrefrences.getSharedPreffs(app_context).get_token());
        // subscribeOn moves the HTTP call off the calling thread, and observeOn delivers onNext
        // and onError on the main thread.
        call.subscribeOn(Schedulers.io())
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

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Picks a provider from the enabled ones, registers for updates at most every 2000 ms or 1 m,
     * and returns that provider's last known fix, which may be null. If no provider is enabled it
     * shows a toast and returns lastKnownLocation unchanged. Any exception, such as a
     * SecurityException when location permission is missing, is printed and the current
     * lastKnownLocation is returned.
     */
    public Location getLocation() {
        try {
            // Fetched again on each call; a null app_context throws here, and the catch below
            // returns the current lastKnownLocation.
            lm = (LocationManager)
                    app_context.getSystemService(LOCATION_SERVICE);

            isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            Log.v("isGPSEnabled", "=" + isGpsEnabled );

            isNetworkEnabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.v("isNetworkEnabled", "=" + isNetworkEnabled );
            // With both providers off, nothing is registered and lastKnownLocation keeps its
            // previous value.
            if (!isGpsEnabled && !isNetworkEnabled) {
                Toast.makeText(app_context , "turn on your gps!" ,Toast.LENGTH_LONG).show();
            } else {
                this.canGetLocation = true;
                if (isNetworkEnabled && !isGpsEnabled) {

                    lastKnownLocation = null;
                    if (Build.VERSION.SDK_INT >= 23 &&
                            app_context.checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        getApplicationContext().checkSelfPermission(permission.ACCESS_COARSE_LOCATION);
                    }
                    // Registers this object, so each update reaches onLocationChanged, which runs
                    // getLocation again.
                    lm.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");
                    if (lm != null) {
                        lastKnownLocation = lm
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastKnownLocation != null) {
                            latitude = lastKnownLocation.getLatitude();
                            longitude = lastKnownLocation.getLongitude();
                        }
                    }
                }
                // GPS-only case, using the same steps as the network-only case above.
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
                // Exactly one of the three branches runs, because each one tests a different
                // combination of the two flags. Here both are enabled, and an empty Criteria lets
                // getBestProvider choose among the enabled providers.
                if (isNetworkEnabled && isGpsEnabled) {
                    lastKnownLocation = null;
                    Criteria criteria = new Criteria();
                    String provider = lm.getBestProvider(criteria, true);
                    lm.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (lm != null) {
                        lastKnownLocation = lm.getLastKnownLocation(provider);
                        if (lastKnownLocation != null) {
                            latitude = lastKnownLocation.getLatitude();
                            longitude = lastKnownLocation.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the lookup, and the return below gives whatever lastKnownLocation
            // holds at that point; this is null if a branch had already cleared it.
            e.printStackTrace();
        }
        return lastKnownLocation;
    }



    /**
     * Ignores the delivered fix and runs getLocation, which reads the last known fix again and
     * registers this listener again with the chosen provider.
     */
    @Override
    public void onLocationChanged(Location location) {
        getLocation();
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


    /**
     * connect() runs on every call, and it only starts an asynchronous connection, so the client
     * may still be connecting when get_better_location reaches getLastLocation.
     */
    private void initGoogleAPIClient() {
        if (mGoogleApi == null) {
            mGoogleApi = new GoogleApiClient.Builder(app_context)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApi.connect();
    }

    /**
     * Starts connecting the one GoogleApiClient, then tries getLocation, the GPS and network last
     * known fixes and the fused last location, in that order. It returns null without location
     * permission or when none of them has a fix.
     */
    public Location get_better_location(){
        initGoogleAPIClient();
        // On API 23 and above, coarse permission alone is enough to continue; below 23 the runtime
        // check is skipped.
        if (Build.VERSION.SDK_INT >= 23 &&
                app_context.checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (app_context.checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return null;
        }
        location = getLocation();
        // One more pass over every source
        if(location == null){
            location = getLocation();
            if(location == null)
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location == null)
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location == null)
                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApi);
        }
        return location;
    }

    /**
     * Posts the latitude and longitude strings unchanged, together with the stored auth token, to
     * sendGps; it uses the same threading as send_token and prints any error.
     */
    public void send_location(String lat , String lng){
        GetDataService getDataService = ApiClient.getRetrofitInstance().create(GetDataService.class);
        Observable<StatusModel> call = getDataService.sendGps(MySharedPrefrences.getSharedPreffs(app_context).auth_token(), lat  , lng );
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StatusModel>() {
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

}
