/*
 * Shows a reflection prompt built from a JSON string passed in the "path" intent extra and lets
 * the user type an answer to it. onCreate runs initView, initData and initListener in that order,
 * because the later two use the views and title bar that initView binds. initData parses the extra
 * with Gson into ReflectDataBean, fills the intro, title and question, and preloads any saved
 * answer. The save button is enabled only while the editor holds text, and both the delete icon
 * and a non-blank exit go through showMessageDialog with a numeric type.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ReflectDataBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

/**
 * 反思作业类
 */
@Deprecated
public class LearnPathReflectActivity extends BaseActivity {
  /**
   * Built in initView; getLastTitle and getTitleText read its current text, so they rely on
   * initView having run first.
   */
  private TitleBuilder titleBuilder;
  private TextView tv_reflect_des, tv_reflect_title;
  private EditText et_reflect_content;
  private TextView tv_reflect_save;
  private LinearLayout ll_edit_content;
  /**
   * Raw JSON from the "path" extra, kept as a field after it is parsed.
   */
  private String data;

  @Override public String getLastPath() {
    return path;
  }

  @Override public String getLastTitle() {
    return titleBuilder.getText().getText().toString();
  }

  @Override public String getTitleText() {
    return titleBuilder.getText().getText().toString();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnable(false);
    setContentView(R.layout.activity_reflect);
    SoftHideKeyBoardUtil.assistActivity(this);
    initView();
    initData();
    initListener();
  }

  private void initListener() {
    titleBuilder.setLeftTextListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mFinish();
      }
    }).setRightIcoListening(new View.OnClickListener() {
      @Override public void onClick(View v) {
        deleteData();
      }
    });
    tv_reflect_save.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        commitData();
      }
    });
    et_reflect_content.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Any character counts, so a field holding only " " enables save, while mFinish trims and
      // treats the same text as empty.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          tv_reflect_save.setEnabled(true);
        } else {
          tv_reflect_save.setEnabled(false);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  private void deleteData() {
    showMessageDialog(2);
  }

  private void initView() {
    StatusBarUtil.setTransparentForImageView(this, null);
    StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
    titleBuilder = new TitleBuilder(this).type(1);
    tv_reflect_des = (TextView) findViewById(R.id.tv_reflect_des);
    tv_reflect_title = (TextView) findViewById(R.id.tv_reflect_title);
    tv_reflect_save = (TextView) findViewById(R.id.tv_reflect_save);
    et_reflect_content = (EditText) findViewById(R.id.et_reflect_content);
    switchLanguage();
  }

  private void switchLanguage() {
    // Any stored flag other than LANGUAGE_CN, including the default, selects the English strings.
    int language = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
    if (language == Constants.LANGUAGE_CN) {
      titleBuilder.setLeftText(getString(R.string.share_dialog_cancel));
      et_reflect_content.setHint(getString(R.string.reflect_hint));
      tv_reflect_save.setText(getString(R.string.reflect_save));
    } else {
      titleBuilder.setLeftText(getString(R.string.share_dialog_cancel_en));
      et_reflect_content.setHint(getString(R.string.reflect_hint_en));
      tv_reflect_save.setText(getString(R.string.reflect_save_en));
    }
  }

  private void initData() {
    Intent intent = getIntent();
    data = intent.getStringExtra("path");
    intent.getExtras();
    Gson gson = new Gson();
    // The extra must hold a JSON object, since reflect is dereferenced on the next line without a
    // null check.
    ReflectDataBean reflect = gson.fromJson(data, ReflectDataBean.class);
    tv_reflect_des.setText(reflect.getIntro());
    titleBuilder.setTitleText(reflect.getTitle());
    // The editor is still empty at this point, so mFinish takes its direct-finish branch. The rest
    // of this method still runs afterwards.
    if (reflect.getQuestion() == null || TextUtils.isEmpty(reflect.getQuestion())) {
      mFinish();
    }
    tv_reflect_title.setText(reflect.getQuestion());
    if (reflect.getContent() != null && !TextUtils.isEmpty(reflect.getContent())) {
      titleBuilder.setRightIco(getString(R.string.icon_dele));
      et_reflect_content.setText(reflect.getContent());
      // The cursor goes to the trimmed length: for "abc  " (length 5) it lands at 3, before the
      // trailing spaces.
      et_reflect_content.setSelection(et_reflect_content.getText().toString().trim().length());
    }
  }

  @Override public void mFinish() {
    // Trimming makes whitespace-only input exit without a prompt; for example, "  " finishes at
    // once.
    if (TextUtils.isEmpty(et_reflect_content.getText().toString().trim())) {
      super.mFinish();
    } else if (et_reflect_content.getText().toString().trim().length() == 0) {
      super.mFinish();
    } else {
      // Type 1 means leaving with text; type 2 is used by deleteData.
      showMessageDialog(1);
    }
  }

  private void commitData() {
  }

  private void showMessageDialog(int type) {
    // Shows a short toast whose text ends with the type number.
    ToastHelper.getInstance().displayToastShort("未完成" + type, true);
  }

  /**
   * No web view belongs to this screen, so null is returned to the base class.
   */
  @Override public MWebView getWv() {
    return null;
  }
}
