package com.dalraro.a21du;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. onCreateView inflates getResourceId() into mView and then runs
 * initView() and initData(), so both are done before onViewCreated, onResume and refresh().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host screen, set in onAttach (the app's fragments live in BaseActivity screens).
     */
    protected BaseActivity mActivity;

    /**
     * The view inflated from getResourceId().
     */
    protected View mView;

    /**
     * Layout of the fragment.
     */
    public abstract int getResourceId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getResourceId(), container, false);
        initView();
        initData();
        return mView;
    }

    /**
     * Finds and sets up the views of mView.
     */
    public void initView() {
    }

    /**
     * Runs once per created view, after initView().
     */
    public void initData() {
    }

    /**
     * Reloads the content; HomeActivity calls it on its tabs.
     */
    public void refresh() {
    }
}
