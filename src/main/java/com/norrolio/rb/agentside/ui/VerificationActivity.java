/*
 * Collects a phone number and requests a login for it. The verify button accepts input only when
 * it has at least nine characters. go_next then disables the button, shows the progress bar and
 * sends the number with the fixed +995 prefix, and each outcome re-enables the button and hides
 * the bar. On success the returned token, the log id and the full number are saved to
 * MySharedPrefrences and LoginActivity is opened. set_terms turns part of the terms text into a
 * link to TermsofServicesActivity, and a separate button opens CooperationActivity.
 */
package com.norrolio.rb.agentside.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.LoginModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class VerificationActivity extends AppCompatActivity {
    Button verify;
    TextView terms;
    EditText phone;
    ProgressBar load;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        phone = findViewById(R.id.verification_editText_phone);
        terms = findViewById(R.id.verification_textView_terms);
        load = findViewById(R.id.verification_progressBar);
        verify = findViewById(R.id.verification_button);

        Button cooperate = findViewById(R.id.verification_button_cooperation);
        cooperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VerificationActivity.this,CooperationActivity.class));
            }
        });
        ImageView back = findViewById(R.id.verification_imageView_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the default back behaviour, so this screen finishes and returns to whatever
                // started it.
                onBackPressed();
            }
        });
        set_terms();
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length is measured before trimming. For example, "12345678" (8 characters) is
                // rejected, while any nine characters, even with spaces, go on to go_next.
                if (phone.getText().toString().length() < 9){
                    Toast.makeText(VerificationActivity.this,getResources().getString(R.string.fill_all),Toast.LENGTH_SHORT).show();
                }
                else {
                    go_next();
                }
            }
        });
    }
    public void set_terms(){
        SpannableString spanString = new SpannableString(terms.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(VerificationActivity.this,TermsofServicesActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.red));
            }
        };
        // Marks characters 32 through 48 as the clickable red link, since the end index is
        // exclusive. setSpan throws if the terms text is shorter than 49 characters.
        spanString.setSpan(clickableSpan, 32, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(spanString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        // Colours the rest of the text, while the span keeps the red set in updateDrawState.
        terms.setTextColor(getResources().getColor(R.color.terms));
    }
    public void go_next(){
        load.setVisibility(View.VISIBLE);
        // Disabling and dimming the button stops a second tap from sending another request while
        // one is in flight.
        verify.setEnabled(false);
        verify.setClickable(false);
        verify.setAlpha(0.5f);
        Retrofit retrofit = ApiClient.getRetrofitInstance();
        GetDataService service = retrofit.create(GetDataService.class);
        // Here the number is trimmed and prefixed with +995, the same form that is saved on
        // success.
        service.login("+995"+phone.getText().toString().trim()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginModel loginModel) {
                if(loginModel.isStatus()) {
                    // The token and the log id are converted with String.valueOf and saved
                    // together with the full prefixed number.
                    MySharedPrefrences.getSharedPreffs(VerificationActivity.this).set_login_info(String.valueOf(loginModel.getData().getToken_auth()),String.valueOf(loginModel.getData().getLog_id()),"+995"+phone.getText().toString().trim());
                    load.setVisibility(View.INVISIBLE);
                    verify.setEnabled(true);
                    verify.setClickable(true);
                    verify.setAlpha(1.0f);
                    Intent go = new Intent(VerificationActivity.this,LoginActivity.class);
                    // This screen is not finished, so pressing back on LoginActivity returns here
                    // with the button enabled again.
                    startActivity(go);
                }else {
                    load.setVisibility(View.INVISIBLE);
                    verify.setEnabled(true);
                    verify.setClickable(true);
                    verify.setAlpha(1.0f);
                    // A reply with status false shows the server's message and leaves the user on
                    // this screen to try again.
                    Toast.makeText(VerificationActivity.this, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                load.setVisibility(View.INVISIBLE);
                verify.setEnabled(true);
                verify.setClickable(true);
                verify.setAlpha(1.0f);
                e.printStackTrace();
                // Any network or parsing failure shows this fixed message rather than the error's
                // own text.
                Toast.makeText(VerificationActivity.this,"You shoould register first!",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
