/*
 * Collects a cooperation application (first and last name, phone, country, city, zone and a work
 * field) and posts it to the server through GetDataService.cooperation. Country and work field
 * come from dialogs: the country dialog writes the chosen title into the country label, and the
 * work-field dialog stores a category id in category_id and shows a matching string. On send,
 * get_country_id maps the country label to country_id and check_info validates the form. The
 * request then runs on an io thread, and its result is shown as a toast on the main thread. A
 * successful response clears the form through reset_fields.
 */
package com.norrolio.rb.agentside.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.CooperationModel;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.RetrofitErrorHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CooperationActivity extends AppCompatActivity {

    Button send;
    EditText firstname, lastname, phone, city, zone;
    TextView work, country;

    /**
     * Empty until a work field is picked in select_work; check_info treats an empty value as no
     * choice made.
     */
    String category_id = "";
    /**
     * Never set by the country dialog itself; get_country_id derives it from the country label's
     * text each time send_info runs.
     */
    String country_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        // Forces left-to-right layout whatever the device locale, so the form keeps the same
        // arrangement in every language.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        Toast.makeText(this, "you should use english keyboard!", Toast.LENGTH_SHORT).show();

        send = findViewById(R.id.cooperation_button_send);
        firstname = findViewById(R.id.cooperation_editText_firstname);
        lastname = findViewById(R.id.cooperation_editText_lastname);
        phone = findViewById(R.id.cooperation_editText_phone);
        city = findViewById(R.id.cooperation_editText_city);
        work = findViewById(R.id.cooperation_textView_work);
        country = findViewById(R.id.cooperation_textView_country);
        zone = findViewById(R.id.cooperation_editText_zone);

        ImageView img = findViewById(R.id.cooperation_imageView_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // select country
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_country();
            }
        });

        // select work field
        work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_work();
            }
        });

        // send information to server
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_info();
            }
        });
    }

    /**
     * Lists the country titles returned by get_countries_title, and on a tap copies the tapped
     * title into the country label and closes the dialog. The label text is the only record of the
     * choice; the id is looked up from it later.
     */
    public void select_country() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.country_dialog);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Clears the dim-behind flag so the activity under the dialog is not darkened.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        ListView country_list = dialog.findViewById(R.id.country_list);
        country_list.setAdapter(new ArrayAdapter<>(this,
                R.layout.country_item,
                MySharedPrefrences.getSharedPreffs(this).get_countries_title()));

        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                String item = (String) parent.getItemAtPosition(position);
                country.setText(item);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers five work fields. Each tap stores that field's id from MySharedPrefrences in
     * category_id, shows the matching string in the work label and closes the dialog. Closing the
     * dialog without a tap keeps any earlier choice.
     */
    public void select_work() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.work_field_dialog);

        // car
        TextView car = dialog.findViewById(R.id.car);
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_car_id();
                work.setText(getString(R.string.request_vehicle1));
                dialog.dismiss();
            }
        });

        // motor
        TextView motor = dialog.findViewById(R.id.motor);
        motor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_motor_id();
                work.setText(getString(R.string.request_vehicle2));
                dialog.dismiss();
            }
        });

        // kamyon
        TextView kamyon = dialog.findViewById(R.id.truck);
        kamyon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_kamyon_id();
                work.setText(getString(R.string.request_vehicle3));
                dialog.dismiss();
            }
        });

        // vanet
        TextView vanet = dialog.findViewById(R.id.pickup);
        vanet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_vanet_id();
                work.setText(getString(R.string.request_vehicle4));
                dialog.dismiss();
            }
        });

        // yadak
        TextView yadak = dialog.findViewById(R.id.tow);
        yadak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_yadak_id();
                work.setText(getString(R.string.request_vehicle5));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void send_info() {

        // Must run before the request is built, because country_id is read when the call arguments
        // are evaluated. It reflects whatever country label is showing at send time.
        get_country_id();

        // Validation fails before any request is built, so nothing is sent for an incomplete form.
        if (!check_info())
            return;

        // Arguments go in the order first name, last name, phone, category_id, country_id, city,
        // zone, and each text is read at call time.
        ApiClient.getRetrofitInstance().create(GetDataService.class)
                .cooperation(firstname.getText().toString(), lastname.getText().toString(), phone.getText().toString(), category_id, country_id, city.getText().toString(), zone.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CooperationModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CooperationModel cooperationModel) {

                        // On a true status the server message is shown and the form is cleared. On
                        // false the same message is shown but every field is kept, so the user can
                        // correct it and send again.
                        if (cooperationModel.isStatus()) {
                            Toast.makeText(CooperationActivity.this, cooperationModel.getMessage(), Toast.LENGTH_SHORT).show();
                            reset_fields();
                        } else {
                            Toast.makeText(CooperationActivity.this, cooperationModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(CooperationActivity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Checks the work field first, so a form with every text filled but no work field gets only
     * the work-field message. Each text must be exactly empty to fail, so a field holding just a
     * space passes. Example: work field chosen and zone left blank gives "please fill all the
     * fields!" and false.
     */
    public boolean check_info() {

        if (category_id.matches("")) {
            Toast.makeText(this, "please select your work field", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (firstname.getText().toString().equals("") ||
                lastname.getText().toString().equals("") ||
                phone.getText().toString().equals("") ||
                country.getText().toString().equals("") ||
                city.getText().toString().equals("") ||
                zone.getText().toString().equals("")) {

            Toast.makeText(this, "please fill all the fields!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void get_country_id() {
        // The lookup key is the label's current text, so country_id tracks whatever title the
        // dialog last wrote there.
        country_id = MySharedPrefrences.getSharedPreffs(CooperationActivity.this).get_country_id(country.getText().toString());
    }

    /**
     * The visible fields and category_id are emptied; country_id is read again from the label on the
     * next send.
     */
    public void reset_fields() {

        firstname.setText("");
        lastname.setText("");
        phone.setText("");
        country.setText("");
        city.setText("");
        work.setText("");
        // Cleared together with the work label, so check_info asks for a new work-field choice
        // before the next send.
        category_id = "";
        zone.setText("");
    }
}
