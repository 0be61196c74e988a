/*
 * Two tabs switch between a ShopListShangpinFragment and a ShopListShangpuFragment in one
 * container. Each fragment is created and added on its first selection, then only hidden and
 * shown, so both keep their state while the activity lives. currentIndex tracks the visible tab
 * (-1 before the first), and the "is_qyg" extra is read once and passed to both fragments.
 */
package com.dalraro.a21du.main.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.fragments.ShopListShangpinFragment;
import com.dalraro.a21du.main.fragments.ShopListShangpuFragment;

public class ShopListActivity2 extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    LinearLayout ll_shang_pin;
    LinearLayout ll_shang_pu;
    TextView tv_shang_pin;
    TextView tv_shang_pu;
    View v_shangpin;
    View v_shang_pu;
    FrameLayout fragment_container;

    /**
     * Two slots, index 0 for ShopListShangpinFragment and 1 for ShopListShangpuFragment; a slot
     * stays null until that tab is first chosen.
     */
    private BaseFragment[] fragmentList;

    //当前显示的Fragment
    private int currentIndex=-1;
    /**
     * Read before any fragment is built, defaulting to false when the extra is absent.
     */
    private boolean isQyg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isQyg = getIntent().getBooleanExtra("is_qyg", false);
        setContentView(R.layout.activity_shop_list2);
        initViews();
        // Array must exist before changeItem(0), which indexes it.
        fragmentList=new BaseFragment[2];
        changeItem(0);
    }

    public void initViews() {
        iv_back = findViewById(R.id.iv_back);
        ll_shang_pin = findViewById(R.id.ll_shang_pin);
        ll_shang_pu = findViewById(R.id.ll_shang_pu);
        tv_shang_pin = findViewById(R.id.tv_shang_pin);
        tv_shang_pu = findViewById(R.id.tv_shang_pu);
        v_shangpin = findViewById(R.id.v_shangpin);
        v_shang_pu = findViewById(R.id.v_shang_pu);
        fragment_container = findViewById(R.id.fragment_container);
        iv_back.setOnClickListener(this);
        ll_shang_pin.setOnClickListener(this);
        ll_shang_pu.setOnClickListener(this);
    }

    /**
     * 改变item状态
     * @param index 索引
     */
    private void changeItem(int index) {
        // Reselecting the visible tab does nothing, so the same fragment is never hidden and shown
        // in one transaction.
        if(index==currentIndex){
            return;
        }
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        switch (index){
            case 0:
                tv_shang_pin.setTextColor(getResources().getColor(R.color.blue_3_10));
                tv_shang_pu.setTextColor(getResources().getColor(R.color.gray_1_19));
                v_shangpin.setVisibility(View.VISIBLE);
                v_shang_pu.setVisibility(View.INVISIBLE);
                // Added only the first time; later selections reuse the existing instance.
                if(null==fragmentList[index]){
                    fragmentList[index]= ShopListShangpinFragment.newInstance(isQyg);
                    transaction.add(R.id.fragment_container, fragmentList[index]);
                }
                break;
            case 1:
                tv_shang_pu.setTextColor(getResources().getColor(R.color.blue_3_10));
                tv_shang_pin.setTextColor(getResources().getColor(R.color.gray_1_19));
                v_shang_pu.setVisibility(View.VISIBLE);
                v_shangpin.setVisibility(View.INVISIBLE);
                if(null==fragmentList[index]){
                    fragmentList[index]= ShopListShangpuFragment.newInstance(isQyg);
                    transaction.add(R.id.fragment_container, fragmentList[index]);
                }
                break;
            // Only 0 and 1 are valid; any other index reaches fragmentList[index] below and throws
            // ArrayIndexOutOfBoundsException.
            default:
                break;
        }
        //隐藏之前显示的Fragment
        if (currentIndex!=-1){
            // Example: switching from 0 to 1 hides fragment 0 and clears its visibility hint, then
            // shows fragment 1 and sets its hint.
            transaction.hide(fragmentList[currentIndex]);
            fragmentList[currentIndex].setUserVisibleHint(false);
        }
        transaction.show(fragmentList[index]);
        fragmentList[index].setUserVisibleHint(true);
        // Allows the commit even after state has been saved, at the cost that such a change may
        // not survive a restore.
        transaction.commitAllowingStateLoss();
        // Updated only after the commit, so the hide step above still sees the previous tab.
        currentIndex=index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_shang_pin:
                changeItem(0);
                break;
            case R.id.ll_shang_pu:
                changeItem(1);
                break;
        }
    }
}
