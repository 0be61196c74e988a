// Stand-in for Android-PickerView's shared picker settings (the library is served by no
// registry here): what the builders collect and the picker views read.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;
    /** The app's own layout (0: the picker builds its own), handed to customListener. */
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public boolean cancelable = true;
    /** Where a non-dialog picker is shown; null: the activity's content view. */
    public ViewGroup decorView;
    public String title = "";
    public int option1, option2, option3;
    public Calendar startDate, endDate;
    /** Colours; null keeps the platform's. */
    public Integer textColorCenter, titleColor, titleBgColor, cancelColor, submitColor, outSideColor;
    /** Item text size in sp; 0 keeps the platform's. */
    public int contentTextSize;
}
