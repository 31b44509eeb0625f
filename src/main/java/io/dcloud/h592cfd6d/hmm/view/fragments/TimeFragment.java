/*
 * Picks a day, an hour and a minute on three wheels and reports the choice as a string "<day
 * timestamp> HH:MM" to a listener, tagged with this picker's index. The day wheel uses a static
 * list of one entry per day over ten years, which all instances share and rebuild only when its
 * "today" entry is out of date. initData runs setDate, which fills the wheels, selects the given
 * date or a rounded-up current time, and reports that first choice. Each later wheel change
 * reports the choice again from all three current positions.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.view.View;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.DateInfoBean;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TimeFragment extends BaseFragment implements WheelPicker.OnItemSelectedListener {
    private WheelPicker wp1, wp2, wp3;
    /**
     * Shared by every instance and filled only by initTodayData; todayIndex is the position of its
     * "Today" entry.
     */
    private static LinkedList<DateInfoBean> datas = new LinkedList<DateInfoBean>();
    private DateTimePickerFragment.onPickerSelectedListener listener;
    private Date date;
    private String chooseDate;
    /**
     * Passed back unchanged with each selection so the listener can tell which picker reported it.
     */
    private int index;
    /**
     * Day wheel position for the date shown; getOneData sets it, and it keeps its old value when
     * no day matches.
     */
    private int nowIndex;
    private static int todayIndex = 0;

    public static BaseFragment newInstance(Date date, DateTimePickerFragment.onPickerSelectedListener listener, int index) {
        TimeFragment fragment = new TimeFragment();
        fragment.date = date;
        fragment.listener = listener;
        fragment.index = index;
        return fragment;
    }

    @Override
    public void load() {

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
        // Hour and minute wheels wrap around; the day wheel does not.
        wp2.setCyclic(true);
        wp3.setCyclic(true);

        return view;
    }

    @Override
    protected void initData() {
        setDate(date);
    }

    private void setDate(Date date) {
        // A null date means a new pick, which is replaced by the current time and rounded up
        // below.
        boolean isNewDate = this.date == null;
        if (isNewDate) this.date = new Date();
        List list = getOneData();
        wp1.setData(list);
        wp1.setSelectedItemPosition(nowIndex, false);

        List data2 = Arrays.asList(mActivity.getResources().getStringArray(R.array.WheelArrayClock));
        wp2.setData(data2);
        if (isNewDate) {
            // A new date rounds up to the next half hour: 14:40 selects 15:00 and 14:10 selects
            // 14:30. The modulo wraps the hour, so 23:45 selects the first hour item of the next day.
            wp2.setSelectedItemPosition(DateUtils.getMinute(this.date) >= 30 ? (DateUtils.getHour(this.date) + 1) % wp2.getData().size() : DateUtils.getHour(this.date), false);
            // When rounding up passes the last hour item, the day wheel also moves one day ahead
            // of the current day.
            if (DateUtils.getMinute(this.date) >= 30 && DateUtils.getHour(this.date) + 1 >= wp2.getData().size())
                wp1.setSelectedItemPosition(nowIndex + 1, false);
        } else {
            wp2.setSelectedItemPosition(DateUtils.getHour(this.date), false);
        }

        wp3.setData(getThreeData());
        if (isNewDate) {
            // Minute index 0 is "00", used when rounding up to the next hour; index 6 is "30". An
            // existing date rounds down to five minutes, so 47 gives 47 / 5 = 9, which is "45".
            wp3.setSelectedItemPosition(DateUtils.getMinute(this.date) >= 30 ? 0 : 6, false);
        } else {
            wp3.setSelectedItemPosition(DateUtils.getMinute(this.date) / 5, false);
        }

        wp1.setOnItemSelectedListener(this);
        wp2.setOnItemSelectedListener(this);
        wp3.setOnItemSelectedListener(this);

        // The first choice is reported right away, so the listener has a value before the user
        // touches any wheel.
        chooseDate = ((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).getTimeStamp() + String.format(" %s:%s", wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp3.getData().get(wp3.getCurrentItemPosition()).toString());
        listener.onSelected(chooseDate, index);


    }

    /**
     * Twelve minute labels from "00" to "55" in steps of five, with single digits padded with a
     * leading zero.
     */
    private List getThreeData() {

        List<String> strings = new ArrayList<>();

        for (int i = 0; i < 60; i += 5) {

            strings.add(i < 10 ? "0" + i : i + "");
        }

        return strings;
    }

    private List getOneData() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.date);
        int year = calendar.get(Calendar.YEAR);
        int year1 = Calendar.getInstance().get(Calendar.YEAR);
        // Dates more than three years before the current year get no day list.
        if (year < year1 && year1 - year > 3)
            return null;

        // The shared list is built only while it is empty, because initTodayData appends without
        // clearing. A list whose "Today" entry is no longer the current date is cleared first.
        if (datas.size() != 0 && !datas.get(todayIndex).getTimeStamp().equals(DateUtils.getYmdDate(new Date())))
            datas.clear();
        LinkedList datas1 = datas.size() != 0 ? datas : initTodayData();
        // Days that DateUtils.getDaysDiff reports as one or more days away are searched by their
        // Y-M-D string; all others select today's entry.
        if (DateUtils.getDaysDiff(this.date, new Date()) >= 1) {

            String ymdDate = DateUtils.getYmdDate(this.date);

            // The search compares timestamps from the start of the list. If nothing matches,
            // nowIndex keeps its previous value.
            for (int i = 0; i < datas1.size(); i++) {

                if (((DateInfoBean) datas1.get(i)).getTimeStamp().equals(ymdDate)) {

                    nowIndex = i;
                    break;
                }
            }

        } else {

            nowIndex = todayIndex;
        }

        return datas1;
    }

    public String getChooseDate() {

        return chooseDate;
    }

    /**
     * Same choice as chooseDate, but the day is converted through DateUtils.getDate2String and
     * ":00" seconds are added.
     */
    public String getTimeDate() {

        return DateUtils.getDate2String(((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).getTimeStamp()) + String.format(" %s:%s", wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp3.getData().get(wp3.getCurrentItemPosition()).toString()) + ":00";
    }


    public static LinkedList initTodayData() {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // Adds one entry per day, from three years before to six years after the current year: ten
        // years in all. The list is static and only appended to; getOneData clears it once its
        // "today" entry is out of date.
        for (int year = currentYear - 3; year <= currentYear + 6; year++) {

            for (int j = 1; j <= 12; j++) {
                // Month is 0-based here, so setting month j to day 1 and stepping back one day
                // lands on the last day of month j. For j = 2, March 1 minus one day is February
                // 28 or 29. For j = 12 the lenient calendar rolls into next January, so the result
                // is December 31.
                calendar.set(year, j, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                for (int k = 1; k <= calendar.get(Calendar.DAY_OF_MONTH); k++) {

                    StringBuilder sb = new StringBuilder();
                    DateInfoBean infoBean = new DateInfoBean();
                    Calendar nowTime = Calendar.getInstance();
                    Calendar calendar1 = Calendar.getInstance();
                    // Built from a fresh calendar with the same 0-based month adjustment, so only
                    // year, month and day are compared with today below.
                    calendar1.set(year, j - 1, k);

                    if (calendar1.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)
                            && calendar1.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH)
                            && calendar1.get(Calendar.DAY_OF_MONTH) == nowTime.get(Calendar.DAY_OF_MONTH)
                    ) {

                        infoBean.cnData = "今天";
                        infoBean.enData = "Today";
                        // Set before the add, so it is the index this entry is about to get.
                        todayIndex = datas.size();
                    } else {
                        infoBean.cnData = j + "月" + k + "日 " + DateUtils.getDayOfWeekCN(calendar1.get(Calendar.DAY_OF_WEEK), 1);

                        infoBean.enData = DateUtils.getDayOfWeekCN(calendar1.get(Calendar.DAY_OF_WEEK), 2) + " "

                                + k + " " + calendar1.getTime().toString().substring(4, 7);
                    }
                    // The timestamp has no zero padding, so a day reads as year年month月day日. It is
                    // the string getOneData compares with DateUtils.getYmdDate.
                    infoBean.timeStamp = sb.append(year).append("年").append(j).append("月").append(k).append("日").toString();

                    infoBean.enTimeStamp = k + " " + calendar1.getTime().toString().substring(4, 7) + " " + year;
                    datas.add(infoBean);
                }
            }
        }
        return datas;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The choice is rebuilt from all three wheels' current positions, not from the data passed
        // in, so any wheel change reports the full date and time.
        chooseDate = ((DateInfoBean) wp1.getData().get(wp1.getCurrentItemPosition())).getTimeStamp() + String.format(" %s:%s", wp2.getData().get(wp2.getCurrentItemPosition()).toString(), wp3.getData().get(wp3.getCurrentItemPosition()).toString());
        listener.onSelected(chooseDate, index);
    }
}
