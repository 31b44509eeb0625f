/*
 * Lists one content category, chosen by the "type" extra, in a RecyclerView that pages in more
 * items on load-more. onCreate reads the type and then calls initView, which builds the list, the
 * title bar and the language toggle, sets the title and starts the first loadData(false). loadData
 * sets the shared start offset from the current adapter size, or resets it to 0 after a language
 * change, and then dispatches to the fetcher for that type. News is a single POST. Share first
 * GETs video play counts, then POSTs for share items and merges the counts into them by group
 * video id. Each adapter is created on the first non-empty page; later pages replace its data when
 * start is 0 and append to it otherwise.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramVideoBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.net.CustomCallBack;
import io.dcloud.h592cfd6d.hmm.view.adapter.ProgramListAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.ProgramShareAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多详细
 * <p>
 * new 原文界面
 * <p>
 * share项目分享
 * <p>
 * insight 见解
 * <p>
 * company 商学院
 */

@Route(path = "/hmm/morelist")
public class MoreListDetailActivity extends BaseActivity {
  private RecyclerView rv_more_list_detail;
  private ProgramListAdapter programListAdapter;
  private SmartRefreshLayout sw_more_list;
  private TitleBuilder titleBuilder;
  /**
   * Taken from the extra and defaulting to NEWS; it selects both the title case in switchLanguage
   * and the fetcher in loadData.
   */
  private int type;
  private ProgramShareAdapter programShareAdapter;
  /**
   * Page size sent with every news and share request.
   */
  private int limit = 10;
  /**
   * Offset of the next page, written by loadData. getNewsList receives it as an argument, while
   * fromVideoProgramShare reads this field directly.
   */
  private int start = 0;
  public static final int NEWS = 0;
  public static final int SHARE = 1;
  public static final int INSIGHT_EN = 2;
  public static final int INSIGHT_CN = 3;
  /**
   * COMPANY has no case in switchLanguage, so no title text is set for it there.
   */
  public static final int COMPANY = 4;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setTransparentForImageView(this, null);
    setContentView(R.layout.activity_more_list_detail);
    Bundle extras = getIntent().getExtras();
    // getIntent().getExtras() is used without a null check, so the intent must carry an extras
    // bundle.
    type = extras.getInt("type", NEWS);
    initView();
  }

  private void initView() {
    rv_more_list_detail = (RecyclerView) findViewById(R.id.rv_more_list_detail);
    rv_more_list_detail.setLayoutManager(new LinearLayoutManager(this));
    sw_more_list = (SmartRefreshLayout) findViewById(R.id.sw_more_list);
    // Pull-to-refresh is turned off, so new pages arrive only through load-more at the bottom.
    sw_more_list.setEnableRefresh(false);
    StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
    //初始化标题接口
    titleBuilder = new TitleBuilder(this).setLeftIco(getString(R.string.icon_back))
        .type(1)
        .setMidIco(getString(R.string.icon_source));
    titleBuilder.setRightIcoListening(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The title is cleared before the language request. switchLanguage restores it once the
        // request reports back, and only for types that have a title case.
        titleBuilder.setTitleText("");
        LanguageUtil languageUtil = new LanguageUtil();
        languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
          @Override public void checkStatus(boolean isOk) {
            // Runs whether or not the language request succeeded, so the title cleared above is
            // restored either way.
            switchLanguage();
            if (isOk) {
              //切换语言后刷新数据
              loadData(true);
            }
          }
        });
        languageUtil.postLanguage(null);
      }
    });

    sw_more_list.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
      }
    });
    //改变语言状态
    switchLanguage();
    // On this first call both adapters are still null and albumChange is false, so start keeps its
    // initial 0.
    loadData(false);
  }

  private void switchLanguage() {
    int language = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
    //标题语言切换接口
    if (language == Constants.LANGUAGE_CN) {
      // The right icon shows the language currently stored, which doubles as the toggle button.
      titleBuilder.setRightIco(getString(R.string.icon_ch));
    } else {
      titleBuilder.setRightIco(getString(R.string.icon_en));
    }

    //内容语言切换接口
    switch (type) {
      case NEWS:
        titleBuilder.setTitleText(
            getString(language == Constants.LANGUAGE_EN ? R.string.home_news_label_en : R.string.home_news_label));
        break;
      case SHARE:
        titleBuilder.setTitleText(getString(
            language == Constants.LANGUAGE_EN ? R.string.home_program_share_label_en : R.string.home_program_share_label));
        break;
      case INSIGHT_EN:
        titleBuilder.setTitleText(getString(
            language == Constants.LANGUAGE_EN ? R.string.global_insight_title_en : R.string.global_insight_title));
        break;
      case INSIGHT_CN:
        titleBuilder.setTitleText(getString(
            language == Constants.LANGUAGE_EN ? R.string.china_insight_title_en : R.string.china_insight_title));
        break;
    }
  }

  /**
   * Worked trace for NEWS: after two pages of 10 items the adapter holds 20, so the next load-more
   * sends start=20. A language switch sends start=0, which makes the callback call setNewData
   * instead of addData.
   */
  public void loadData(boolean albumChange) {
    switch (type) {
      case NEWS:
        if (programListAdapter != null && !albumChange) {
          start = programListAdapter.getData().size();
        } else if (albumChange) {
          start = 0;
        }
        // The callback compares against the parameter start captured here, not the field, when it
        // chooses between replacing and appending.
        getNewsList(start, limit);
        break;
      case SHARE:
        if (programShareAdapter != null && !albumChange) {
          start = programShareAdapter.getData().size();
        } else if (albumChange) {
          start = 0;
        }
        getShareList();
        break;
      case INSIGHT_EN:
        getEnList();
        break;
      case INSIGHT_CN:
        getCnList();
        break;
      case COMPANY:
        getCompanyList();
        break;
    }
  }

  @Override public MWebView getWv() {
    return WebViewManager.getInstance().getmWebView();
  }

  @Override public String getLastPath() {
    return path;
  }

  @Override public String getLastTitle() {
    return titleBuilder.getText().getText().toString();
  }

  @Override public String getTitleText() {
    return titleBuilder.getText().getText().toString();
  }

  private void getNewsList(final int start, int limit) {
    // Its cache key gets a "1" suffix, which keeps it apart from the share request to the same URL
    // with the bare key. With REQUEST_FAILED_READ_CACHE, the cached body is used only when the
    // network call fails.
    OkGo.<String>post(Constants.API_PROGRAM_NEWS).headers("api-token", SPUtils.getToken())
        .params("type", 1)
        .params("start", start)
        .params("limit", limit)
        .cacheKey(Constants.API_PROGRAM_NEWS + 1)
        .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
        .execute(new CustomCallBack() {
          @Override public void onSuccess(Response<String> response) {
            boolean status = SystemUtil.getStatus(response.body());
            if (status) {
              final Gson gson = new Gson();
              ProgramsNewsBean programsNewsBean = gson.fromJson(SystemUtil.getJsData(response.body()),
                  ProgramsNewsBean.class);
              List<ProgramsNewsBean.ItemsBean> itemsBeanList = programsNewsBean.getItems();
              // An empty page leaves the adapter untouched, so the list keeps its current items.
              if (itemsBeanList.size() != 0) {
                if (programListAdapter == null) {
                  programListAdapter = new ProgramListAdapter(R.layout.item_list_program, itemsBeanList);
                  rv_more_list_detail.setAdapter(programListAdapter);
                } else {
                  if (start == 0) programListAdapter.setNewData(itemsBeanList);
                  else programListAdapter.addData(itemsBeanList);
                }
              }
            }
            // Ends the load-more animation after a 500 ms delay, and runs whether or not the
            // status was ok.
            sw_more_list.finishLoadMore(500);
          }

          @Override public void onError(Response<String> response) {
            super.onError(response);
            sw_more_list.finishLoadMore(false);
            netErrorMsg();
          }
        });
  }

  private void getShareList() {
    // Play counts are fetched first, served from cache before the network, so they can be merged
    // into the share items requested next.
    OkGo.<String>get(Constants.API_PROGRAM_VIDEO).headers("api-token", SPUtils.getToken())
        .cacheKey(Constants.API_PROGRAM_VIDEO)
        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
        .execute(new CustomCallBack() {
          @Override public void onSuccess(Response<String> response) {
            boolean status = SystemUtil.getStatus(response.body());
            if (status) {
              Gson gson = new Gson();
              Type type = new TypeToken<ArrayList<ProgramVideoBean>>() {
              }.getType();
              ArrayList<ProgramVideoBean> videoBeans = gson.fromJson(SystemUtil.getJsData(response.body()),
                  type);
              fromVideoProgramShare(videoBeans);
            } else {
              // A failed status ends load-more as failed, and the second request is never made.
              sw_more_list.finishLoadMore(false);
            }
          }

          @Override public void onError(Response<String> response) {
            sw_more_list.finishLoadMore(false);
            netErrorMsg();
          }
        });
  }

  private void fromVideoProgramShare(final ArrayList<ProgramVideoBean> videoBeans) {
    // Posts with type 2 and the same start and limit fields that loadData prepared; the cache key
    // has no suffix, unlike the news request.
    OkGo.<String>post(Constants.API_PROGRAM_NEWS).headers("api-token", SPUtils.getToken())
        .cacheKey(Constants.API_PROGRAM_NEWS)
        .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
        .params("type", 2)
        .params("start", start)
        .params("limit", limit)
        .execute(new CustomCallBack() {
          @Override public void onSuccess(Response<String> response) {
            boolean status = SystemUtil.getStatus(response.body());
            if (status) {
              Gson gson = new Gson();
              ProgramShareBean shareBean = gson.fromJson(SystemUtil.getJsData(response.body()),
                  ProgramShareBean.class);
              List<ProgramShareBean.ItemsBean> items = shareBean.getItems();
              if (items != null && items.size() != 0) {
                // Nested scan costing videos times items comparisons. Each item whose
                // group_video_id matches a video gets that video's play count and is marked
                // SINGLE, so a video with id 7 and count 120 sets count 120 on item 7. Items with
                // no match are left as parsed.
                for (int i = 0; i < videoBeans.size(); i++) {
                  for (int j = 0; j < items.size(); j++) {
                    if (videoBeans.get(i).getGroup_video_id() == items.get(j).getGroup_video_id()) {
                      items.get(j).setVideo_count(videoBeans.get(i).getPlayCount());
                      items.get(j).setItemType(ProgramShareBean.ItemsBean.SINGLE);
                    }
                  }
                }
                if (programShareAdapter == null) {
                  programShareAdapter = new ProgramShareAdapter(items);
                  rv_more_list_detail.setAdapter(programShareAdapter);
                } else {
                  if (start == 0) programShareAdapter.setNewData(items);
                  else programShareAdapter.addData(items);
                }
              }
            }
            // Ends load-more after 500 ms on every success path, including an empty page.
            sw_more_list.finishLoadMore(500);
          }

          // Only this second request's error is handled here; a failure of the play-count GET ends
          // load-more in getShareList instead.
          @Override public void onError(Response<String> response) {
            super.onError(response);
            sw_more_list.finishLoadMore(false);
            netErrorMsg();
          }
        });
  }

  private void getEnList() {

  }

  private void getCnList() {

  }

  private void getCompanyList() {

  }
}
