/*
 * Shows a fixed list of tutors read from the tutorConfig.json asset, grouped by first letter, with
 * a letter side bar for jumping and a search box in the list header. initData parses the asset,
 * tags each tutor with a letter, and sorts the list. It then builds a map from adapter position to
 * group letter and gives that map to a floating-bar decoration. Each change of the search text
 * filters the full list into a new one, which is sorted and regrouped the same way, refilling that
 * map, before it goes to the adapter. Tapping a tutor opens a detail dialog, and the title and
 * search hint follow the stored language flag.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.TutorBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.FloatingBarItemDecoration;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.PinyinUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.compare.PinyinComparator;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyMentorAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SideBar;
import io.dcloud.h592cfd6d.hmm.view.dialog.MentorDetailDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@Route(path = "/hmm/mymentor")
public class MyMentorActivity extends BaseActivity {
    private RecyclerView rv_my_mentor;
    private SideBar si_memtor;
    private TextView tv_mentor_dialog;
    private LinearLayoutManager manager;
    private MyMentorAdapter adapter;
    private TitleBuilder titleBuilder;
    private EditText et_mentor_search;
    /**
     * Inflated in initData; switchLanguage checks it for null because its first call comes before
     * initData.
     */
    private View headView;
    /**
     * Stored language flag read by switchLanguage; initHeadView also uses it to set the first
     * search hint.
     */
    private int lastLanguageFlag;
    private PinyinComparator pinyinComparator;
    /**
     * Maps a 1-based adapter position to the letter of the group that starts there. It is created
     * once and then cleared and refilled by preOperation.
     */
    private LinkedHashMap mHeaderList;
    /**
     * The full, sorted tutor list; searches build new filtered lists from it and leave it
     * unchanged.
     */
    private List<TutorBean> dataList;
    /**
     * Distinct group letters for the side bar, filled by fillData.
     */
    private ArrayList<String> hasPinYinList = new ArrayList<>();
    private MentorDetailDialog dialog;
    private LoadingLayout loading_mentor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mentor);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        // Runs while headView is still null, so only the title is set here; initHeadView sets the
        // first hint itself.
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initListener() {
        titleBuilder
                .setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title is blanked before the request. The callback calls
                        // switchLanguage whatever isSwitch is, which sets the title again.
                        titleBuilder.setTitleText("");
                        LanguageUtil languageUtil = new LanguageUtil();
                        languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                            @Override
                            public void checkStatus(boolean isSwitch) {
                                switchLanguage();
                            }
                        });
                        languageUtil.postLanguage(null);
                    }
                })
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinish();
                    }
                }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle roomBundle = new Bundle();
                roomBundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", roomBundle);
            }
        });

        si_memtor.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A -1 result is ignored, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    // 使用 manager 让列表跳转到某个指定位置并置顶
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void switchLanguage() {
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // Only LANGUAGE_CN picks the Chinese title and hint; every other flag value gets English.
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {
            titleBuilder.setRightIco(getString(R.string.icon_ch))
                    .setTitleText(getString(R.string.mentor_title));
            if (headView != null) {
                et_mentor_search.setHint(getString(R.string.memtor_head_search_hint));
            }
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en))
                    .setTitleText(getString(R.string.mentor_title_en));
            if (headView != null) {
                et_mentor_search.setHint(getString(R.string.memtor_head_search_hint_en));
            }
        }
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setMidIco(getString(R.string.icon_source));
        rv_my_mentor = findViewById(R.id.rv_my_mentor);
        si_memtor = findViewById(R.id.si_memtor);
        tv_mentor_dialog = findViewById(R.id.tv_mentor_dialog);
        si_memtor.setTextView(tv_mentor_dialog);
    }

    private void initData() {
        pinyinComparator = new PinyinComparator();
        List<TutorBean> data = getData();
        // A missing or unreadable asset gives null, and an empty one gives no rows. In either case
        // nothing below runs, so no adapter, layout manager, decoration or header view is created.
        if (data != null && data.size() != 0) {
            dataList = fillData(data);
            // The side bar lists every group letter in sorted order ("#" for names that do not
            // start with A to Z).
            Collections.sort(hasPinYinList);
            si_memtor.setSortBar(hasPinYinList);
            si_memtor.invalidate();
            Collections.sort(dataList, pinyinComparator);
            // Must run before the decoration is built below, because it creates mHeaderList, which
            // would otherwise still be null when passed in.
            preOperation(dataList);

            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_my_mentor.setLayoutManager(manager);

            rv_my_mentor.addItemDecoration(new FloatingBarItemDecoration(this, mHeaderList));
            adapter = new MyMentorAdapter(R.layout.item_my_mentor, dataList);

            headView = LayoutInflater.from(this).inflate(R.layout.layout_mentor_search_head, null);
            initHeadView();
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    dialog = new MentorDetailDialog(MyMentorActivity.this, (TutorBean) adapter.getItem(position));
                    dialog.show();
                }
            });
            // The header takes adapter position 0, which is why preOperation numbers the tutor
            // rows from 1.
            adapter.addHeaderView(headView);
            View view = new View(this);
            // A blank 64 dp footer leaves space below the last tutor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, JZUtils.dip2px(this, 64));
            view.setLayoutParams(params);
            adapter.addFooterView(view);
            rv_my_mentor.setAdapter(adapter);
        }
    }

    /**
     * 显示所有名字首字母在si_memtor中
     */
    private List<TutorBean> fillData(List<TutorBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // Takes the first character of the trimmed real name, upper-cased. A to Z keep their
            // letter; anything else, such as a digit or a Chinese character, becomes #. For
            // example, " anna " gives A.
            String pingyin = list.get(i).getRealname().trim().substring(0, 1).toUpperCase();
            if (pingyin.matches("[A-Z]")) {
                list.get(i).setLetters(pingyin.toUpperCase());
            } else {
                list.get(i).setLetters("#");
            }
            // Each letter is added only once, so the side bar shows no duplicates.
            if (!hasPinYinList.contains(list.get(i).getLetters())) {
                hasPinYinList.add(list.get(i).getLetters());
            }
        }
        return list;
    }

    private List<TutorBean> getData() {
        StringBuilder sb = new StringBuilder();
        // Each line is trimmed and joined with no separator before Gson parses the result.
        // Try-with-resources closes the reader and the stream.
        try (InputStream inputstream = getAssets().open("tutorConfig.json");
             BufferedReader bf = new BufferedReader(new InputStreamReader(inputstream))) {
            String line = null;
            while ((line = bf.readLine()) != null) {
                String line2 = line.trim();
                sb.append(line2);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<TutorBean>>() {
            }.getType();
            List<TutorBean> list = gson.fromJson(sb.toString(), type);
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initHeadView() {
        et_mentor_search = headView.findViewById(R.id.et_mentor_search);
        // As in switchLanguage, only flag 2 selects the Chinese hint; any other value gets the English one.
        if (lastLanguageFlag != Constants.LANGUAGE_CN) {
            et_mentor_search.setHint(getString(R.string.memtor_head_search_hint_en));
        } else {
            et_mentor_search.setHint(getString(R.string.memtor_head_search_hint));
        }
        IconView iv_mentor_search_icon = headView.findViewById(R.id.iv_mentor_icon);
        iv_mentor_search_icon.setFocusableInTouchMode(true);
        iv_mentor_search_icon.setFocusable(true);
        // Focus is moved onto the search icon, so the text field does not start focused when the
        // header appears.
        iv_mentor_search_icon.requestFocus();
        final IconView iv_mentor_search_clear = headView.findViewById(R.id.iv_mentor_search_clear);
        iv_mentor_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty value, which restores the
                // full list; the keyboard is then hidden.
                et_mentor_search.setText("");
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        et_mentor_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text, and the trimmed text is
                // filtered on every change.
                if (s.length() > 0) {
                    iv_mentor_search_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_mentor_search_clear.setVisibility(View.GONE);
                }
                String inputText = s.toString().trim();
                filterData(inputText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 实时筛选数据
     */
    private void filterData(String inputText) {
        List<TutorBean> filterDataList = new ArrayList<>();

        // Blank input copies the whole list.
        if (TextUtils.isEmpty(inputText) || inputText.equals("")) {
            filterDataList.addAll(dataList);
        } else {
            filterDataList.clear();
            for (TutorBean bean : dataList) {
                String tutorName = bean.getRealname();
                // A tutor matches if the input appears anywhere in the name exactly as typed, if
                // the name's first-spell string from PinyinUtils starts with it, or if the name
                // starts with it ignoring case. For example, "li" matches a name starting with
                // "Li" through the lower-case test.
                if (tutorName.indexOf(inputText) != -1
                        || PinyinUtils.getFirstSpell(tutorName).startsWith(inputText)
                        || tutorName.toLowerCase().startsWith(inputText.toLowerCase())
                        || tutorName.toUpperCase().startsWith(inputText.toUpperCase())
                ) {
                    filterDataList.add(bean);
                }
            }
        }
        // Sorting and regrouping the filtered rows keeps the header map in step with the rows the
        // adapter shows next.
        Collections.sort(filterDataList, pinyinComparator);
        preOperation(filterDataList);
        adapter.setNewData(filterDataList);
    }

    /*吸顶前期操作*/
    private void preOperation(List<TutorBean> data) {
        if (mHeaderList == null) {
            mHeaderList = new LinkedHashMap();
        }
        // The map is cleared and refilled in place, so the object handed to the decoration in
        // initData is the one that changes. An empty list leaves it empty.
        mHeaderList.clear();
        if (data.size() == 0) {
            return;
        }
        String startStr = data.get(0).getLetters();
        addHeaderToList(1, startStr);
        // Each row is compared with the one before it, and the 1-based position where a new letter
        // starts is recorded. Letters A, A, B, C, C give {1: A, 3: B, 4: C}.
        for (int i = 1; i < data.size(); i++) {
            String letter = data.get(i - 1).getLetters(); // 前一个item的首字母
            String letterII = data.get(i).getLetters(); //当前item的首字母
            if (!letter.equalsIgnoreCase(letterII)) { //如果不相同，添加到集合里 存放首字母 和 当前item位置index
                addHeaderToList(i + 1, data.get(i).getLetters());
            }
        }
    }

    private void addHeaderToList(int position, String header) {
        mHeaderList.put(position, header);
    }


    @Override
    public String getLastPath() {
        // Returns the inherited path field unchanged.
        return path;
    }

    @Override
    public String getLastTitle() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public MWebView getWv() {
        // This screen holds no MWebView, so null is returned.
        return null;
    }

}
