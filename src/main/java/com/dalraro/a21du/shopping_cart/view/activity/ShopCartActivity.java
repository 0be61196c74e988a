/*
 * Hosts ShopCartFragment in fragment_container and makes the fragment's back button visible.
 */
package com.dalraro.a21du.shopping_cart.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.view.fragments.ShopCartFragment;

/**
 * 购物车页面
 */
public class ShopCartActivity extends BaseActivity {

    ShopCartFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);

        FragmentManager manager = getSupportFragmentManager();
        // Looking the fragment up first reuses the instance the fragment manager restores after
        // recreation, so a second copy is not added.
        fragment = (ShopCartFragment) manager.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            fragment = new ShopCartFragment();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
        // Runs on both paths, whether the fragment is new or restored.
        fragment.setBackButtonVisible(View.VISIBLE);
    }
}
