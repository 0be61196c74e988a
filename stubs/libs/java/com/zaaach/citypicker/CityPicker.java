/*
 * Stand-in for the CityPicker library, which no registry serves: a builder that shows the located
 * city and the hot cities as a list in a dialog fragment, plus the calls that update the list
 * already showing. Its views are built in code, so it needs no resource of its own; the animation
 * style comes from the app.
 */
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private static final String TAG = "CityPicker";

    private final FragmentActivity activity;
    private boolean animationEnabled;
    private int animationStyle;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Each call gives a new builder; the update calls act on the picker this activity shows. */
    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        animationEnabled = enable;
        return this;
    }

    /** Used as the window animation only when animation is enabled. */
    public CityPicker setAnimationStyle(int style) {
        animationStyle = style;
        return this;
    }

    /** null shows a row that asks for locating (OnPickListener.onLocate). */
    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        hotCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }
        PickerFragment old = showing();
        if (old != null) {
            old.dismissAllowingStateLoss();
        }
        PickerFragment picker = new PickerFragment();
        picker.windowAnimations = animationEnabled ? animationStyle : 0;
        picker.locatedCity = locatedCity;
        picker.setHotCities(hotCities);
        picker.listener = listener;
        picker.show(manager, TAG);
    }

    /** Puts the city in the located row of the picker showing, when state is SUCCESS. */
    public void locateComplete(LocatedCity city, int state) {
        PickerFragment picker = showing();
        // Any state other than SUCCESS changes nothing in this stub, whereas CityPicker's
        // locateComplete passes the state on to the showing picker, so its located row can also
        // show a failed or ongoing locate.
        if (picker != null && state == LocateState.SUCCESS) {
            picker.locatedCity = city;
            picker.refresh();
        }
    }

    /** Replaces the hot cities of the picker showing. */
    public void hotDataInitComplete(ArrayList<HotCity> cities) {
        PickerFragment picker = showing();
        if (picker != null) {
            picker.setHotCities(cities);
            picker.refresh();
        }
    }

    private PickerFragment showing() {
        if (activity == null) {
            return null;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof PickerFragment ? (PickerFragment) fragment : null;
    }

    /** The list: row 0 is the located city, rows 1.. the hot cities. */
    public static class PickerFragment extends DialogFragment {
        int windowAnimations;
        LocatedCity locatedCity;
        OnPickListener listener;
        private final List<HotCity> hotCities = new ArrayList<>();
        private BaseAdapter adapter;

        void setHotCities(List<HotCity> cities) {
            hotCities.clear();
            if (cities != null) {
                hotCities.addAll(cities);
            }
        }

        void refresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, 0);
            // Recreated by the system: the builder's listener and cities are gone.
            if (listener == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(requireContext());
            list.setBackgroundColor(Color.WHITE);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return 1 + hotCities.size();
                }

                @Override
                public City getItem(int position) {
                    return position == 0 ? locatedCity : hotCities.get(position - 1);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(parent);
                    City city = getItem(position);
                    if (position == 0) {
                        row.setText(city == null ? "点击定位" : "定位城市：" + city.getName());
                    } else {
                        row.setText(city.getName());
                    }
                    return row;
                }
            };
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener == null) {
                        return;
                    }
                    City city = (City) adapter.getItem(position);
                    if (city == null) {
                        listener.onLocate();
                        return;
                    }
                    listener.onPick(position, city);
                    dismissAllowingStateLoss();
                }
            });
            return list;
        }

        private TextView newRow(ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.DKGRAY);
            return row;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            Window window = dialog == null ? null : dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (windowAnimations != 0) {
                    window.setWindowAnimations(windowAnimations);
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
