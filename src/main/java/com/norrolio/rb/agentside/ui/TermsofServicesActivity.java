/*
 * Terms screen that only inflates activity_termsof_services and forces a left-to-right layout,
 * whatever direction the current locale uses.
 */
package com.norrolio.rb.agentside.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.R;

public class TermsofServicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsof_services);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
}
