/*
 * A dialog for choosing a start and an end value, shown as two pages in a ViewPager under a tab
 * strip; each page is a DateFragment or a TimeFragment depending on type. chooseArray holds the
 * display string for each slot, with 0 for start and 1 for end. Pages report through the private
 * listener, which stores only the value of the page on screen and shows it in tv_date. A tab click
 * or a swipe fills a still-empty slot from that page's current choice. Confirm requires slot 1 to
 * be filled, then collects getTimeDate from every page into a new array for positiveClick and
 * dismisses. newInstance supplies chooseArray, the starting page and type, and initView relies on
 * all three.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.BoldPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DateTimePickerFragment extends DialogFragment {

    /**
     * Values for type; any value other than DATE builds TimeFragment pages.
     */
    public static final int DATE = 1;
    public static final int TIME = 2;
    private MagicIndicator date_picker_tab;
    private ViewPager vp_date_picker;
    private TextView tv_negative;
    private TextView tv_positive;
    private Context context;
    private String[] sTitle = new String[]{"开始时间", "结束时间"};
    private String[] sTitle_en = new String[]{"Start", "End"};
    private List<String> datas;
    private MyThinkAdapter myThinkAdapter;
    private ArrayList<BaseFragment> baseFragments;
    /**
     * Holds the pages' display strings, not the getTimeDate format that confirm hands out.
     */
    private SparseArray<String> chooseArray = new SparseArray<>();//用来保存开始和结束时间
    private TextView tv_date;
    /**
     * Read once when the view is built; the error toast on confirm uses this stored value.
     */
    private int lastLanguageFlag;
    private int index;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.date_picker);
    }

    /**
     * @param chooseArray   已选的开始和结束时间
     * @param startPosition 当前选中第几个type标签
     * @param type          加载日期还是时间  DATE or TIME
     */
    public static DateTimePickerFragment newInstance(SparseArray<String> chooseArray, int startPosition, int type) {
        DateTimePickerFragment dialogFragment = new DateTimePickerFragment();
        // Cloned, so choices made in the dialog do not change the caller's array unless confirm
        // reports them.
        dialogFragment.chooseArray = chooseArray.clone();
        dialogFragment.index = startPosition;
        dialogFragment.type = type;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_datetime_picker_dialog, container, false);
        date_picker_tab = view.findViewById(R.id.date_picker_tab);
        vp_date_picker = view.findViewById(R.id.vp_date_picker);
        tv_date = view.findViewById(R.id.tv_date);
        tv_negative = view.findViewById(R.id.tv_negative);
        tv_positive = view.findViewById(R.id.tv_positive);
        initView();
        initListener();

        return view;
    }

    private void initView() {
        lastLanguageFlag = SPUtils.getLang();
//        语言标识 1英文，2中文
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            datas = Arrays.asList(sTitle_en);
        } else {
            datas = Arrays.asList(sTitle);
        }
        if (SPUtils.getLang() == Constants.LANGUAGE_CN) {
            tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt));
            tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt));
        } else {
            tv_negative.setText(context.getString(R.string.class_talk_delete_left_bt_en));
            tv_positive.setText(context.getString(R.string.class_talk_delete_right_bt_en));
        }
        baseFragments = new ArrayList<>();
        if (type == DATE) {
            // Each page starts from the value parsed out of its own slot; DateFragment.setDate
            // shows the current date when it gets null.
            baseFragments.add(DateFragment.newInstance(DateUtils.getFormatDate(chooseArray.get(0)), listener, 0));
            baseFragments.add(DateFragment.newInstance(DateUtils.getFormatDate(chooseArray.get(1)), listener, 1));
        } else {
            baseFragments.add(TimeFragment.newInstance(DateUtils.getFormatDate(chooseArray.get(0)), listener, 0));
            baseFragments.add(TimeFragment.newInstance(DateUtils.getFormatDate(chooseArray.get(1)), listener, 1));
        }

        // The child fragment manager ties the pages to this dialog rather than to the host
        // activity.
        myThinkAdapter = new MyThinkAdapter(getChildFragmentManager(), baseFragments);
        vp_date_picker.setAdapter(myThinkAdapter);
        final CommonNavigator commonNavigator = new CommonNavigator(context);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return datas == null ? 0 : datas.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BoldPagerTitleView titleView = new BoldPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#757575"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setText(datas.get(index));
                titleView.setTextSize(14f);
                // Padding values are in pixels, not dp.
                titleView.setPadding(0, 13, 0, 13);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_date_picker.setCurrentItem(index);
                        // Fills the slot from the page only when it is still empty; a value
                        // already stored is kept.
                        if (TextUtils.isEmpty(chooseArray.get(index))) {
                            if (type == DATE) {
                                DateFragment dateFragment = (DateFragment) myThinkAdapter.getItem(index);
                                chooseArray.put(index, dateFragment.getChooseDate());
                            } else {
                                TimeFragment timeFragment = (TimeFragment) myThinkAdapter.getItem(index);
                                chooseArray.put(index, timeFragment.getChooseDate());
                            }
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(context.getColor(R.color.red));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(JZUtils.dip2px(context, 4));
                linePagerIndicator.setYOffset(3);
                return linePagerIndicator;
            }
        });
        commonNavigator.setAdjustMode(true);

        date_picker_tab.setNavigator(commonNavigator);

        ViewPagerHelper.bind(date_picker_tab, vp_date_picker);
        // The page-change listener is added below, after this call, so selecting the starting page
        // here does not trigger onPageSelected.
        vp_date_picker.setCurrentItem(index, false);

        vp_date_picker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe shows the page's current choice and, like a tab click, stores it in
                // chooseArray when that slot is still empty.
                if (type == DATE) {
                    DateFragment dateFragment = (DateFragment) myThinkAdapter.getItem(i);
                    if (TextUtils.isEmpty(chooseArray.get(i))) {
                        chooseArray.put(i, dateFragment.getChooseDate());
                    }
                    tv_date.setText(dateFragment.getChooseDate());
                } else {
                    TimeFragment timeFragment = (TimeFragment) myThinkAdapter.getItem(i);
                    if (TextUtils.isEmpty(chooseArray.get(i))) {
                        chooseArray.put(i, timeFragment.getChooseDate());
                    }
                    tv_date.setText(timeFragment.getChooseDate());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 选择时候的时间返回
     */
    private onPickerSelectedListener listener = new onPickerSelectedListener() {
        @Override
        public void onSelected(String date, int index) {
            // Only the page on screen may write its slot. The neighbouring page that the ViewPager
            // builds in advance also reports during its setDate, and that report is ignored here.
            // Its slot is filled later by a tab click or a swipe.
            if (index == vp_date_picker.getCurrentItem()) {
                chooseArray.put(index, date);
            }
            // Always shows the current page's stored value, even when the report came from the
            // other page.
            tv_date.setText(chooseArray.get(vp_date_picker.getCurrentItem()));
        }
    };

    /**
     * Package-private, so only pages in this package, such as DateFragment and TimeFragment, can
     * report through it.
     */
    interface onPickerSelectedListener {
        void onSelected(String date, int index);
    }


    private void initListener() {
//        确定
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the end slot is checked; an empty start slot does not block confirmation.
                if (TextUtils.isEmpty(chooseArray.get(1))) {
                    ToastHelper.getInstance().displayToastCenterShort(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.error_no_end_time_en) : getString(R.string.error_no_end_time));
                    return;
                }
                if (positiveClick != null) {
                    SparseArray<String> array = new SparseArray<>();
                    // Builds the result from each page's getTimeDate, for example "Y-3-5 00:00:00"
                    // for a date page, not from the display strings in chooseArray.
                    for (int i = 0; i < baseFragments.size(); i++) {
                        if (type == DATE) {
                            DateFragment fragment = (DateFragment) baseFragments.get(i);
                            array.put(i, fragment.getTimeDate());
                        } else {
                            TimeFragment fragment = (TimeFragment) baseFragments.get(i);
                            array.put(i, fragment.getTimeDate());
                        }
                    }
                    positiveClick.onClick(array);
                }
                // Closes the dialog even when no positiveClick listener was set.
                dismiss();
            }
        });
//        取消
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnPositiveClick {
        void onClick(SparseArray<String> array);
    }

    /**
     * Stays null unless setOnPositiveClickListener is called; confirm then just closes the dialog.
     */
    private OnPositiveClick positiveClick;

    public void setOnPositiveClickListener(OnPositiveClick click) {
        this.positiveClick = click;
    }

}
