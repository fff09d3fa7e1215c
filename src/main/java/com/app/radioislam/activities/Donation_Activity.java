/*
 * Shows the donation screen with a toolbar back label and forces the app language on attach.
 * Leaving the screen, by the label or the system back button, returns RESULT_OK to the caller.
 */
package com.app.radioislam.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.utils.LocaleHelper;

public class Donation_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        // The label has no action of its own; it delegates to onBackPressed so a tap and the
        // system back button return the same result.
        TextView backText = findViewById(R.id.text_toolbar_back_label);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // onAttach wraps the incoming context before super stores it, so resources load in the
        // chosen language; setLocale then applies AppController.LANGUAGE to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    public void onBackPressed() {

        // The result Intent carries no extras; callers see only the RESULT_OK code.
        // setResult must run before super.onBackPressed(), which finishes the activity and
        // delivers the result.
        setResult(RESULT_OK, new Intent());

        super.onBackPressed();
    }
}
