/*
 * Lets the user choose the app language before continuing. The spinner's first entry shows the
 * current language, and positions 1 and 2 switch to English or Georgian. A switch sets the locale
 * through MyApplication, saves the code in MySharedPrefrences and relabels the title and button at
 * once. Continue leads to HomeActivity as a fresh task for a logged-in user, or to
 * VerificationActivity otherwise.
 */
package com.norrolio.rb.agentside.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.MyApplication;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;

public class LanguageActivity extends AppCompatActivity {

    Button next;
    TextView title;
    /**
     * Default only; onCreate replaces it before setSpinner reads it.
     */
    String lang = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Read before setSpinner because the spinner's first entry depends on it.
        lang = MyApplication.getApplication().set_language();
        setSpinner();

        next = findViewById(R.id.language_button);
        title = findViewById(R.id.language_textView);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        MyApplication.getApplication().set_language_context(this);
    }

    /**
     * A logged-in user gets HomeActivity in a cleared task and this screen is finished. Otherwise
     * VerificationActivity opens on top, so Back returns here.
     */
    public void goNext() {

        if (MySharedPrefrences.getSharedPreffs(this).isLogin()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, VerificationActivity.class));
        }
    }

    /**
     * Entry 0 names the current language, for example the language2 label when lang is "ge", and
     * stays "choose" for any other code. Entries 1 and 2 are fixed.
     */
    public void setSpinner() {

        String[] language = {"choose", getString(R.string.language1),
                getString(R.string.language2)};

        if (lang.equals("en"))
            language[0] = getString(R.string.language1);

        if (lang.equals("ge"))
            language[0] = getString(R.string.language2);

        if (lang.equals("ru"))
            language[0] = getString(R.string.language3);

        if (lang.equals("ar"))
            language[0] = getString(R.string.language4);

        Spinner spinner = findViewById(R.id.choose_language);

        // Both overrides cast the row to TextView and set a dark text colour on the closed spinner
        // and on its dropdown rows.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, language) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextColor(getResources().getColor(R.color.dark));
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTextColor(getResources().getColor(R.color.dark));
                return view;
            }
        };

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only positions 1 and 2 act. Position 0, including the spinner's initial
                // selection, changes nothing.
                if (i == 1) {
                    MyApplication.getApplication().setLocale("en");
                    next.setText("Continue");
                    title.setText("Please pick your language.");
                    MySharedPrefrences.getSharedPreffs(LanguageActivity.this).change_language("en");
                }

                if (i == 2) {
                    MyApplication.getApplication().setLocale("ge");
                    next.setText("გაგრძელება");
                    title.setText("გთხოვთ, აირჩიოთ ენა.");
                    MySharedPrefrences.getSharedPreffs(LanguageActivity.this).change_language("ge");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
