/*
 * Shows a three-wheel year, month and day picker whose choices stop at today's date. The
 * constructors run init, which sets the layout, finds the wheels and buttons, attaches listeners
 * and fills the data in that order. Turning the year wheel rebuilds the month list, turning the
 * month wheel rebuilds the day list, and turning the day wheel records the chosen day. The confirm
 * button forwards to the listener given through setOnCommitClickListener, which then reads the
 * choice through getBirthday or the separate year, month and day getters.
 */
package com.miriren.softsky.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.wheel.OnWheelChangedListener;
import com.miriren.softsky.ui.custom.wheel.WheelView;
import com.miriren.softsky.ui.custom.wheel.adapters.ArrayWheelAdapter;
import com.miriren.softsky.user.utils.CalendarUtil;

/**
 * 生日选择对话框
 */
public class BirthdayPickerDialog extends Dialog implements
        OnWheelChangedListener, View.OnClickListener {
    /**
     * The selected values as text; the wheel callbacks keep these updated and the getters return
     * them.
     */
    protected String mCurrentYearName = "";
    protected String mCurrentMonthName = "";
    protected String mCurrentDayName = "";
    private WheelView mViewYear;
    private WheelView mViewMonth;
    private WheelView mViewDay;

    private Button mBtnConfirm;
    private Button mBtnCancel;
    private TextView tieltTxt1;
    private TextView tieltTxt2;
    private TextView tieltTxt3;

    /**
     * The current day list, kept so that onChanged can turn a day-wheel index into its text.
     */
    private String[] days;
    /**
     * The full month list; updateDays also maps month-wheel indexes through it, which works
     * because the shorter current-year list is a prefix of this one.
     */
    private String[] months = new String[]{"1", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "11", "12"};
    protected String[] mYearDatas;
    private View.OnClickListener listener;

    public BirthdayPickerDialog(Context context) {
        super(context);
        init();
    }

    public BirthdayPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public BirthdayPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Fills 40 years, newest first: with current year Y, index 0 is Y and index 39 is Y-39. The
     * selection is then set to today.
     */
    protected void initYearDatas(Context context) {
        CalendarUtil.getYear();
        mYearDatas = new String[40];
        for (int i = 39; i >= 0; i--) {
            mYearDatas[i] = (CalendarUtil.getYear() - i) + "";
        }
        mCurrentYearName = CalendarUtil.getYear() + "";
        mCurrentMonthName = CalendarUtil.getMonth() + "";
        mCurrentDayName = CalendarUtil.getDay() + "";

    }

    /**
     * Views must be found before listeners and data are set on them.
     */
    private void init() {
        setContentView(R.layout.dialog_addr_picker);
        setUpViews();
        setUpListener();
        setUpData();
    }

    private void setUpViews() {
        mViewYear = (WheelView) findViewById(R.id.id_province);
        mViewMonth = (WheelView) findViewById(R.id.id_city);
        mViewDay = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        tieltTxt1 = (TextView) findViewById(R.id.tieltTxt1);
        tieltTxt2 = (TextView) findViewById(R.id.tieltTxt2);
        tieltTxt3 = (TextView) findViewById(R.id.tieltTxt3);
        tieltTxt1.setText("年份");
        tieltTxt2.setText("月份");
        tieltTxt3.setText("日期");
    }

    private void setUpListener() {
        // 添加change事件
        mViewYear.addChangingListener(this);
        // 添加change事件
        mViewMonth.addChangingListener(this);
        // 添加change事件
        mViewDay.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void setUpData() {
        initYearDatas(getContext());
        ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(
                getContext(), mYearDatas);
        mViewYear.setViewAdapter(yearAdapter);
        mViewYear.setVisibleItems(5);
        mViewMonth.setVisibleItems(5);
        mViewDay.setVisibleItems(5);
        // Months are filled before days because updateDays reads the month wheel's current item.
        updateMonths();
        updateDays();
    }

    /**
     * Updates the month wheel
     */
    private void updateMonths() {
        // In the current year the month list stops at the current month, so month 5 gives 1 to 5;
        // any other year gets all 12 months.
        int index = mViewYear.getCurrentItem();
        mCurrentYearName = mYearDatas[index];

        String[] monthList;
        if (mCurrentYearName.equals(CalendarUtil.getYear() + "")) {
            monthList = new String[CalendarUtil.getMonth()];
            for (int i = 1; i <= CalendarUtil.getMonth(); i++) {
                monthList[i - 1] = i + "";
            }
        } else {
            monthList = months;
        }

        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
                getContext(), monthList);
        mViewMonth.setViewAdapter(cityAdapter);
        // Selection returns to the first month after every rebuild.
        mViewMonth.setCurrentItem(0);
    }

    /**
     * Updates the day wheel
     */
    private void updateDays() {
        // The month index is mapped through the full list; both lists start at "1" in order, so
        // index 2 gives "3".
        int index = mViewMonth.getCurrentItem();
        mCurrentMonthName = months[index];
        index = mViewYear.getCurrentItem();
        int year = Integer.valueOf(mYearDatas[index]);
        int month = Integer.valueOf(mCurrentMonthName);
        // Day count for the chosen year and month, taken from CalendarUtil.
        int maxDayInMonth = CalendarUtil.getDayOfYearAndMonth(year, month);
        String[] districtList;
        // For the current month the list ends at today, so day 17 gives 1 to 17; otherwise it runs
        // to the month's length, for example 1 to 30.
        if (mCurrentYearName.equals(CalendarUtil.getYear() + "") &&
                mCurrentMonthName.equals(CalendarUtil.getMonth() + "")) {
            districtList = new String[CalendarUtil.getDay()];
            for (int i = 1; i <= CalendarUtil.getDay(); i++) {
                districtList[i - 1] = i + "";
            }
        } else {
            districtList = new String[maxDayInMonth];
            for (int i = 0; i < maxDayInMonth; i++) {
                districtList[i] = (i + 1) + "";
            }
        }
        this.days = districtList;
        ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(
                getContext(), districtList);
        mViewDay.setViewAdapter(districtAdapter);
        mViewDay.setCurrentItem(0);
        // The day selection resets to "1" to match wheel item 0.
        mCurrentDayName = "1";
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewYear) {
            updateMonths();
        } else if (wheel == mViewMonth) {
            updateDays();
        } else if (wheel == mViewDay) {
            // newValue is the index into the list most recently built by updateDays.
            mCurrentDayName = days[newValue];
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onClick(mBtnConfirm);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void setOnCommitClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Parts are joined without zero padding, so March 7 of year Y gives "Y-3-7".
     */
    public String getBirthday() {
        String birthday = mCurrentYearName + "-" + mCurrentMonthName + "-" + mCurrentDayName;
        return birthday;
    }

    public String getBirthYear() {
        return mCurrentYearName;
    }

    public String getBirthMonth() {
        return mCurrentMonthName;
    }

    public String getBirthDay() {
        return mCurrentDayName;
    }
}
