/*
 * Hosts one GuiqingFragment2 in the container, passing the intent's "type_menu_id" extra as its
 * second argument.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;

public class FenleiActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_lei);
        Intent intent = getIntent();
        String action_code = intent.getStringExtra("type_menu_id");
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, GuiqingFragment2.newInstance(null, action_code))
                    .commit();
        }
    }
}
