/*
 * Pager adapter backed by a caller-supplied fragment list, kept by reference, so changes must be
 * followed by notifyDataSetChanged. When the FragmentManager hands back a different instance for a
 * position, as after recreation, instantiateItem swaps it for the list's fragment under the same
 * tag. As a result, the pager always shows the list's own objects.
 */
package com.dalraro.a21du.main.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mlist;

    private FragmentManager mfragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm, List<T> list) {
        super(fm);
        mlist = list;
        mfragmentManager = fm;
    }

    @Override
    public T getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);

        String mFragmentTags = f.getTag(); //获取到Fragment的TAG

        // On first creation super calls getItem itself, so the instances match and no transaction
        // runs.
        if (f != getItem(position)) { //若遍历到的Fragment对象不是真实的显示的对象
            FragmentTransaction ft = mfragmentManager.beginTransaction(); //就用FragmentManager把它删除掉
            ft.remove(f); //把这个Fragment从FragmentTransaction中移除掉

            f = getItem(position);

            // Reusing the old tag keeps FragmentPagerAdapter's tag-based lookup finding this
            // fragment on the next call.
            ft.add(container.getId(), f, mFragmentTags); //添加

            ft.attach(f);

            ft.commitAllowingStateLoss(); //提交修改
        }
        return f; //返回获取的Fragment对象

    }


}
