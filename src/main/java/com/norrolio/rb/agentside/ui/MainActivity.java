/*
 * Launch screen for the agent app: it starts crash reporting, applies the saved language and
 * checks the installed version with the server before anything else loads. A passing check runs
 * doOnCreate and then goApp. For a logged-in agent, goApp chains baseInfo, then getAgent, then
 * getService when the agent has an open service. Each request starts only from the previous one's
 * onNext, on the main thread. save_service_info stores the service's addresses and customer in
 * MySharedPrefrences and picks the next screen from the service step. check_new_order and
 * launch_thread handle agents with no open service or no login. Failures of the version check and
 * of goApp's requests go to the shared retry consumer, which restarts from checkVersion.
 */
package com.norrolio.rb.agentside.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.norrolio.rb.agentside.MyApplication;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.BaseInfoModel;
import com.norrolio.rb.agentside.network.model.GetAgentModel;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.GetServiceModel;
import com.norrolio.rb.agentside.network.model.RxRetrofitErrorConsumer;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the baseInfo request built in goApp; it is assigned and subscribed only there, as a
     * raw Observable.
     */
    Observable observable;
    /**
     * Starts as a Location with provider "l" and zero coordinates, so a flag-1 agent without
     * location permission has 0.0 and 0.0 sent by goApp. With permission, goApp replaces it with
     * get_better_location, which is why goApp checks it for null before use.
     */
    public Location location = new Location("l");
    /**
     * Shows why a request of the launch failed, with a retry that repeats the whole check.
     */
    RxRetrofitErrorConsumer retry = new RxRetrofitErrorConsumer() {
        @Override
        public void handleError(Throwable throwable, int message) {
            // message is an int, so setMessage treats it as a string resource id. Retry calls
            // checkVersion, so the whole launch restarts from the version check whichever request
            // failed.
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("error")
                    .setMessage(message)
                    .setPositiveButton("retry", (dialog, which) -> checkVersion())
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        // Pins the window's root view to left-to-right layout, whatever locale is chosen below.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        MyApplication.getApplication().set_app_context(this);
        // Runs on every creation of this screen, so points kept from an earlier session are
        // dropped before any saved service is read back.
        MySharedPrefrences.getSharedPreffs(this).remove_points();

        MyApplication.getApplication().set_language_context(this);
        // An empty saved language skips all four checks and keeps the current locale. Otherwise
        // the value returned by set_language() is compared with en, ge, ru and ar. Any other value
        // also leaves the locale unchanged.
        if (!MySharedPrefrences.getSharedPreffs(this).get_language().equals("")) {
            if (MyApplication.getApplication().set_language().equals("en")) {
                MyApplication.getApplication().setLocale("en");
            }
            if (MyApplication.getApplication().set_language().equals("ge")) {
                MyApplication.getApplication().setLocale("ge");
            }
            if (MyApplication.getApplication().set_language().equals("ru")) {
                MyApplication.getApplication().setLocale("ru");
            }
            if (MyApplication.getApplication().set_language().equals("ar")) {
                MyApplication.getApplication().setLocale("ar");
            }
        }
        // Every path to the rest of the launch goes through here; onCreate itself loads no data.
        checkVersion();
    }

    /**
     * Online, this sends the version code: status true continues to doOnCreate, false opens the
     * blocking update dialog. Offline, a retry dialog appears after 5 s, and each retry repeats
     * the whole check. A failed request shows its error with the same retry.
     */
    private void checkVersion() {

        if (isOnline()) {
            PackageInfo pInfo = null;
            // If the package lookup fails, vCode stays 0 and that 0 is what the server receives.
            int vCode = 0;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                vCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The request runs on the io scheduler and its result arrives on the main thread, so
            // the callbacks can show dialogs and start activities directly.
            ApiClient.getRetrofitInstance().create(GetDataService.class)
                    .checkVersion(1, 1, vCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(version -> {
                        if (version.isStatus()) {
                            doOnCreate();
                        } else {
                            if (version.isStatus())
                                throw new Exception("unknown");
                            // The link is read only on this path. The dialog it opens cannot be
                            // dismissed, so the launch goes no further from here.
                            showDialogUpdate(version.getData().getLink());
                        }
                    }, retry);
        } else {
            // Waits 5000 ms with 100 ms ticks that do nothing, then asks the user to retry. The
            // dialog is cancelable; cancelling it leaves the screen without any further check.
            new CountDownTimer(5000, 100) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("error")
                            .setMessage("please turn on your internet!")
                            .setCancelable(true)
                            .setPositiveButton("retry", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkVersion();
                                }
                            })
                            .setIcon(R.drawable.wifi)

                            .show();

                }
            }.start();
        }
    }

    /**
     * Builds a full-width dialog from dialog_update that neither back nor an outside touch can
     * close. Tapping the yes text opens link with ACTION_VIEW and then finishes this activity. If
     * starting that view throws, the exception is printed, finish is skipped and the dialog stays
     * open.
     */
    public void showDialogUpdate(String link) {
        final Dialog update_dialog = new Dialog(MainActivity.this);
        update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        update_dialog.setContentView(R.layout.dialog_update);
        update_dialog.setCancelable(false);
        update_dialog.setCanceledOnTouchOutside(false);

        Window window = update_dialog.getWindow();
        // The layout is set on the dialog's own window, so it spans the screen width and wraps its
        // content height.
        window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        TextView address = update_dialog.findViewById(R.id.tv_address);
        TextView title = update_dialog.findViewById(R.id.tv_title);
        TextView tv_no = update_dialog.findViewById(R.id.tv_no);
        TextView tv_yes = update_dialog.findViewById(R.id.tv_yes);

        // These texts are fixed here, not read from resources, so they do not follow the locale
        // chosen in onCreate.
        title.setText("اطلاع رسانی");
        tv_yes.setText("به روز رسانی");
        tv_no.setText("بستن");

        address.setPadding(0, 6, 0, 6);
        address.setText("نسخه جدید برنامه در دسترس است برای ادامه، باید برنامه را به آخرین نسخه به روز رسانی نمایید");

        // Hiding the no text leaves update as the only action in the dialog.
        tv_no.setVisibility(View.GONE);

        tv_yes.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        update_dialog.show();
    }

    /**
     * Caches the base info, styles the logo text and continues with goApp.
     */
    private void doOnCreate() {
        // This request runs on its own: goApp is called right after subscribing, without waiting
        // for the result. The result reaches saveInfo only when status is true. An error is just
        // printed and does not hold up the launch.
        ApiClient.getRetrofitInstance()
                .create(GetDataService.class)
                .baseInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseInfoModel baseInfoModel) {
                        if (baseInfoModel.isStatus()) {
                            MySharedPrefrences.getSharedPreffs(MainActivity.this).saveInfo(baseInfoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                });

        TextView nameTextView = findViewById(R.id.main_textView_logo);

        // The gradient runs from y 0 to the text size, red at the top and blue at the bottom, with
        // CLAMP beyond. For example, with a 48 px text size it covers 0 to 48 px of each line.
        Shader textShader = new LinearGradient(0, 0, 0, nameTextView.getTextSize(),
                new int[]{
                        Color.RED,
                        Color.BLUE
                }, null, Shader.TileMode.CLAMP);
        nameTextView.getPaint().setShader(textShader);

        goApp();
    }

    /**
     * Without a saved login this goes to LanguageActivity after 3 s. With one, it sends the push
     * token and requests baseInfo. On success, a non-empty auth token leads to getAgent, while an
     * empty one opens LanguageActivity at once. A false status at any step shows the server
     * message as a toast and stops there. An error at any step goes to retry.
     */
    public void goApp() {
        if (MySharedPrefrences.getSharedPreffs(this).isLogin()) {
            MyApplication.getApplication().send_token();
            GetDataService service = ApiClient.getRetrofitInstance().create(GetDataService.class);
            observable = service.baseInfo();
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseInfoModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseInfoModel baseInfoModel) {
                            if (baseInfoModel.isStatus()) {
                                String token = MySharedPrefrences.getSharedPreffs(MainActivity.this).auth_token();
                                if (!token.isEmpty() && !token.equals("")) {
                                    service.getAgent(MySharedPrefrences.getSharedPreffs(MainActivity.this).auth_token())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<GetAgentModel>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(GetAgentModel model) {
                                                    if (model.isStatus()) {
                                                        // Only flag 1 uploads a location. Both coarse and
                                                        // fine location permission must be granted before
                                                        // the field is replaced; otherwise it keeps its
                                                        // current value.
                                                        if (model.getData().getAgent().getFlag() == 1) {
                                                            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                                                            if (hasPermissions(MainActivity.this, permissions)) {
                                                                location = MyApplication.getApplication().get_better_location();
                                                            }
                                                            if (location != null) {
                                                                String lat = String.valueOf(location.getLatitude());
                                                                String lon = String.valueOf(location.getLongitude());
                                                                if (lat.matches("") || lat.length() == 0) {
                                                                    lat = "0";
                                                                }
                                                                if (lon.matches("") || lon.length() == 0) {
                                                                    lon = "0";
                                                                }
                                                                MyApplication.getApplication().send_location(lat, lon);
                                                            }
                                                        }
                                                        // Agent info is saved whatever the flag, before the
                                                        // branch on the service id.
                                                        save_driver_info(model);
                                                        // A non-zero service_id means an open service: its
                                                        // id is stored and its details are fetched with the
                                                        // same auth token. A service_id of 0 leaves the
                                                        // choice to check_new_order.
                                                        if (model.getData().getAgent().getService_id() != 0) {
                                                            MySharedPrefrences.getSharedPreffs(MainActivity.this).save_serviceid(String.valueOf(model.getData().getAgent().getService_id()));
                                                            service.getService(String.valueOf(model.getData().getAgent().getService_id()), MySharedPrefrences.getSharedPreffs(MainActivity.this).auth_token())
                                                                    .subscribeOn(Schedulers.io())
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new Observer<GetServiceModel>() {
                                                                        @Override
                                                                        public void onSubscribe(Disposable d) {

                                                                        }

                                                                        @Override
                                                                        public void onNext(GetServiceModel getServiceModel) {
                                                                            if (getServiceModel.isStatus()) {
                                                                                save_service_info(getServiceModel);
                                                                            } else {
                                                                                Toast.makeText(MainActivity.this, getServiceModel.getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(Throwable e) {
                                                                            e.printStackTrace();
                                                                            retry.accept(e);
                                                                        }

                                                                        @Override
                                                                        public void onComplete() {

                                                                        }
                                                                    });
                                                        } else {
                                                            check_new_order();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    e.printStackTrace();
                                                    retry.accept(e);
                                                }

                                                @Override
                                                public void onComplete() {
                                                }
                                            });
                                } else {
                                    startActivity(new Intent(MainActivity.this, LanguageActivity.class));
                                    finish();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, baseInfoModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            retry.accept(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } else {
            launch_thread(false);
        }
    }

    /**
     * Returns true only when an active network exists, reports itself connected and is available.
     * A null active network gives false. It does not test whether the server can be reached.
     */
    public boolean isOnline() {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.isAvailable()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public void save_driver_info(GetAgentModel model) {
        MySharedPrefrences.getSharedPreffs(this).save_driver_info(model);
    }

    /**
     * Stores the service's addresses in list order. Type 1 entries are saved as the origin; type 2
     * entries are saved as destinations numbered from 1. Coordinates are parsed from strings and
     * saved as raw long bits. Then the step id chooses the next screen, and after that the
     * customer and the last address's description are saved.
     */
    public void save_service_info(GetServiceModel model) {
        int destination_index = 1;
        // The destination count is the list size minus one, which counts every entry except a
        // single origin. For example, an origin plus two destinations gives 3 − 1 = 2.
        MySharedPrefrences.getSharedPreffs(this).set_destination_number(model.getData().getService().getService_address().size() - 1);
        for (int i = 0; i < model.getData().getService().getService_address().size(); i++) {
            if (model.getData().getService().getService_address().get(i).getType() == 1) {
                // doubleToRawLongBits keeps every bit of the parsed double in a long. A lat or lng
                // that is not a number makes parseDouble throw NumberFormatException here.
                MySharedPrefrences.getSharedPreffs(this).save_service_origin(Double.doubleToRawLongBits(Double.parseDouble(model.getData().getService().getService_address().get(i).getLat())), Double.doubleToRawLongBits(Double.parseDouble(model.getData().getService().getService_address().get(i).getLng())), model.getData().getService().getService_address().get(i).getAddress());
            }
            if (model.getData().getService().getService_address().get(i).getType() == 2) {
                // destination_index counts only type 2 entries, so the first destination saved is
                // number 1 wherever the origin sits in the list.
                MySharedPrefrences.getSharedPreffs(this).save_service_destination(Double.doubleToRawLongBits(Double.parseDouble(model.getData().getService().getService_address().get(i).getLat())), Double.doubleToRawLongBits(Double.parseDouble(model.getData().getService().getService_address().get(i).getLng())), model.getData().getService().getService_address().get(i).getAddress(), destination_index);
                destination_index++;
            }

        }
        // Steps 1 to 4 open ToOriginActivity, and step 4 also adds step "arrived". service_type is
        // without_box when the driver category id equals the car id, and with_box otherwise. ret
        // is added for a round trip.
        if (model.getData().getService().getSteps_id() == 1 || model.getData().getService().getSteps_id() == 2 ||
                model.getData().getService().getSteps_id() == 3 || model.getData().getService().getSteps_id() == 4) {
            Intent to_service = new Intent(MainActivity.this, ToOriginActivity.class);
            if (MySharedPrefrences.getSharedPreffs(this).get_driver_category_id().equals(MySharedPrefrences.getSharedPreffs(this).get_car_id())) {
                to_service.putExtra("service_type", "without_box");
            } else {
                to_service.putExtra("service_type", "with_box");
            }
            if (model.getData().getService().getSteps_id() == 4) {
                to_service.putExtra("step", "arrived");
            }

            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
            // return to this screen.
            to_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (MySharedPrefrences.getSharedPreffs(this).get_round_trip()) {
                to_service.putExtra("ret", true);
            }
            startActivity(to_service);
            finish();
        }
        // Step 5 picks the screen from the destination count saved above: 1, 2 or 3. Any other
        // count starts nothing and leaves this screen open.
        if (model.getData().getService().getSteps_id() == 5) {
            if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 1) {
                startActivity(new Intent(MainActivity.this, ToDestActivity.class));
                finish();
            }
            if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 2) {
                startActivity(new Intent(MainActivity.this, ToDest2Activity.class));
                finish();
            }
            if (MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 3) {
                startActivity(new Intent(MainActivity.this, ToDest3Activity.class));
                finish();
            }
        }
        if (model.getData().getService().getSteps_id() == 6) {
            startActivity(new Intent(MainActivity.this, SignActivity.class));
            finish();
        }
        // Steps of 7 and above go home. A step below 1 matches no branch, so no screen is started.
        if (model.getData().getService().getSteps_id() >= 7) {
            startActivity(new Intent(MainActivity.this, HomeActivity.class));
            finish();
        }
        // startActivity and finish do not end this method, so these saves run for every step. The
        // description and mobile are taken from the last address in the list.
        MySharedPrefrences.getSharedPreffs(this).save_customer(model.getData().getCustomer().getFname() + " " + model.getData().getCustomer().getLname(), model.getData().getCustomer().getMobile(),
                String.valueOf(model.getData().getService().getPrice()));
        MySharedPrefrences.getSharedPreffs(this).save_service_description(model.getData().getService().getService_address().get(model.getData().getService().getService_address().size() - 1).getDes(),
                model.getData().getService().getService_address().get(model.getData().getService().getService_address().size() - 1).getMobile());
    }

    /**
     * A launch intent whose page extra contains "new" sets the new order flag and stores its
     * service_id, as the push handler does. A stored flag of "1", from either source, then opens
     * MapsActivity with page new_order and the stored id. Any other flag goes home after 3 s.
     */
    public void check_new_order() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("page") != null) {
            if (intent.getExtras().getString("page").contains("new")) {
                MySharedPrefrences.getSharedPreffs(getApplicationContext()).set_new_order_flag("1");
                MySharedPrefrences.getSharedPreffs(getApplicationContext()).save_serviceid(intent.getExtras().getString("service_id"));
            }
        }
        if (MySharedPrefrences.getSharedPreffs(this).get_new_order_flage().equals("1")) {
            Intent go_maps = new Intent(MainActivity.this, MapsActivity.class);
            go_maps.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            go_maps.putExtra("page", "new_order");
            go_maps.putExtra("service_id", MySharedPrefrences.getSharedPreffs(this).get_serviceid());
            go_maps.putExtra("service", true);
            go_maps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(go_maps);
            finish();
        } else {
            launch_thread(true);
        }
    }

    /**
     * Waits 3000 ms on a new thread, then starts HomeActivity when app is true or LanguageActivity
     * when false, and finishes. The start sits in finally, so an interrupted sleep still moves on.
     * The activity is started from this background thread, not the main one.
     */
    public void launch_thread(boolean app) {
        Intent go;
        if (app) {
            go = new Intent(MainActivity.this, HomeActivity.class);

        } else {
            go = new Intent(MainActivity.this, LanguageActivity.class);
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    super.run();
                    sleep(3000);
                } catch (Exception e) {
                } finally {
                    startActivity(go);
                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns false as soon as one listed permission is not granted. A null context, a null array
     * or an empty list runs no check and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
