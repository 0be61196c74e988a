/*
 * Layout-only fragment backing page 2 of HomepageActivity's pager, which never stays shown.
 */
package com.dalraro.a21du.main.view;

import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.R;

public class PlaceholderFragment extends BaseFragment {
    @Override
    public int getResourceId() {
        return R.layout.fragment_place_holder;
    }
}
