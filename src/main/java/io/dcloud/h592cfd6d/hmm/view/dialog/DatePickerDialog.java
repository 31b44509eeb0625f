/*
 * Builds a modal date picker in one of two modes chosen by Builder.setType: a date-and-time mode
 * with a day wheel plus hour and five-minute wheels, and a date mode with separate year, month and
 * day wheels. Builder.create inflates the layout, fills the three WheelPickers and selects the
 * starting entries from setDate's Date or the current time. It also registers the Builder as every
 * wheel's selection listener, so onItemSelected can refresh the preview TextViews. The day list of
 * date-and-time mode lives in the static datas list, which initTodayData fills and getOneData
 * reuses across Builders. The positive button builds a string from the wheels, passes it to the
 * OnPositiveListener, then dismisses.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.DateInfoBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class DatePickerDialog extends Dialog {


    public DatePickerDialog(Context context) {
        super(context, R.style.VersionDetectionDialog);
    }

    public DatePickerDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Receives the picked value as text. In date mode it is year-month-day with unpadded numbers.
     * In date-and-time mode it is DateUtils.getDate2String of the day's timeStamp, a space, and
     * the hour:minute preview.
     */
    public interface OnPositiveListener {
        void onClick(String date);
    }

    /**
     * This list is shared by every dialog. Each initTodayData call appends to it, so getOneData
     * clears and rebuilds it only when it is empty or its "Today" entry is no longer the current
     * date. todayIndex is the position marked "Today" during that build.
     */
    private static LinkedList<DateInfoBean> datas = new LinkedList<>();
    private static int todayIndex = 0;

    /**
     * 获取当前年份前3年到后6年的日期
     */
    public static LinkedList initTodayData() {
        int maxDay = 0;

        Calendar instance = Calendar.getInstance();
        int nowYear = instance.get(Calendar.YEAR);
        for (int year = nowYear - 3; year <= nowYear + 6; year++) {
            for (int mouth = 1; mouth <= 12; mouth++) {
                // Calendar months are zero-based, so setting month index mouth (the next month)
                // and stepping back one day lands on the last day of month mouth. For mouth 2 in a
                // leap year this is the first of March minus one day, giving maxDay 29. For mouth
                // 12 the lenient Calendar rolls into January of the next year and yields 31.
                instance.set(year, mouth, 1);
                instance.add(Calendar.DATE, -1);

                maxDay = instance.get(Calendar.DAY_OF_MONTH);

                for (int day = 1; day <= maxDay; day++) {
                    DateInfoBean bean = new DateInfoBean();
                    StringBuilder stringBuilder = new StringBuilder();

                    // day1 is moved to the loop's day while day2 keeps the current moment; only
                    // year, month and day are compared, so the time of day carried over by
                    // getInstance does not matter.
                    Calendar day1 = Calendar.getInstance();
                    Calendar day2 = Calendar.getInstance();

                    day1.set(year, mouth - 1, day);

                    int year1 = day1.get(Calendar.YEAR);
                    int mouth1 = day1.get(Calendar.MONTH);
                    int day_1 = day1.get(Calendar.DAY_OF_MONTH);

                    int year2 = day2.get(Calendar.YEAR);
                    int mouth2 = day2.get(Calendar.MONTH);
                    int day_2 = day2.get(Calendar.DAY_OF_MONTH);

                    if (year1 == year2 && mouth1 == mouth2 && day_1 == day_2) {
                        bean.cnData = "今天";
                        bean.enData = "Today";
                        // Read before add, so todayIndex is exactly the index this bean ends up
                        // at.
                        todayIndex = datas.size();
                    } else {
                        // Other days get a month-day-weekday label in Chinese. In English they get
                        // weekday, day and the three-letter month, taken from characters 4 to 7 of
                        // Date.toString, whose fixed format starts with the weekday and month
                        // abbreviations.
                        bean.cnData = mouth + "月" + day + "日" + " " + DateUtils.getDayOfWeekCN(day1.get(Calendar.DAY_OF_WEEK), 1);

                        bean.enData = DateUtils.getDayOfWeekCN(day1.get(Calendar.DAY_OF_WEEK), 2) + " " + day + " " + day1.getTime().toString().substring(4, 7);
                    }

                    // timeStamp always holds the full year-month-day form, also for the Today
                    // entry; getOneData matches against it and onItemSelected shows it in tv_date.
                    bean.timeStamp = stringBuilder.append(year).append("年").append(mouth).append("月").append(day).append("日").toString();

                    bean.enTimeStamp = day + " " + day1.getTime().toString().substring(4, 7) + " " + year;
                    datas.add(bean);
                }
            }
        }
        return datas;
    }

    /**
     * Holds the configuration and views of a single dialog and doubles as the listener of all
     * three wheels. setType must come before create, since with the default type 0 create returns
     * null.
     */
    public static class Builder implements WheelPicker.OnItemSelectedListener {

        private Context context;
        private WheelPicker wp_1, wp_2, wp_3;
        private TextView tv_time, tv_date;
        private TextView tv_negative, tv_positive;
        private DatePickerDialog testDialog;
        private OnPositiveListener listener;

        private int type;
        /**
         * Public mutable statics used as the only two type values setType accepts.
         */
        public static int DATE_TIME = 1;
        public static int DATE = 2;

        /**
         * Position to preselect on the first wheel. getOneData or getOneData2 writes it as a side
         * effect, before it is read.
         */
        private int nowIndex = 0;
        private Date nowDate;

        /**
         * Set by setDate. In date-and-time mode it switches the starting hour and minute from a
         * rounded current time to the given Date's own values.
         */
        private boolean flag = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            if (type == DATE_TIME || type == DATE) {
                this.type = type;
            } else {
                // Any other value throws here, so an invalid type is reported when the Builder is
                // configured.
                throw new ArithmeticException("type is not found!");
            }
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDate(Date date) {
            this.nowDate = date;
            flag = true;
            return this;
        }

        public DatePickerDialog create() {
            if (type == DATE_TIME) {
                return initDateTime();
            } else if (type == DATE) {
                return initDate();
            }
            return null;
        }


        /**
         * Year/month/day mode: wheel 1 holds years, wheel 2 the twelve months and wheel 3 the days
         * of the chosen month. The day list depends on the other two wheels, so it is built after
         * their selections are set.
         */
        private DatePickerDialog initDate() {
            testDialog = new DatePickerDialog(context, R.style.VersionDetectionDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_date_picker_dialog_2, null);
            wp_1 = view.findViewById(R.id.wp_1);
            wp_2 = view.findViewById(R.id.wp_2);
            wp_3 = view.findViewById(R.id.wp_3);
            tv_date = view.findViewById(R.id.tv_date);
            tv_negative = view.findViewById(R.id.tv_negative);
            tv_positive = view.findViewById(R.id.tv_positive);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testDialog.dismiss();
                }
            });

            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the positive button does nothing and the dialog stays
                    // open.
                    if (null != listener) {
                        DateInfoBean data_1 = (DateInfoBean) wp_1.getData().get(wp_1.getCurrentItemPosition());
                        StringBuilder sb = new StringBuilder();
                        // Adds 1 to the month and day positions because both wheels start at index
                        // 0. For example, month position 2 and day position 6 give "-3-7" after
                        // the year, unpadded.
                        sb.append(data_1.enData)
                                .append("-")
                                .append(1 + wp_2.getCurrentItemPosition())
                                .append("-")
                                .append(1 + wp_3.getCurrentItemPosition());
                        listener.onClick(sb.toString());
                        testDialog.dismiss();
                    }
                }
            });

            wp_1.setItemAlign(2);
            wp_2.setItemAlign(0);
            wp_3.setItemAlign(1);

            wp_2.setCyclic(true);
            wp_3.setCyclic(true);

            if (nowDate == null)
                nowDate = new Date();

            List<DateInfoBean> oneData2 = getOneData2();
            wp_1.setData(oneData2);
            // getOneData2 has just put the nowDate year at index 3, so this selects that year.
            wp_1.setSelectedItemPosition(nowIndex, false);

            wp_2.setData(getTwoData2());
            Calendar instance = Calendar.getInstance();
            instance.setTime(nowDate);
            // Calendar.MONTH is zero-based, matching the month wheel's positions directly.
            wp_2.setSelectedItemPosition(instance.get(Calendar.MONTH), false);

            DateInfoBean data1 = (DateInfoBean) wp_1.getData().get(wp_1.getCurrentItemPosition());

            // Reads the year back from the selected bean's enData and passes a one-based month,
            // the form getThreeData2 expects.
            wp_3.setData(getThreeData2(Integer.parseInt(data1.enData), wp_2.getCurrentItemPosition() + 1));
            // Selects the day of month minus one, because the day list starts at 1.
            wp_3.setSelectedItemPosition(instance.get(Calendar.DAY_OF_MONTH) - 1, false);

            wp_1.setOnItemSelectedListener(this);
            wp_2.setOnItemSelectedListener(this);
            wp_3.setOnItemSelectedListener(this);

            // The language flag falls back to English when unset. Chinese runs year, month and day
            // together; English shows day, month and year separated by spaces.
            int lang_datePick = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
            if (lang_datePick == Constants.LANGUAGE_CN) {
                tv_date.setText(String.format("%s%s%s",
                        wp_1.getData().get(wp_1.getCurrentItemPosition()).toString(),
                        wp_2.getData().get(wp_2.getCurrentItemPosition()).toString(),
                        wp_3.getData().get(wp_3.getCurrentItemPosition()).toString()));
                tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt));
                tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt));
            } else {
                tv_date.setText(String.format("%s %s %s",
                        wp_3.getData().get(wp_3.getCurrentItemPosition()).toString(),
                        wp_2.getData().get(wp_2.getCurrentItemPosition()).toString(),
                        wp_1.getData().get(wp_1.getCurrentItemPosition()).toString()));
                tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt_en));
                tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt_en));
            }

            testDialog.setCanceledOnTouchOutside(false);
            testDialog.setContentView(view);
            testDialog.getWindow().setWindowAnimations(R.style.detectionDialog_Animation);
            return testDialog;
        }

        /**
         * Date-and-time mode: wheel 1 holds the days from the shared datas list, wheel 2 the hour
         * strings of the WheelArrayClock resource, and wheel 3 minutes in five-minute steps.
         */
        private DatePickerDialog initDateTime() {
            testDialog = new DatePickerDialog(context, R.style.VersionDetectionDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_date_picker_dialog, null);
            wp_1 = (WheelPicker) view.findViewById(R.id.wp_1);
            wp_2 = (WheelPicker) view.findViewById(R.id.wp_2);
            wp_3 = (WheelPicker) view.findViewById(R.id.wp_3);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_negative = (TextView) view.findViewById(R.id.tv_negative);
            tv_positive = (TextView) view.findViewById(R.id.tv_positive);

            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testDialog.dismiss();
                }
            });

            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        DateInfoBean e1 = (DateInfoBean) wp_1.getData().get(wp_1.getCurrentItemPosition());
                        String dateTime = DateUtils.getDate2String(e1.timeStamp);
                        String time = tv_time.getText().toString();
                        listener.onClick(dateTime + " " + time);
                        testDialog.dismiss();
                    }
                }
            });

            wp_1.setItemAlign(2);
            wp_2.setItemAlign(0);
            wp_3.setItemAlign(1);

            if (nowDate == null)
                nowDate = new Date();

            wp_2.setCyclic(true);
            wp_3.setCyclic(true);

            List<DateInfoBean> oneData = getOneData();
            wp_1.setData(oneData);
            wp_1.setSelectedItemPosition(nowIndex, false);
            // tv_date shows the selected day's full timeStamp, the same text onItemSelected writes
            // later.
            tv_date.setText(oneData.get(wp_1.getCurrentItemPosition()).getTimeStamp());
            wp_1.setOnItemSelectedListener(this);

            /**
             * 两个默认就行了，这里需要设置两个wp_2,wp_3
             */
            wp_2.setData(Arrays.asList(context.getResources().getStringArray(R.array.WheelArrayClock)));
            // Without a given Date the start time rounds up to the next half hour, using the hour
            // directly as a wheel 2 position. At minute 10 the current hour stays and wheel 3
            // selects index 6, "30". At minute 40 the hour index moves up one and wheel 3 selects
            // index 0, "00". The modulo keeps hour plus one inside wheel 2's list.
            if (!flag) {
                int minute = DateUtils.getMinute(nowDate);
                wp_2.setSelectedItemPosition(minute >= 30 ? (1 + DateUtils.getHour(nowDate)) % wp_2.getData().size() : DateUtils.getHour(nowDate), false);
            } else {
                wp_2.setSelectedItemPosition(DateUtils.getHour(nowDate), false);
            }
            wp_2.setOnItemSelectedListener(this);

            wp_3.setData(getThreeData());
            if (!flag) {
                int minute = DateUtils.getMinute(nowDate);
                wp_3.setSelectedItemPosition(minute >= 30 ? 0 : 6, false);
            } else {
                // With a given Date the minute is floored to the five-minute grid: 47 divided by 5
                // gives index 9, the "45" entry.
                wp_3.setSelectedItemPosition(DateUtils.getMinute(nowDate) / 5, false);
            }
            wp_3.setOnItemSelectedListener(this);

            // The positive button sends tv_time's text, so tv_time must be filled here, before any
            // wheel scrolls.
            StringBuilder sb = new StringBuilder(wp_2.getData().get(wp_2.getCurrentItemPosition()).toString());
            tv_time.setText(sb.append(":").append(wp_3.getData().get(wp_3.getCurrentItemPosition()).toString()));

            int lang_datePick = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
            if (lang_datePick == Constants.LANGUAGE_CN) {
                tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt));
                tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt));
            } else {
                tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt_en));
                tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt_en));
            }

            testDialog.setCanceledOnTouchOutside(false);
            testDialog.setContentView(view);
            testDialog.getWindow().setWindowAnimations(R.style.detectionDialog_Animation);
            return testDialog;
        }

        /**
         * Returns twelve two-digit minute strings, 00 through 55 in steps of 5. Values below 10
         * get a leading zero, so index times 5 equals the minute shown.
         */
        private List getThreeData() {
            List data = new ArrayList<>();
            for (int i = 0; i < 60; i = i + 5) {
                if (i < 10) {
                    data.add("0" + i);
                } else {
                    data.add(i + "");
                }
            }
            return data;
        }

        /**
         * Takes a one-based month and gets the month length with the same
         * first-of-next-month-minus-one-day step as initTodayData, e.g. 28 or 29 for February
         * depending on the year. Each bean's enData is the bare number and cnData adds the day
         * suffix.
         */
        private List getThreeData2(int year, int mouth) {
            Calendar instance = Calendar.getInstance();
            instance.set(year, mouth, 1);
            instance.add(Calendar.DATE, -1);
            int maxDay = instance.get(Calendar.DAY_OF_MONTH);
            LinkedList data = new LinkedList();

            for (int i = 1; i <= maxDay; i++) {
                DateInfoBean bean = new DateInfoBean();
                bean.enData = i + "";
                bean.cnData = i + "日";
                data.add(bean);
            }
            return data;
        }

        /**
         * Month abbreviations come from Date.toString of the first of each month in the current
         * year. Setting day 1 keeps the month from rolling over when today's day number does not
         * exist in month i.
         */
        private List getTwoData2() {
            LinkedList data = new LinkedList();

            for (int i = 0; i < 12; i++) {
                DateInfoBean bean = new DateInfoBean();
                bean.cnData = i + 1 + "月";

                Calendar instance = Calendar.getInstance();
                int year = instance.get(Calendar.YEAR);
                instance.set(year, i, 1);
                bean.enData = instance.getTime().toString().substring(4, 7);
                data.add(bean);
            }
            return data;
        }

        /**
         * Reuses the shared datas only when it is non-empty and its Today entry still equals
         * DateUtils.getYmdDate of the present moment. Otherwise the list is cleared and rebuilt,
         * which also refreshes todayIndex.
         */
        private List getOneData() {
            LinkedList<DateInfoBean> data;
            if (datas.size() != 0 && datas.get(todayIndex).timeStamp.equals(DateUtils.getYmdDate(new Date()))) {
                data = datas;
            } else {
                //只需要获得当前时间的前面3年和后面6年就行了
                datas.clear();
                data = initTodayData();
            }

            // nowIndex becomes the entry whose timeStamp equals the setDate value. If that Date
            // lies outside the ten listed years, no entry matches and nowIndex keeps its earlier
            // value, 0 on a fresh Builder.
            if (flag) {
                String ymdDate = DateUtils.getYmdDate(nowDate);
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).timeStamp.equals(ymdDate)) {
                        nowIndex = i;
                        return data;
                    }
                }
            } else {
                // Without setDate the first wheel starts on the Today entry.
                nowIndex = todayIndex;
                return data;
            }
            return data;
        }

        /**
         * Lists 35 years, from three before the nowDate year to 31 after it, as year-suffixed and
         * plain-number beans. nowDate must already be non-null, and nowIndex always ends up 3.
         */
        private List getOneData2() {
            Calendar instance = Calendar.getInstance();
            instance.setTime(nowDate);
            int year = instance.get(Calendar.YEAR);

            LinkedList linkedList = new LinkedList<>();
            for (int i = year - 3; i <= year + 31; i++) {
                DateInfoBean bean = new DateInfoBean();
                bean.cnData = i + "年";
                bean.enData = String.valueOf(i);
                if (i == year)
                    nowIndex = linkedList.size();
                linkedList.add(bean);
            }
            return linkedList;
        }

        /**
         * Keeps the previews in step with the wheels. In date mode any change of year or month
         * rebuilds the day list, so its length follows the month: switching from January to
         * February shortens it from 31 entries to 28 or 29.
         */
        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            if (type == DATE_TIME) {
                if (picker == wp_1) {
                    DateInfoBean e = (DateInfoBean) data;
                    tv_date.setText(e.getTimeStamp());
                } else if (picker == wp_2 || picker == wp_3) {
                    tv_time.setText(String.format("%s:%s", wp_2.getData().get(wp_2.getCurrentItemPosition()).toString(),
                            wp_3.getData().get(wp_3.getCurrentItemPosition()).toString()));
                }
            } else if (type == DATE) {
                if (picker == wp_1 || picker == wp_2) {
                    DateInfoBean data1 = (DateInfoBean) wp_1.getData().get(wp_1.getCurrentItemPosition());

                    wp_3.setData(getThreeData2(Integer.parseInt(data1.enData), wp_2.getCurrentItemPosition() + 1));

                }

                int lang_datePick = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
                if (lang_datePick == Constants.LANGUAGE_CN) {
                    tv_date.setText(String.format("%s%s%s",
                            wp_1.getData().get(wp_1.getCurrentItemPosition()).toString(),
                            wp_2.getData().get(wp_2.getCurrentItemPosition()).toString(),
                            wp_3.getData().get(wp_3.getCurrentItemPosition()).toString()));
                } else {
                    tv_date.setText(String.format("%s %s %s",
                            wp_3.getData().get(wp_3.getCurrentItemPosition()).toString(),
                            wp_2.getData().get(wp_2.getCurrentItemPosition()).toString(),
                            wp_1.getData().get(wp_1.getCurrentItemPosition()).toString()));
                }
            }
        }
    }

}
