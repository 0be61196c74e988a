/*
 * Shows the after-sale service type layout and has no further behaviour of its own.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalraro.a21du.R;

public class AfterSaleServiceTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_service_type);
    }
}
