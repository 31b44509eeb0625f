/*
 * A single date page with three wheels for year, month and day, reporting its current choice to a
 * DateTimePickerFragment listener together with its slot index. setDate fills the year wheel with
 * a range centred on the given date and the month wheel with twelve entries. It then fills the day
 * wheel with the day count of the selected year and month, selects the matching positions and
 * reports the display string once. After that, onItemSelected rebuilds the day list whenever the
 * year or month wheel changes and reports again. getChooseDate returns the last display string,
 * and getTimeDate builds a machine-readable string straight from the wheel positions. The listener
 * is called with no null check, so pages should be made through newInstance.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.view.View;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.DateInfoBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker.WheelPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DateFragment extends BaseFragment implements WheelPicker.OnItemSelectedListener {

    private WheelPicker wp1;
    private WheelPicker wp2;
    private WheelPicker wp3;
    private Date date;
    private DateTimePickerFragment.onPickerSelectedListener listener;
    private int nowIndex;//当前对应的年份的下标
    /**
     * Slot this page reports under: the picker passes 0 for the start page and 1 for the end page.
     */
    private int index;
    /**
     * Null until setDate has run, which happens in initData.
     */
    private String chooseDate;

    /**
     * Only stores the arguments; the wheels are filled later, when initData calls setDate.
     */
    public static BaseFragment newInstance(Date date, DateTimePickerFragment.onPickerSelectedListener listener, int index) {
        DateFragment fragment = new DateFragment();
        fragment.date = date;
        fragment.listener = listener;
        fragment.index = index;
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_date_time, null);
        wp1 = (WheelPicker) view.findViewById(R.id.wp_1);
        wp2 = (WheelPicker) view.findViewById(R.id.wp_2);
        wp3 = (WheelPicker) view.findViewById(R.id.wp_3);

        wp1.setItemAlign(2);
        wp2.setItemAlign(0);
        wp3.setItemAlign(1);

        // 月、日循环滚动
        wp2.setCyclic(true);
        // Only the month and day wheels wrap around; the year wheel stops at the ends of its
        // range.
        wp3.setCyclic(true);
        return view;
    }

    @Override
    protected void initData() {
        setDate(date);
    }

    /**
     * 设置时间
     *
     * @param date 时间,为null就显示当前时间
     */
    public void setDate(Date date) {
        //显示的时间(显示哪个时间就滚动到哪个)
        if (date == null) {
            date = new Date();
        }
        this.date = date;
        wp1.setData(getOneData2(date));
        // nowIndex is set as a side effect of getOneData2 on the line above, so that call has to
        // come first.
        wp1.setSelectedItemPosition(nowIndex, false);
        wp2.setData(getTwoData2());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is 0-based like the month list, so the fourth month selects position 3.
        wp2.setSelectedItemPosition(c.get(Calendar.MONTH), false);
        // The year is read back from the selected wheel item's enData, and the month becomes
        // 1-based here because getThreeData2 expects 1 to 12.
        int year = Integer.parseInt(((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).enData);
        int month = wp2.getCurrentItemPosition() + 1;
        wp3.setData(getThreeData2(year, month));
        // Day of month is 1-based while positions are 0-based, so day 15 selects position 14.
        wp3.setSelectedItemPosition(c.get(Calendar.DAY_OF_MONTH) - 1, false);

        // The listeners are attached only after the initial positions are set.
        wp1.setOnItemSelectedListener(this);
        wp2.setOnItemSelectedListener(this);
        wp3.setOnItemSelectedListener(this);
        if (SPUtils.getLang() == Constants.LANGUAGE_CN) {
            // Chinese output joins each wheel item's toString in year, month, day order with no
            // separator; English uses day, month, year separated by spaces.
            chooseDate = String.format("%s%s%s", wp1.getData().get(wp1.getCurrentItemPosition()).toString(), wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp3.getData().get(wp3.getCurrentItemPosition()).toString());
        } else {
            chooseDate = String.format("%s %s %s", wp3.getData().get(wp3.getCurrentItemPosition()).toString(), wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp1.getData().get(wp1.getCurrentItemPosition()).toString());
        }

        listener.onSelected(chooseDate, index);
    }

    /**
     * wp1的数据,这个不需要和wp2,wp3联动
     *
     * @param date 作为中心的时间
     */

    private List getOneData2(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int currYear = c.get(Calendar.YEAR);

        List<DateInfoBean> list = new LinkedList();
        // Covers 35 years, from three before the centre year to 31 after it; the centre year is
        // always added fourth, so nowIndex ends up as 3.
        for (int i = currYear - 3; i <= currYear + 31; i++) {
            DateInfoBean dateInfoBean = new DateInfoBean();
            dateInfoBean.cnData = i + "年";
            dateInfoBean.enData = i + "";
            if (i == currYear) {
                nowIndex = list.size();
            }
            list.add(dateInfoBean);
        }
        return list;
    }

    /**
     * wp2的数据,12个月
     */
    private List getTwoData2() {
        List<DateInfoBean> list = new LinkedList<>();
        for (int i = 0; i < 12; i++) {
            DateInfoBean dateInfoBean = new DateInfoBean();
            dateInfoBean.cnData = (i + 1) + "月";
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set so that a current day such as the 31st cannot roll a shorter month into
            // the next one, which would give the wrong abbreviation.
            calendar.set(calendar.get(Calendar.YEAR), i, 1);
            // Date.toString starts with the weekday, a space and a three-letter month, so
            // characters 4 to 6 are the month abbreviation.
            dateInfoBean.enData = calendar.getTime().toString().substring(4, 7);
            list.add(dateInfoBean);
        }
        return list;
    }

    /**
     * 通过年月来获得天数wp3
     *
     * @param year  年
     * @param month 月
     */
    private List getThreeData2(int year, int month) {
        List<DateInfoBean> list = new LinkedList<>();
        Calendar c = Calendar.getInstance();
        // month从1开始，设为下个月1号再减一天即得本月天数
        c.set(year, month, 1);
        // For month 2 in a leap year, set(year, 2, 1) is March 1, and going back one day gives
        // February 29, so all is 29.
        c.add(Calendar.DAY_OF_MONTH, -1);
        int all = c.get(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= all; i++) {
            DateInfoBean dateInfoBean = new DateInfoBean();
            dateInfoBean.enData = i + "";
            dateInfoBean.cnData = i + "日";
            list.add(dateInfoBean);
        }
        return list;
    }


    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
        // A change on the day wheel leaves the day list as it is; only a year or month change
        // rebuilds it, because the month length may differ.
        if (wheelPicker == wp1 || wheelPicker == wp2) {
            int year = Integer.parseInt(((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).enData);
            int month = wp2.getCurrentItemPosition() + 1;
            wp3.setData(getThreeData2(year, month));
        }
        if (SPUtils.getLang() == Constants.LANGUAGE_CN) {
            chooseDate = String.format("%s%s%s", wp1.getData().get(wp1.getCurrentItemPosition()).toString(), wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp3.getData().get(wp3.getCurrentItemPosition()).toString());
        } else {
            chooseDate = String.format("%s %s %s", wp3.getData().get(wp3.getCurrentItemPosition()).toString(), wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp1.getData().get(wp1.getCurrentItemPosition()).toString());
        }
        listener.onSelected(chooseDate, index);
    }

    public String getChooseDate() {
        return chooseDate;
    }

    /**
     * 按 年-月-日 00:00:00 的格式返回时间
     */
    public String getTimeDate() {
        // Month and day are not zero-padded: month position 2 and day position 4 give "-3-5".
        String s = ((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).enData
                + "-" + (wp2.getCurrentItemPosition() + 1)
                + "-" + (wp3.getCurrentItemPosition() + 1) + " 00:00:00";
        return s;
    }

    @Override
    public void load() {

    }
}
