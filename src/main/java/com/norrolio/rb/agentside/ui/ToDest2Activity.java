/*
 * Shows the driver's map for the second destination of a service and runs the status button that
 * moves the service on from there. onCreate fills the info panel and phone buttons from
 * MySharedPrefrences, then picks one of two status-button flows by destination count. Once the map
 * is ready, onMapReady places the vehicle, origin and destination markers, fits the camera, starts
 * two Directions requests on background threads and wires the navigation dialog. drawRoute turns
 * each Directions result into a blue polyline added on the main thread. The button flows call the
 * backend through Retrofit and RxJava on the io scheduler and handle replies on the main thread,
 * either finishing the service or handing over to ToOriginActivity, SignActivity or
 * ToDest3Activity.
 */
package com.norrolio.rb.agentside.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.norrolio.rb.agentside.MyApplication;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.ArrivedModel;
import com.norrolio.rb.agentside.network.model.FinishServiceModel;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.RetrofitErrorHandler;
import com.norrolio.rb.agentside.network.model.StartMovingModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LocationListener so that position updates move the vehicle marker and a re-enabled
 * provider rebuilds the whole map.
 */
public class ToDest2Activity  extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Set only when the map fragment calls onMapReady; every marker, polyline and camera call goes
     * through it, so no map work may run before that callback.
     */
    private GoogleMap mMap;
    /**
     * Marker handles created in onMapReady; destination1, destination2 and destination3 stay null
     * when the service has fewer destinations than their number.
     */
    Marker origin;
    Marker destination1;
    Marker destination2;
    Marker destination3;
    /**
     * The only marker moved after creation, by onLocationChanged; it stays null when onMapReady
     * had no location fix.
     */
    Marker vehicle;
    /**
     * Route points read in onMapReady and reused by the navigation dialog listeners.
     */
    LatLng start;
    /**
     * Each missing destination copies the previous point: with two destinations dest3 equals
     * dest2, with one destination dest2 and dest3 equal dest1, and with none all three equal
     * start.
     */
    LatLng dest1;
    LatLng dest2;
    LatLng dest3;
    /**
     * Starts as a non-null placeholder and is replaced by the MyApplication fix in onMapReady and
     * each time the routing text is tapped.
     */
    public Location location = new Location("l");
    /**
     * Assigned in onCreate before service_2_destinations or service_3_destinations runs, because
     * both set its text or click listener straight away.
     */
    Button status;
    /** One Directions context for every route; each context keeps its own HTTP client and threads. */
    static GeoApiContext geoApiContext = new GeoApiContext().setApiKey("YOUR_API_KEY");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_dest2);
        // Forces left-to-right layout whatever the device locale, so the panel keeps the same
        // arrangement under right-to-left languages.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ImageView call = findViewById(R.id.destinations_imageView_support);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.destinations_map);
        // getMapAsync returns at once; all map work, including the routing listener, waits for
        // onMapReady.
        mapFragment.getMapAsync(this);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each call handler reads one number from preferences, shows a toast and stops
                // when it is empty, and otherwise opens the dialer prefilled through ACTION_DIAL,
                // which leaves the user to confirm and needs no call permission.
                String supportMobile = MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_company_phone();
                if (supportMobile.isEmpty() || supportMobile.equals("")) {
                    Toast.makeText(ToDest2Activity.this, "mobile number not found", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + supportMobile));
                startActivity(i);
            }
        });
        LinearLayout call_c = findViewById(R.id.destinations_call_customer);
        call_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the support button, using the stored customer number.
                String customerMobile = MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_customer_phone();
                if (customerMobile.isEmpty() || customerMobile.equals("")) {
                    Toast.makeText(ToDest2Activity.this, "mobile number not found", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + customerMobile));
                startActivity(i);
            }
        });
        // The receiver call controls are only made visible and given a listener when the driver
        // category id differs from the stored car id. The same comparison later picks with_box or
        // without_box and signing or finishing in service_2_destinations.
        if(!MySharedPrefrences.getSharedPreffs(this).get_driver_category_id().equals(MySharedPrefrences.getSharedPreffs(this).get_car_id())) {
            TextView call_r = findViewById(R.id.destinations_textView_call_receiver);
            call_r.setVisibility(View.VISIBLE);
            ImageView call2_r = findViewById(R.id.destinations_imageView_call_receiver);
            call2_r.setVisibility(View.VISIBLE);
            call_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern again, using the stored destination phone number.
                    String receiverMobile = MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_destination_phone();
                    if (receiverMobile.isEmpty() || receiverMobile.equals("")) {
                        Toast.makeText(ToDest2Activity.this, "mobile number not found", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + receiverMobile));
                    startActivity(i);
                }
            });
        }

        TextView title = findViewById(R.id.destinations_textView_title);
        TextView round_or_one = findViewById(R.id.destinations_return_value);
        TextView price = findViewById(R.id.destinations_textView_price);
        TextView unit = findViewById(R.id.destinations_textView_unit);
        price.setText(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_service_price());
        unit.setText(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_unit());
        title.setText("2. " + MySharedPrefrences.getSharedPreffs(this).get_destination2_address());

        // The round-trip flag selects which of the two dialog button strings labels the return
        // field.
        if (!MySharedPrefrences.getSharedPreffs(this).get_round_trip()) {
            round_or_one.setText(getString(R.string.gdialog_negative_button));
        }else{
            round_or_one.setText(getString(R.string.gdialog_positive_button));
        }
        TextView time = findViewById(R.id.destinations_time_value);
        time.setText(MySharedPrefrences.getSharedPreffs(this).get_service_stop());
        status = findViewById(R.id.destinations_status_button);

        // Exactly two destinations makes this the last drop-off, so the button ends or turns the
        // trip; any other count, three included, uses the arrive-then-start flow toward the next
        // destination.
        if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 2) {
            service_2_destinations();
        } else {
            service_3_destinations();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Clearing first matters because onProviderEnabled calls this method again; without it
        // each call would stack another set of markers and polylines.
        mMap.clear();

        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        List<LatLng> latlngs = new ArrayList<LatLng>();
        // setMyLocationEnabled throws a SecurityException without a location permission, so the
        // blue dot is only turned on after the check.
        if (MainActivity.hasPermissions(this, perms))
            mMap.setMyLocationEnabled(true);


        // From Android M location permissions are granted at run time and must be checked; below M
        // they are granted at install, so the fix is read unconditionally. When the check fails
        // the field keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (MainActivity.hasPermissions(this, perms)) {
                location = MyApplication.getApplication().get_better_location();
            }
        } else {
            location = MyApplication.getApplication().get_better_location();
        }

        // Marker icons are scaled from the screen's pixel size so they keep a similar share of the
        // screen on every device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        if (location != null) {
            LatLng vehicle_position = null;

            // cartop is the default icon; a category that matches no case below keeps it.
            BitmapDrawable bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.cartop);
            Bitmap b_ = bitmapdraw_.getBitmap();
            vehicle_position = new LatLng(location.getLatitude(), location.getLongitude());

            // vehicle icon depends on the driver's category
            switch (MySharedPrefrences.getSharedPreffs(this).get_driver_category()) {
                case "motor":
                    bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.motorcycletop);
                    break;
                case "car":
                    bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.cartop);
                    break;
                case "vanet":
                    bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.pickuptop);
                    break;
                case "kamyon":
                    bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.trucktop);
                    break;
                case "yadak":
                    bitmapdraw_ = (BitmapDrawable) getResources().getDrawable(R.drawable.towtop);
                    break;
            }
            b_ = bitmapdraw_.getBitmap();
            // The vehicle icon is a fifteenth of the width and a fourteenth of the height, for
            // example 72 x 167 px on a 1080 x 2340 screen, since integer division drops the
            // fraction of 167.14; the false flag skips bitmap filtering.
            Bitmap smallMarker_ = Bitmap.createScaledBitmap(b_, width/15, height/14, false);
            vehicle = mMap.addMarker(new MarkerOptions().position(vehicle_position).title("").icon(BitmapDescriptorFactory.fromBitmap(smallMarker_)));
        }

        // The origin marker is always added, whatever the destination count.
        LatLng origin_position = MySharedPrefrences.getSharedPreffs(this).get_origin_location();
        start = origin_position;

        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.org);
        Bitmap b = bitmapdraw.getBitmap();

        // Origin icon is width/11 by height/10, for example 98 x 234 px on a 1080 x 2340 screen.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width/11, height/10, false);


        origin = mMap.addMarker(new MarkerOptions().position(origin_position).title("origin").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));

        // latlngs collects every marker point for the camera bounds. The origin always sits at
        // index 0, and each count threshold implies the one before, so the inserts at indices 1, 2
        // and 3 never skip a position.
        latlngs.add(0, origin_position);
        dest1 = origin_position;
        if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() >= 1) {
            dest1 = MySharedPrefrences.getSharedPreffs(this).get_destination1_location();
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.dest1);
            b = bitmapdraw.getBitmap();
            // Destination icons are width/7 by height/10, for example 154 x 234 px on a 1080 x
            // 2340 screen.
            smallMarker = Bitmap.createScaledBitmap(b, width/7, height/10, false);
            destination1 = mMap.addMarker(new MarkerOptions().position(dest1).title("destination1").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));

            latlngs.add(1, dest1);
        }
        dest2 = dest1;
        if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() >= 2) {
            dest2 = MySharedPrefrences.getSharedPreffs(this).get_destination2_location();
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.dest2);
            b = bitmapdraw.getBitmap();
            smallMarker = Bitmap.createScaledBitmap(b, width/7, height/10, false);
            destination2 = mMap.addMarker(new MarkerOptions().position(dest2).title("destination2").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));


            latlngs.add(2, dest2);
        }
        dest3 = dest2;
        if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() >= 3) {
            dest3 = MySharedPrefrences.getSharedPreffs(this).get_destination3_location();
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.dest3);
            b = bitmapdraw.getBitmap();
            smallMarker = Bitmap.createScaledBitmap(b, width/7, height/10, false);

            destination3 = mMap.addMarker(new MarkerOptions().position(dest3).title("destination3").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));

            latlngs.add(3, dest3);
        }

        // The bounds cover the origin and every shown destination but not the vehicle, so the
        // vehicle can lie outside the fitted view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point_ : latlngs)
            builder.include(point_);

        // newLatLngBounds without an explicit size needs the map view to be laid out first, so the
        // camera move waits for the map-loaded callback; 200 is the padding in pixels kept around
        // the bounds.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
            }
        });

        // Only the legs dest1 to dest2 and dest2 to dest3 are requested; origin to dest1 is not
        // drawn. With two destinations the second request runs from dest2 to itself. Each runs on
        // its own thread because drawRoute blocks on the network, so the two polylines can arrive
        // in either order.
        String leg1_from = dest1.latitude + "," + dest1.longitude;
        String leg1_to = dest2.latitude + "," + dest2.longitude;
        new Thread(() -> drawRoute(leg1_from, leg1_to)).start();

        String leg2_from = dest2.latitude + "," + dest2.longitude;
        String leg2_to = dest3.latitude + "," + dest3.longitude;
        new Thread(() -> drawRoute(leg2_from, leg2_to)).start();

        // The routing text only responds once the map is ready, since its listener is set here
        // rather than in onCreate.
        TextView routing = findViewById(R.id.destinations_textView_routing);

        routing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refreshed fix is not passed to the map app; it only decides whether the
                // dialog opens or a toast is shown.
                location = MyApplication.getApplication().get_better_location();
                if (location != null) {
                final Dialog dialog = new Dialog(ToDest2Activity.this);
                dialog.setContentView(R.layout.routing_dialog);
                TextView to_origin = dialog.findViewById(R.id.routing_to_origin);
                TextView to_destination1 = dialog.findViewById(R.id.routing_to_dest1);
                TextView to_destination2 = dialog.findViewById(R.id.routing_to_dest2);
                TextView to_destination3 = dialog.findViewById(R.id.routing_to_dest3);

                to_origin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A geo URI with the same coordinates repeated in q centres the map and
                        // drops a pin on that point in whichever app handles ACTION_VIEW; the
                        // dialog closes after the hand-off.
                        Uri gmmIntentUri = Uri.parse("geo:" + start.latitude + "," + start.longitude + "?q=" + start.latitude + "," + start.longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                        dialog.dismiss();
                    }
                });

                to_destination1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Uri gmmIntentUri = Uri.parse("geo:" + dest1.latitude + "," + dest1.longitude + "?q=" + dest1.latitude + "," + dest1.longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                        dialog.dismiss();
                    }
                });

                // The dest2 option appears only with at least two destinations and the dest3
                // option only with exactly three; nesting means the third option never appears
                // without the second.
                if (MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_destination_number() >= 2) {
                    to_destination2.setVisibility(View.VISIBLE);
                    to_destination2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Uri gmmIntentUri = Uri.parse("geo:" + dest2.latitude + "," + dest2.longitude + "?q=" + dest2.latitude + "," + dest2.longitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            startActivity(mapIntent);
                            dialog.dismiss();
                        }
                    });
                    if (MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_destination_number() == 3) {
                        to_destination3.setVisibility(View.VISIBLE);
                        to_destination3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Uri gmmIntentUri = Uri.parse("geo:" + dest3.latitude + "," + dest3.longitude + "?q=" + dest3.latitude + "," + dest3.longitude);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                startActivity(mapIntent);
                                dialog.dismiss();
                            }
                        });
                    }
                }

                dialog.show();
            }else{
                    Toast.makeText(ToDest2Activity.this , "your location is unavailable!" , Toast.LENGTH_SHORT).show();
                }
        }
    });
}

    @Override
    public void onLocationChanged(Location location) {
        Location location_ = MyApplication.getApplication().get_better_location();
        if (vehicle != null && location_ != null) {
            vehicle.setPosition(new LatLng(location_.getLatitude(), location_.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Rebuilds the whole map through onMapReady: clears it, re-adds every marker, refits the
        // camera, starts both route requests again and rewires the routing text.
        onMapReady(mMap);
    }

    @Override
    public void onProviderDisabled(String s) {
        Toast.makeText(this , "turn on your gps!"  , Toast.LENGTH_LONG).show();
    }

    /**
     * Draws one blue polyline for a Directions API route between two "lat,lng" strings.
     * req.await() blocks the calling thread until the response arrives, so onMapReady calls this
     * off the main thread, and the polyline is added back on it. Any exception is printed and
     * leaves latlngs empty, so nothing is drawn.
     */
    public void drawRoute(String origin_, String destination_) {
        List<LatLng> latlngs = new ArrayList<LatLng>();
        DirectionsResult result = null;

        EncodedPolyline p;
        // Both ends are passed as "lat,lng" text, which the Directions API accepts as coordinates
        // rather than addresses.
        DirectionsApiRequest req = DirectionsApi.getDirections(geoApiContext, origin_, destination_);
        try {
            result = req.await();
            // Only the first returned route is used. The points of all its legs and steps are
            // appended in order into one continuous list, so two steps of 5 and 8 points give a
            // 13-point polyline.
            if (result.routes != null && result.routes.length > 0) {
                DirectionsRoute route = result.routes[0];
                if (route.legs != null) {
                    for (int i = 0; i < route.legs.length; i++) {
                        DirectionsLeg leg = route.legs[i];
                        if (leg.steps != null) {
                            for (int j = 0; j < leg.steps.length; j++) {
                                DirectionsStep step = leg.steps[j];
                                // prefer the finer sub-steps when present
                                if (step.steps != null && step.steps.length > 0) {
                                    for (int k = 0; k < step.steps.length; k++) {
                                        DirectionsStep sub_step = step.steps[k];
                                        p = sub_step.polyline;
                                        if (p != null) {
                                            // decodePath expands the encoded polyline string into
                                            // client-library coordinates, which are copied into
                                            // the Maps SDK LatLng type that PolylineOptions takes.
                                            for (com.google.maps.model.LatLng point : p.decodePath()) {
                                                latlngs.add(new LatLng(point.lat, point.lng));
                                            }
                                        }
                                    }
                                } else {
                                    p = step.polyline;
                                    if (p != null) {
                                        for (com.google.maps.model.LatLng point : p.decodePath()) {
                                            latlngs.add(new LatLng(point.lat, point.lng));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A failed or empty result leaves the list empty and no polyline is added. This method
        // runs on a worker thread, so the add is posted to the main thread, where map objects must
        // be changed.
        if (latlngs.size() > 0) {
            PolylineOptions rectLine = new PolylineOptions().addAll(latlngs).color(Color.BLUE).width(10);

            runOnUiThread(() -> mMap.addPolyline(rectLine));
        }
    }

    public void service_2_destinations(){
        // The label is finish_ride by default and arrived2 for round trips, matching the two
        // branches of the click handler below.
        status.setText(getString(R.string.finish_ride));
        if(MySharedPrefrences.getSharedPreffs(this).get_round_trip()){
            status.setText(getString(R.string.arrived2));
        }
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A round trip continues to ToOriginActivity with ret set to true and a
                // service_type chosen by the category and car id comparison. NEW_TASK with
                // CLEAR_TASK empties the back stack, so back cannot return to this screen.
                if(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_round_trip()) {
                    Intent intent = new Intent(ToDest2Activity.this, ToOriginActivity.class);
                    if (MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_driver_category_id().equals(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_car_id())) {
                        intent.putExtra("service_type", "without_box");
                    } else {
                        intent.putExtra("service_type", "with_box");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ret", true);
                    startActivity(intent);
                    finish();
                }else{
                    // On a one-way trip, a category id equal to the car id closes the service at
                    // once through finish_service; otherwise the driver goes to SignActivity,
                    // again with a cleared task.
                    if (MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_driver_category_id().equals(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_car_id())) {
                        finish_service();
                    }else{
                        Intent intent = new Intent(ToDest2Activity.this , SignActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }
    public void service_3_destinations(){

        // Two-tap flow on one button: the first tap reports arrival, and only a successful reply
        // turns the button into the start-moving action.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs on the io scheduler and its reply is handled on the main
                // thread, so the callbacks may change views and show toasts.
                final GetDataService service = ApiClient.getRetrofitInstance().create(GetDataService.class);
                service.arrived(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_serviceid(), MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).auth_token())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ArrivedModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ArrivedModel rs) {
                                // On success the label changes and the listener is replaced, so
                                // the next tap sends startMoving. On failure the arrival listener
                                // stays, so the driver can retry with the same button.
                                if(rs.isStatus()){
                                    status.setText(getString(R.string.gettingin2));
                                    status.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reuses the service instance captured from the first
                                            // tap, with the same stored service id and token.
                                            service.startMoving(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_serviceid(), MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).auth_token())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<StartMovingModel>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(StartMovingModel rs) {
                                                            if(rs.isStatus()){
                                                                // Moves on to ToDest3Activity only when there are at
                                                                // least three destinations; with a lower count a
                                                                // successful start leaves this screen unchanged.
                                                                if(MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).get_destination_number()>=3){
                                                                    startActivity(new Intent(ToDest2Activity.this , ToDest3Activity.class));
                                                                    finish();
                                                                }
                                                            }else{
                                                                // A refusal from the server shows its message and
                                                                // keeps the start-moving listener, so the tap can be
                                                                // repeated.
                                                                Toast.makeText(ToDest2Activity.this , rs.getMessage() , Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // RetrofitErrorHandler turns the network or HTTP
                                                            // failure into the text shown in the toast.
                                                            Toast.makeText(ToDest2Activity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });

                                        }
                                    });

                                }else{
                                    Toast.makeText(ToDest2Activity.this , rs.getMessage() , Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network or HTTP failures of the arrival call leave the button on
                                // the arrival action.
                                Toast.makeText(ToDest2Activity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
    public void finish_service(){
        // Closes the current service on the backend, using the stored service id and auth token,
        // and leaves the flow only on a successful reply.
        GetDataService service = ApiClient.getRetrofitInstance().create(GetDataService.class);
        service.finishService(MySharedPrefrences.getSharedPreffs(this).get_serviceid(), MySharedPrefrences.getSharedPreffs(this).auth_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FinishServiceModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FinishServiceModel rs) {
                        // On success the stored service is removed before HomeActivity starts with
                        // a cleared task, so back navigation cannot return to this finished
                        // service.
                        if(rs.isStatus()){
                            Toast.makeText(ToDest2Activity.this, "service is finished!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ToDest2Activity.this , HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MySharedPrefrences.getSharedPreffs(ToDest2Activity.this).remove_service();
                            startActivity(intent);
                            finish();
                        }else{
                            // A refusal shows the server's message and keeps the driver on this
                            // screen with the same button, so finishing can be tried again.
                            Toast.makeText(ToDest2Activity.this ,rs.getMessage() , Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace goes to the log while the driver sees the message from
                        // RetrofitErrorHandler.
                        e.printStackTrace();
                        Toast.makeText(ToDest2Activity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
