/*
 * Runs the verification-code login screen: it shows the stored phone number, counts down 120
 * seconds, turns part of the terms text into a link, and sends the typed code to the server. When
 * the check succeeds, it stores the login and base info, asks the application to send its token,
 * and opens the home screen. If the agent's service id is nonzero, a second request loads that
 * service, stores its addresses and customer, and opens the screen for its current step. The
 * Retrofit service and observable fields are shared: login_process creates the service, and
 * save_driver_info later reuses it.
 */
package com.norrolio.rb.agentside.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.MyApplication;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.BaseInfoModel;
import com.norrolio.rb.agentside.network.model.CheckLoginModel;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.GetServiceModel;
import com.norrolio.rb.agentside.network.model.RetrofitErrorHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {
    TextView terms;
    Button verify;
    EditText code;
    TextView title;
    TextView timer;
    /**
     * Raw observable, reused for the login check and later for the service request; each use
     * reassigns it before subscribing.
     */
    Observable observable;
    /**
     * Created in login_process; save_driver_info calls getService on it, so it must be assigned
     * before that method runs.
     */
    GetDataService service;
    Retrofit retrofit;
    CountDownTimer countDownTimer;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Forces left-to-right layout whatever the device locale is, so the code field and timer
        // keep the same order.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        title = findViewById(R.id.login_textView_title);

        // The title is the verification string with the stored phone number appended directly,
        // with no separator added here.
        title.setText(
                getString(R.string.verification) + MySharedPrefrences.getSharedPreffs(LoginActivity.this).get_driver_phone()
        );

        terms =  findViewById(R.id.login_textView_terms);
        timer =  findViewById(R.id.login_textView_time);
        ImageView bck = findViewById(R.id.login_imageView_back);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        code =  findViewById(R.id.login_editText_code);
        verify =  findViewById(R.id.login_button);

        // These three helpers only need the views found above, so they must run after the
        // findViewById calls.
        setCode();
        set_timer();
        set_terms();

    verify.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            login_process();
        }
    });

    }
    /**
     * Tapping the code field resets its background to the edittext drawable, for example after
     * some other code changed it.
     */
    public void setCode(){
    code.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            code.setBackground(getResources().getDrawable(R.drawable.edittext));
        }
    });
}

    public void set_timer(){

        // Counts down 120000 ms in 1000 ms ticks, which is about 120 updates; the label is hidden
        // when the count reaches zero.
        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the milliseconds: with 45300 ms left, the label ends in
                // 45.
                timer.setText("seconds remaining" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                timer.setText(" ");
                timer.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that later ticks do not write to the views of a destroyed activity.
        countDownTimer.cancel();
    }


    public void set_terms(){


        // Wraps the terms text as it was set in the layout, so the span below depends on that
        // text's length.
        SpannableString ss = new SpannableString(terms.getText().toString());

        ClickableSpan c = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginActivity.this, TermsofServicesActivity.class));

            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws only the linked range in red; the rest of the text takes the terms colour
                // set below.
                ds.setColor(getResources().getColor(R.color.red));
            }

        };

        // Links characters 32 up to but not including 49. If the terms text is shorter than 49
        // characters, setSpan throws IndexOutOfBoundsException.
        ss.setSpan(c, 32,49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(ss);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setTextColor(getResources().getColor(R.color.terms));
    }


