/*
 * Shows a bottom-anchored picker with five wheels (year, month, day, hour, minute) and sends the
 * chosen pickup time for the order. Choices are limited to a seven-day window starting at the
 * store's earliest selectable moment and to the store's daily opening hours. The constructor reads
 * the store's start, end and earliest times from the order bean, loads resource arrays and calls
 * initView. initView parses those times, builds the filtered value lists once and wires the
 * wheels. Each wheel change calls updatamin, which rebuilds the wheels below it through changeDay
 * and changeMonth.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.utils.DateUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectTimeDialog extends Dialog implements View.OnClickListener {

    private TextView textView;
    private NumberPickerView picker1;
    /**
     * Minute parts of the store's start and end times, kept as text; e.g. "09:30" gives "30".
     */
    private String startmin,endmin;
    /**
     * The plain arrays come from resources. The *Aftercalculation, businessHours, minuStr,
     * startminStr and endminStr arrays are filtered copies built once in initView, and updatamin
     * swaps them into the wheels.
     */
    private String[] yearStr = null, monthStr= null, dayStr= null, hourStr = null, minuteStr = null,minuStr = null,dayAftercalculation=null,businessHours=null,startminStr=null,endminStr=null,
    yearAftercalculation =null, mothAftercalculation = null,hourAftercalculation = null;
    /**
     * Earliest selectable moment, parsed from lasttime. updatamin compares the current wheel
     * values against these fields to decide which hour and minute limits apply.
     */
    private int year,month,day,hour,minute;
    /**
     * Length of the window in days, counting the earliest day itself; changeDay gives the next
     * month whatever days the current month cannot hold.
     */
    private int interval_day = 7;   //可增加天
    boolean isKuayue = false;   //是否跨月
    boolean isKuaNian = false;      //是否跨年
    OrderCommitBean beanData;
    private NumberPickerView picker2, picker3, picker4,picker5;
    OrderManager orderManager;
    public String startTime;
    public String endTime;
    /**
     * Hour parts of the store's start and end times as text. updatamin matches wheel entries
     * against them by string equality, so the resource hour strings must use the same form; e.g.
     * "09" does not equal "9".
     */
    String starthourtemp;
    String endhourtemp;
    /**
     * Earliest selectable time as a numeric string, passed to Long.valueOf in initView.
     */
    private String lasttime;


    public SelectTimeDialog(Context context, OrderCommitBean beanData) {
       super(context);
        this.beanData = beanData;
        orderManager = OrderManager.getInstance();
        startTime = beanData.default_store.getStart_time();
        // Each of the three store times is required: if one is empty, a message is shown, dismiss
        // is called and the constructor returns before the layout and wheels are set up.
        if (TextUtils.isEmpty(startTime)) {
            startTime ="00:00";
            Toast.makeText(context,"自提开始时间错误",Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }
        endTime = beanData.default_store.getEnd_time();
        if (TextUtils.isEmpty(endTime)){
            endTime ="00:00";
            Toast.makeText(context,"自提结束时间错误",Toast.LENGTH_LONG).show();
            dismiss();
            return;

        }
        lasttime = beanData.default_store.getLast_time();
        if (TextUtils.isEmpty(lasttime)){
            lasttime ="0";
            Toast.makeText(context,"最早可选时间错误",Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }
        setContentView(R.layout.dialog_select_time);
        //获取当前时间
        Calendar calendar=Calendar.getInstance();
        int yearval=calendar.get(Calendar.YEAR);
        // Fifty consecutive years, counted up from the current calendar year.
        yearStr = new String[50];
        for (int i = 0; i < 50; i++) {
            yearStr[i] = "" + yearval;
            yearval++;
        }
        monthStr = getContext().getResources().getStringArray(R.array.month_display);

        hourStr = getContext().getResources().getStringArray(R.array.hour_spareresources24);
        minuteStr = getContext().getResources().getStringArray(R.array.minute_display60);

        // Anchors the dialog to the bottom at full screen width with a transparent background.
        // Clearing the decor view's padding lets the content reach the screen edges.
        Window window = this.getWindow();
        if (window != null) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Runs last because initView parses startTime, endTime and lasttime, and looks up views
        // from the layout set above.
        initView();
    }

    //完成View的初始化操作
    public void initView() {
        // Turning wrapping off makes each wheel stop at its first and last entries instead of
        // cycling. The day wheel is filled later through changeDay, not directly like the other
        // four.
        picker1 = (NumberPickerView) findViewById(R.id.picker1);
        picker2 = (NumberPickerView) findViewById(R.id.picker2);
        picker3 = (NumberPickerView) findViewById(R.id.picker3);
        picker4 = (NumberPickerView) findViewById(R.id.picker4);
        picker5 = (NumberPickerView) findViewById(R.id.picker5);
        picker1.setWrapSelectorWheel(false);
        picker2.setWrapSelectorWheel(false);
        picker3.setWrapSelectorWheel(false);
        picker4.setWrapSelectorWheel(false);
        picker5.setWrapSelectorWheel(false);
        List<String> listYear = new ArrayList<String>();
        List<String> listMoth = new ArrayList<String>();
        List<String> listDay = new ArrayList<String>();
        List<String> listhour = new ArrayList<String>();
        List<String> listminute = new ArrayList<String>();
        List<String> list1 = new ArrayList<String>();
        List<String> listHour = new ArrayList<String>();
        List<String> listStartMin = new ArrayList<String>();

     // Splits "HH:mm" at the first colon; e.g. "08:30" gives hour "08" and minute "30".
     starthourtemp = startTime.substring(0,startTime.indexOf(":"));
        endhourtemp = endTime.substring(0,endTime.indexOf(":"));
        startmin = startTime.substring(startTime.indexOf(":")+1,startTime.length());
        endmin = endTime.substring(endTime.indexOf(":")+1,endTime.length());

        /**
         * 最早可选时间格式: 年-月_日:时.分
         */
       String yearTime= DateUtils.getDateToString(Long.valueOf(lasttime));

        // The earliest time is cut at "-", "_", ":" and "." in that order. E.g. a text with month
        // 03, day 27, hour 14 and minute 05 yields those four fields after the year.
        String thisyear = yearTime.substring(0,yearTime.indexOf("-"));
        String thismonth = yearTime.substring(yearTime.indexOf("-")+ 1,yearTime.indexOf("_"));
        String thisday = yearTime.substring(yearTime.indexOf("_")+ 1,yearTime.indexOf(":"));
        String thishour = yearTime.substring(yearTime.indexOf(":")+ 1,yearTime.indexOf("."));
        String thisminu = yearTime.substring(yearTime.indexOf(".")+ 1,yearTime.length());

        year = Integer.parseInt(thisyear);
        month = Integer.parseInt(thismonth);
        day = Integer.parseInt(thisday);
        hour = Integer.parseInt(thishour);
        minute = Integer.parseInt(thisminu);

            // Picks the day-of-month resource matching the month's length; e.g. a 30-day month
            // selects the 30-entry array. dayStr feeds the day filter below.
            switch (getNewDay(Integer.parseInt(thisyear), Integer.parseInt(thismonth))) {
                case 28:
                    dayStr = getContext().getResources().getStringArray(R.array.day_display28);
                    break;
                case 29:
                    dayStr = getContext().getResources().getStringArray(R.array.day_display29);
                    break;
                case 30:
                    dayStr = getContext().getResources().getStringArray(R.array.day_display30);
                    break;
                case 31:
                    dayStr = getContext().getResources().getStringArray(R.array.day_display);
                    break;
            }
        // The window crosses into the next month when its last day runs past the month end, e.g.
        // 27 + 7 - 1 = 33 > 31.
        if ((day+interval_day-1) > getNewDay(Integer.parseInt(thisyear), Integer.parseInt(thismonth))) {
            isKuayue = true;
        } else {
            isKuayue = false;
        }
        /**
         * 判断是出跨年，跨月
         */
        isKuaNian = isKuayue  && month == 12;
            // Keeps the days of the current month from the earliest day through six days later,
            // cut at the month's end. E.g. earliest day 27 in a 31-day month gives 27 to 31 (five
            // entries), and changeDay later supplies 01 and 02 of the next month.
            for (String day : dayStr) {
                if((Integer.parseInt(day) >= Integer.parseInt(thisday) )&& (Integer.parseInt(day) < ((Integer.parseInt(thisday))+7))){
                    listDay.add(day);
                }

            }

        // The month wheel gets the earliest month and, when the window crosses into a later month
        // of the same year, the following month zero-padded (e.g. 03 then 04). For a December
        // crossing, month 01 comes from changeMonth once the next year is picked.
        listMoth.add(thismonth);
            if (isKuayue && !isKuaNian) {
                if(Integer.parseInt(thismonth) != 12){
                    listMoth.add(getPrefixZeroStrByNum(Integer.parseInt(thismonth) + 1));
                }

            }
        // A second year is offered only for a December crossing; getPrefixZeroStrByNum leaves a
        // four-digit year unchanged.
        listYear.add(thisyear);
            if (isKuaNian) {
                listYear.add(getPrefixZeroStrByNum(Integer.parseInt(thisyear)+ 1));
            }
        /**
         * 把时间中对应的需要展示的数据循环添加到listhour中
         */
        for(String strhour : hourStr){
            if((Integer.parseInt(strhour)>=Integer.parseInt(starthourtemp))&& (Integer.parseInt(strhour) <= Integer.parseInt(endhourtemp)) && Integer.parseInt(strhour) >= hour){
                listhour.add(strhour);
            }
            if((Integer.parseInt(strhour)>=Integer.parseInt(starthourtemp))&& (Integer.parseInt(strhour) <= Integer.parseInt(endhourtemp))){
                listHour.add(strhour);
            }
        }
        /**
         * 正常分钟-自提所有的分钟
         */
        for(String strminute : minuteStr){
            if(Integer.parseInt(strminute) >= Integer.parseInt(startmin)){
                listminute.add(strminute);
            }
            if(Integer.parseInt(strminute) <= Integer.parseInt(endmin)){
                list1.add(strminute);
            }
            if(Integer.parseInt(strminute) >= minute){
                listStartMin.add(strminute);
            }

        }
        minuStr = listStartMin.toArray(new String[listStartMin.size()]);
        startminStr = listminute.toArray(new String[listminute.size()]);
        endminStr = list1.toArray(new String[list1.size()]);
        dayAftercalculation = listDay.toArray(new String[listDay.size()]);
        businessHours = listHour.toArray(new String[listHour.size()]);

        yearAftercalculation = listYear.toArray(new String[listYear.size()]);
        mothAftercalculation = listMoth.toArray(new String[listMoth.size()]);
        hourAftercalculation = listhour.toArray(new String[listhour.size()]);

        // Here the year and month equal the earliest ones, so changeDay fills the day wheel with
        // dayAftercalculation; it must therefore run after that array is built.
        changeDay(picker3,Integer.parseInt(thisyear), Integer.parseInt(thismonth));

        // Each wheel's range is 0 to length - 1, so a wheel's value is an index into its displayed
        // array. onClick and updatamin rely on this.
        picker1.setDisplayedValues(yearAftercalculation);
        picker1.setMaxValue(yearAftercalculation.length-1);
        picker1.setMinValue(0);

        picker2.setDisplayedValues(mothAftercalculation);
        picker2.setMaxValue(mothAftercalculation.length-1);
        picker2.setMinValue(0);

        picker4.setDisplayedValues(hourAftercalculation);
        picker4.setMaxValue(hourAftercalculation.length-1);
        picker4.setMinValue(0);

        picker5.setDisplayedValues(minuStr);
        picker5.setMaxValue(minuStr.length-1);
        picker5.setMinValue(0);

        // When the earliest year is picked again, the month wheel is restored to its filtered list
        // before updatamin reads it. For a later year, updatamin itself replaces the month list.
        picker1.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if(Integer.parseInt(picker1.getDisplayedValues()[newVal]) == year){
                    picker2.refreshByNewDisplayedValues(mothAftercalculation);
                    picker2.setValue(0);
                }
                updatamin(1);

                resetPicker();
            }

        });

        // Month, day and hour changes only rebuild the wheels below them, through updatamin.
        picker2.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
               updatamin(2);
            }

        });
        picker3.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                updatamin(3);
            }

        });

        /**
         * 监听第4个滚轮（小时）
         */
        picker4.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updatamin(4);
            }

        });

        // Both the confirm and the cancel views go through onClick.
        findViewById(R.id.selete_time_com).setOnClickListener(this);
        findViewById(R.id.select_time_clean).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Reads each wheel's displayed array at its current index and joins the parts as
        // year-month-day hour:minute. E.g. month 03, day 27, hour 14 and minute 05 give "-03-27
        // 14:05" after the year.
        if (v.getId() == R.id.selete_time_com) {
            //获取NumberPicker中的值

            final String[] yearData1 = picker1.getDisplayedValues();  //获取指定数组对应的内容 year
            final String[] monthData1 = picker2.getDisplayedValues();
            final String[] dayData1 = picker3.getDisplayedValues();
            String[] hourData1 = picker4.getDisplayedValues();
            String[] minuData1 = picker5.getDisplayedValues();

            int yearIndex1 = picker1.getValue() - picker1.getMinValue();  //获取当前选择内容的index
            int monthIndex1 = picker2.getValue() - picker2.getMinValue();
            int dayIndex1 = picker3.getValue() - picker3.getMinValue();
            int hourIndex1 = picker4.getValue() - picker4.getMinValue();
            int minuIndex1 = picker5.getValue() - picker5.getMinValue();

            final String selectedTime = yearData1[yearIndex1] + "-" + monthData1[monthIndex1] + "-" + dayData1[dayIndex1] + " " + hourData1[hourIndex1] + ":" + minuData1[minuIndex1];

            // The text view shows the new time before the request is sent and gets the saved text
            // back only in onFailure. textView must already have been set through setTextandTime.
            final CharSequence oldText = textView.getText();
            textView.setText(selectedTime);
            // The top activity is cast to BaseActivity to show a loading indicator; a null result
            // skips showing and hiding it.
            final BaseActivity topActivity = (BaseActivity) ActivityUtils.getTopActivity();
            if (topActivity != null) {
                topActivity.showLoading();
            }

            // Sends the chosen time with the order code; both callback paths hide the loading
            // indicator first.
            orderManager.updateDeliveryTime(selectedTime, beanData.order_code, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    if (topActivity != null) {
                        topActivity.dismissLoading();
                    }
                    // A missing body or a non-zero code shows the server message when there is one
                    // and stores nothing. Only code 0 saves the time under the "zititime"
                    // preference key.
                    EmptyResponse data = GsonUtils.fromJson(response, new TypeToken<EmptyResponse>() {
                    }.getType());

                    if (data == null || data.code != 0) {
                        if (data != null && data.message != null)
                            ToastUtil.showLong(data.message);
                        return;
                    }
                    if (data != null && data.code == 0) {
                        SPUtils.getInstance().put("zititime", selectedTime);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    if (topActivity != null) {
                        topActivity.dismissLoading();

                    }
                    textView.setText(oldText);
                    if (errorMsg != null)
                        ToastUtil.showLong(errorMsg);

                }
            });

        }
        // Both buttons dismiss at once without waiting for the response. The callback only touches
        // the loading state, preferences and, on failure, the text view and a message.
        this.dismiss();
    }


    /**
     * Rebuilds the wheels below the changed one (1 year, 2 month, 3 day, 4 hour) and moves each
     * rebuilt wheel to its first entry. If every wheel from the top down to the changed one
     * matches the earliest moment, the earliest-day lists hourAftercalculation and minuStr apply.
     * Otherwise all opening hours apply, and the minute list depends on the first hour shown.
     */
    public void updatamin(int changedWheel) {
        // These arrays are captured on entry, before any wheel below is refreshed. Later lookups
        // in them therefore see the lists as they were when the method started.
        final String[] yearData1 = picker1.getDisplayedValues();  //获取指定数组对应的内容 year
        final String[] monthData1 = picker2.getDisplayedValues();
        final String[] dayData1 = picker3.getDisplayedValues();
        String[] hourData1 = picker4.getDisplayedValues();
        switch (changedWheel){
            case 1:
                if (yearData1[picker1.getValue() - picker1.getMinValue()].equals(year + "")) {
                    changeDay(picker3, Integer.valueOf(yearData1[picker1.getValue() - picker1.getMinValue()]), Integer.valueOf(monthData1[picker2.getValue()]));
                    picker4.refreshByNewDisplayedValues(hourAftercalculation);
                    picker4.setValue(0);
                    picker5.refreshByNewDisplayedValues(minuStr);
                    picker5.setValue(0);
                } else {
                    // For a later year, the month wheel first gets all months and changeMonth then
                    // cuts it to the single entry 01, so the next-year part of the window starts
                    // in January.
                    picker2.refreshByNewDisplayedValues(monthStr);
                    picker2.setValue(0);
                    changeMonth(picker2,Integer.valueOf(yearData1[picker1.getValue() - picker1.getMinValue()]));
                    // The year differs from the earliest one, so changeDay shows only the days
                    // left over from the seven-day window.
                    changeDay(picker3, Integer.valueOf(yearData1[picker1.getValue() - picker1.getMinValue()]), Integer.valueOf(monthData1[picker2.getValue() - picker2.getMinValue()]));
                    picker4.refreshByNewDisplayedValues(businessHours);
                    picker4.setValue(0);
                    hourData1 = picker4.getDisplayedValues();
                    // The closing-hour test comes first, so when the opening and closing hours are
                    // the same, endminStr is used. A first hour matching neither boundary gets
                    // every minute.
                    if ((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(endhourtemp)) {
                        picker5.refreshByNewDisplayedValues(endminStr);
                        picker5.setValue(0);
                    } else if((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(starthourtemp)){
                        picker5.refreshByNewDisplayedValues(startminStr);
                        picker5.setValue(0);
                    }else{
                        picker5.refreshByNewDisplayedValues(minuteStr);
                        picker5.setValue(0);
                    }
                }

                break;
            case 2:
                // Only the earliest year and month together keep the earliest-day hour and minute
                // limits. Any other month gets the carried-over days and all opening hours.
                if ((yearData1[picker1.getValue() - picker1.getMinValue()]).equals(year + "") && Integer.parseInt(monthData1[picker2.getValue() - picker2.getMinValue()]) == month) {
                    changeDay(picker3, Integer.valueOf(yearData1[picker1.getValue() - picker1.getMinValue()]), Integer.valueOf(monthData1[picker2.getValue() - picker2.getMinValue()]));
                    picker4.refreshByNewDisplayedValues(hourAftercalculation);
                    picker4.setValue(0);
                    picker5.refreshByNewDisplayedValues(minuStr);
                    picker5.setValue(0);
                } else {
                    changeDay(picker3, Integer.valueOf(yearData1[picker1.getValue() - picker1.getMinValue()]), Integer.valueOf(monthData1[picker2.getValue() - picker2.getMinValue()]));
                    picker4.refreshByNewDisplayedValues(businessHours);
                    picker4.setValue(0);
                    hourData1 = picker4.getDisplayedValues();
                    if ((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(endhourtemp)) {
                        picker5.refreshByNewDisplayedValues(endminStr);
                        picker5.setValue(0);
                    } else if((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(starthourtemp)){
                        picker5.refreshByNewDisplayedValues(startminStr);
                        picker5.setValue(0);
                    }else{
                        picker5.refreshByNewDisplayedValues(minuteStr);
                        picker5.setValue(0);
                    }
                }
                break;
            case 3:
                // A day change leaves the day wheel as it is and rebuilds only the hours and
                // minutes.
                if ((yearData1[picker1.getValue() - picker1.getMinValue()]).equals(year + "") && Integer.parseInt(monthData1[picker2.getValue() - picker2.getMinValue()]) == month && Integer.parseInt(dayData1[picker3.getValue() - picker3.getMinValue()]) == day) {
                    picker4.refreshByNewDisplayedValues(hourAftercalculation);
                    picker4.setValue(0);
                    picker5.refreshByNewDisplayedValues(minuStr);
                    picker5.setValue(0);
                } else {

                    picker4.refreshByNewDisplayedValues(businessHours);
                    picker4.setValue(0);
                    hourData1 = picker4.getDisplayedValues();
                    if ((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(endhourtemp)) {
                        picker5.refreshByNewDisplayedValues(endminStr);
                        picker5.setValue(0);
                    } else if((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(starthourtemp)){
                        picker5.refreshByNewDisplayedValues(startminStr);
                        picker5.setValue(0);
                    }else{
                        picker5.refreshByNewDisplayedValues(minuteStr);
                        picker5.setValue(0);
                    }
                }
                break;
            case 4:
                // An hour change touches only the minute wheel. hourData1 is the current hour list
                // here, since nothing was refreshed before this test.
                if ((yearData1[picker1.getValue() - picker1.getMinValue()]).equals(year + "") && Integer.parseInt(monthData1[picker2.getValue() - picker2.getMinValue()]) == month && Integer.parseInt(dayData1[picker3.getValue() - picker3.getMinValue()]) == day && Integer.parseInt(hourData1[picker4.getValue() - picker4.getMinValue()]) == hour) {
                    picker5.refreshByNewDisplayedValues(minuStr);
                    picker5.setValue(0);
                } else {

                    if ((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(endhourtemp)) {
                        picker5.refreshByNewDisplayedValues(endminStr);
                        picker5.setValue(0);
                    } else if((hourData1[picker4.getValue() - picker4.getMinValue()]).equals(starthourtemp)){
                        picker5.refreshByNewDisplayedValues(startminStr);
                        picker5.setValue(0);
                    }else{
                        picker5.refreshByNewDisplayedValues(minuteStr);
                        picker5.setValue(0);
                    }
                }
                break;

        }

    }

    /**
     * For any year other than the earliest one, replaces the month wheel with the single entry 01
     * at index 0. For the earliest year, it leaves the wheel unchanged.
     */
    private void changeMonth(NumberPickerView mothview, Integer valueOf) {
        if(valueOf != year){
            List<String> list = new ArrayList<>();
            list.add(getPrefixZeroStrByNum(1));
            mothview.refreshByNewDisplayedValues(list.toArray(new String[list.size()]));
            mothview.setValue(0);

        }
    }

    /**
     * dayStr is reloaded for the given month's length, but the wheel's content depends only on
     * whether the given year and month equal the earliest ones. A match gives dayAftercalculation;
     * anything else gives 01 up to the remainder of the window.
     */
    public void changeDay(NumberPickerView dayview, int year, int month) {
        switch (getNewDay(year, month)) {
            case 28:
                dayStr = getContext().getResources().getStringArray(R.array.day_display28);
                break;
            case 29:
                dayStr = getContext().getResources().getStringArray(R.array.day_display29);
                break;
            case 30:
                dayStr = getContext().getResources().getStringArray(R.array.day_display30);
                break;
            case 31:
                dayStr = getContext().getResources().getStringArray(R.array.day_display);
                break;
        }
        if (year == this.year && (this.month) == month) {
            dayview.refreshByNewDisplayedValues(dayAftercalculation);
            dayview.setValue(0);
        } else {
            // 下个月只显示剩余的可选天数
            int sub = interval_day - dayAftercalculation.length;
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= sub; i++) {
                list.add(getPrefixZeroStrByNum(i));
            }
            dayview.refreshByNewDisplayedValues(list.toArray(new String[list.size()]));
            dayview.setValue(0);
        }
    }

    /**
     * Pads numbers below 10 with one zero: 4 gives "04", while 12 stays "12".
     */
    public String getPrefixZeroStrByNum(int num) {
        if ((num) < 10) {
            return "0" + (num);
        } else {
            return (num) + "";
        }
    }

    /**
     * Calendar months are zero-based, hence month - 1; e.g. month 2 in a leap year gives 29.
     */
    public int getNewDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DATE); //该月的最大天数
    }

    /**
     * Shows all months, limits the range to min through max, and selects the entry whose text
     * equals the earliest month written as plain decimal. E.g. month 3 matches "3" but not "03";
     * if nothing matches, the selection is left unchanged.
     */
    public void setData(NumberPickerView view, int min, int max) {
        view.setDisplayedValues(monthStr);
        view.setMinValue(min);
        view.setMaxValue(max);
        for (int i = 0; i < monthStr.length; i++) {
            if (monthStr[i].equals(String.valueOf(month))) {
                view.setValue(i);
            }
        }
    }

    private void resetPicker() {
    }

    /**
     * Must be called before the confirm button is pressed: onClick writes the chosen time into
     * this view and, if the request fails, puts the previous text back.
     */
    public void setTextandTime(TextView textandTime) {
        this.textView = textandTime;
    }
}