public void login_process(){
    // Any input shorter than 4 characters, including an empty field, only shows a toast and sends
    // nothing.
    if(code.getText().length() < 4){
        Toast.makeText(this, "please enter code", Toast.LENGTH_SHORT).show();
    }else{

       String code_get = code.getText().toString();


        retrofit = ApiClient.getRetrofitInstance();
        service = retrofit.create(GetDataService.class);
        // Sends the stored auth token, the stored log id and the typed code; the request runs on
        // the io scheduler and its result comes back on the main thread.
        observable= service.checkLogin(MySharedPrefrences.getSharedPreffs(this).auth_token(),
                MySharedPrefrences.getSharedPreffs(this).get_log_id(),code_get);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<CheckLoginModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CheckLoginModel response) {
                        // On success, the base-info and service requests start in the background.
                        // The home screen is then launched with CLEAR_TASK and NEW_TASK, so this
                        // activity is removed from the task.
                        if(response.isStatus()){
                            // save_baseInfo subscribes independently and does not hold up
                            // navigation; its result is stored whenever it arrives.
                            save_baseInfo();
                            save_driver_info(response);

                            MyApplication.getApplication().send_token();
                            Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();


                        }else {
                            // A false status shows the server's message, and the user stays on
                            // this screen to try again.
                            Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network and HTTP failures are turned into a message by
                        // RetrofitErrorHandler and shown as a toast.
                        Toast.makeText(LoginActivity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {


                    }
                });

    }


}
public void save_baseInfo(){
    // Builds its own service instance instead of using the field, so it does not depend on
    // login_process having set one.
    ApiClient.getRetrofitInstance().create(GetDataService.class)
            .baseInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.Observer<BaseInfoModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseInfoModel baseInfoModelResponse ) {

                    // Only a response with a true status is saved; a false status and errors are
                    // both dropped without telling the user.
                    if(baseInfoModelResponse.isStatus()){

                       MySharedPrefrences.getSharedPreffs(getApplicationContext()).saveInfo(baseInfoModelResponse);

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
}

    /**
     * Marks the user as logged in and stores the login response. It then loads the agent's current
     * service, but only when the service id is nonzero.
     */
    public void save_driver_info(CheckLoginModel response){
        MySharedPrefrences.getSharedPreffs(this).set_isLogin(true);
        MySharedPrefrences.getSharedPreffs(this).save_driver_info_login(response);



    // A service id of 0 is treated as having no current service, so no service data is stored and
    // the home screen stays.
    if(response.getData().getAgent().getService_id()!=0) {

        {
            MySharedPrefrences.getSharedPreffs(this).save_serviceid(String.valueOf(response.getData().getAgent().getService_id())) ;
            // The service is looked up by id and auth token. This request is still subscribed
            // after finish(), so its result can open another screen over the home screen.
            observable= service.getService(String.valueOf(response.getData().getAgent().getService_id()),
                    MySharedPrefrences.getSharedPreffs(this).auth_token());
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<GetServiceModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetServiceModel response) {
                            if(response.isStatus()){
                                // Only a true status goes on to store addresses and navigate; a
                                // false status shows the server's message instead.
                                save_driver_service(response);

                            }else {
                                Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {


                        }
                    });

        }

   }
}


    /**
     * Stores the service's addresses, picks the next screen from steps_id, and then stores the
     * customer and the last address's description. navigation does not end the method, so the
     * saves after it still run.
     */
    public void save_driver_service(GetServiceModel getServiceModel){

        int destination_index = 1;
        // The destination count is the number of addresses minus one, assuming one of them is the
        // origin; for example, 3 addresses gives 2.
        MySharedPrefrences.getSharedPreffs(this).set_destination_number((getServiceModel.getData().getService().getService_address().size() - 1));

        for (int i = 0; i < getServiceModel.getData().getService().getService_address().size(); i++) {
            if (getServiceModel.getData().getService().getService_address().get(i).getType() == 1){
                // Address type 1 is saved as the origin. Latitude and longitude are parsed from
                // strings and stored as raw long bits, and a non-numeric value throws
                // NumberFormatException.
                MySharedPrefrences.getSharedPreffs(this).save_service_origin(
                        Double.doubleToRawLongBits(Double.parseDouble(getServiceModel.getData().getService().getService_address().get(i).getLat())),
                        Double.doubleToRawLongBits(Double.parseDouble(getServiceModel.getData().getService().getService_address().get(i).getLng())),
                        getServiceModel.getData().getService().getService_address().get(i).getAddress());

            }

            if (getServiceModel.getData().getService().getService_address().get(i).getType() == 2) {
                // Each type 2 address is saved as a destination with a 1-based index in list
                // order: the first gets 1, the second 2, and so on.
                MySharedPrefrences.getSharedPreffs(this).save_service_destination(
                        Double.doubleToRawLongBits(Double.parseDouble(getServiceModel.getData().getService().getService_address().get(i).getLat())),
                        Double.doubleToRawLongBits(Double.parseDouble(getServiceModel.getData().getService().getService_address().get(i).getLng())),
                        getServiceModel.getData().getService().getService_address().get(i).getAddress(), destination_index);
                destination_index++;

            }

        }



        // Steps 1 to 4 all open ToOriginActivity; only step 4 also records a service state before
        // doing so.
        if(getServiceModel.getData().getService().getSteps_id() == 1){
            startActivity(new Intent(LoginActivity.this, ToOriginActivity.class));
            finish();

        }

        if(getServiceModel.getData().getService().getSteps_id() == 2){

            startActivity(new Intent(LoginActivity.this,ToOriginActivity.class));
            finish();

        }

        if(getServiceModel.getData().getService().getSteps_id() == 3){

            startActivity(new Intent(LoginActivity.this,ToOriginActivity.class));
            finish();

        }


        if(getServiceModel.getData().getService().getSteps_id() == 4) {
            MySharedPrefrences.getSharedPreffs(this).set_service_state("driver arrived");

            startActivity(new Intent(LoginActivity.this,ToOriginActivity.class));
            finish();

        }


        // Step 5 marks the service as on a ride. The destination screen is chosen from the count
        // stored above: 1, 2 or 3 opens ToDest, ToDest2 or ToDest3. Any other count opens no
        // screen.
        if(getServiceModel.getData().getService().getSteps_id() == 5) {
            MySharedPrefrences.getSharedPreffs(this).set_service_state("on ride");

            if(MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 1) {

                startActivity(new Intent(LoginActivity.this, ToDestActivity.class));
                finish();

            }

            if(MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 2){
                startActivity(new Intent(LoginActivity.this,ToDest2Activity.class));
                finish();
            }
            if(MySharedPrefrences.getSharedPreffs(this).get_destination_number() == 3){
                startActivity(new Intent(LoginActivity.this,ToDest3Activity.class));
                finish();
            }

        }


        // Step 6 opens the signing screen. A steps_id outside 1 to 6 starts no activity, and the
        // home screen stays.
        if(getServiceModel.getData().getService().getSteps_id() == 6) {
            startActivity(new Intent(LoginActivity.this,SignActivity.class));
            finish();

        }


        // Stores the customer's full name as first and last name joined by a space, along with
        // their mobile number and the price as text.
        MySharedPrefrences.getSharedPreffs(this).save_customer(
                getServiceModel.getData().getCustomer().getFname()+" "+getServiceModel.getData().getCustomer().getLname(),
                getServiceModel.getData().getCustomer().getMobile(),
                String.valueOf(getServiceModel.getData().getService().getPrice()));
        MySharedPrefrences.getSharedPreffs(this).set_destination_number((getServiceModel.getData().getService().getService_address().size() - 1));

        // Reads the description and mobile from the last address in the list. An empty address
        // list makes this index -1, so the get call throws.
        MySharedPrefrences.getSharedPreffs(this).save_service_description(
                getServiceModel.getData().getService().getService_address().get(getServiceModel.getData().getService().getService_address().size() - 1).getDes(),
                getServiceModel.getData().getService().getService_address().get(getServiceModel.getData().getService().getService_address().size() - 1).getMobile());

    }
}
