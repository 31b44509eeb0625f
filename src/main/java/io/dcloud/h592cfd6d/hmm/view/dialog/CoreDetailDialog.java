/*
 * A popup that loads the entries under one tag from the server and lists them below a header with
 * the tag's icon and name. Taps are passed back to the subclass through itemClick. Only the
 * constructor taking a CoreBean starts a load: init() sizes and styles the popup, sets up the list
 * and calls getCoreData(), and a successful response goes to flatData() to build the adapter. The
 * show methods dim the host Activity to half opacity and the dismiss listener set in init()
 * restores full opacity, so the host window's alpha follows whether the popup is open.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.CoreBean;
import io.dcloud.h592cfd6d.hmm.bean.CoreDetailBeanNew;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.RecycleViewDriver;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.net.CustomCallBack;
import io.dcloud.h592cfd6d.hmm.view.adapter.CoreDetailAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;

public abstract class CoreDetailDialog extends PopupWindow {
    /**
     * Set in init() and cast to Activity for dimming. It must be an Activity context, or the casts
     * in the show and dismiss paths throw.
     */
    private Context context;
    private RecyclerView rv_core_detail;
    /**
     * Null when an AttributeSet constructor is used, in which case no data is loaded.
     */
    private CoreBean bean;

    public CoreDetailDialog(Context context, CoreBean bean) {
        super(context);
        // The bean is assigned before init() because init() checks it to decide whether to fetch.
        this.bean = bean;
        init(context);
    }

    public CoreDetailDialog(Context contextthis, AttributeSet attrs) {
        super(contextthis, attrs);
        init(contextthis);
    }

    public CoreDetailDialog(Context contextf, AttributeSet attrs, int defStyleAttr) {
        super(contextf, attrs, defStyleAttr);
        init(contextf);
    }

    public CoreDetailDialog(Context contextf, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(contextf, attrs, defStyleAttr, defStyleRes);
        init(contextf);
    }

    /**
     * Called with an entry's source id and source type when an entry whose isShow() is true is
     * tapped.
     */
    public abstract void itemClick(int id,int type);

    private void init(Context contextf){
        this.context = contextf;
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        // Width is 80% of the screen width, truncated to int, e.g. 1080 px gives 864 px.
        setWidth((int) (DisplayUtils.getScreenWidth(context) * 0.8));
        // From Android P the status bar height is not subtracted; on older versions it is. For
        // example, screen 2340, status bar 72 and navigation bar 126 give 2214 from P and 2142
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setHeight(DisplayUtils.getScreenHeight(context) - DisplayUtils.getNavigationBarHeight(context));
        } else {
            setHeight(DisplayUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context) - DisplayUtils.getNavigationBarHeight(context));
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_core_detail, null);
        setContentView(view);

        rv_core_detail = view.findViewById(R.id.rv_core_detail);
        rv_core_detail.setLayoutManager(new LinearLayoutManager(context));
        rv_core_detail.addItemDecoration(new RecycleViewDriver(context,0,DisplayUtils.dp2px(context,1),Color.parseColor("#FFF5F5F5")));

        // Without a bean, the list stays empty because no adapter is ever set.
        if (bean != null) {
            getCoreData();
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });

    }

    private void getCoreData() {
        // The URL is also the cache key, so each tag id has its own cached response.
        // FIRST_CACHE_THEN_REQUEST lets OkGo answer from the cache and then from the network, and
        // the api-token header carries the token stored in SPUtils.
        GetRequest<String> request = OkGo.<String>get(Constants.API_NEW_SORT_SYSTEM_SOURCE + bean.getTag_id())  //请求方式和请求url
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheKey(Constants.API_NEW_SORT_SYSTEM_SOURCE + bean.getTag_id())
                .headers("api-token",SPUtils.getToken());
        request.execute(new CustomCallBack() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the full generic type
                // BaseBean<List<CoreDetailBeanNew>>, so Gson can build the nested list of beans.
                Type beanType = new TypeToken<BaseBean<List<CoreDetailBeanNew>>>() {

                }.getType();
                BaseBean<List<CoreDetailBeanNew>> baseBean = gson.fromJson(response.body(),beanType);
                // Only a response code of 1 fills the list. Any other code leaves whatever adapter
                // is already set, which is none on a first load.
                if(baseBean.getCode() == 1){
                    List<CoreDetailBeanNew> list = baseBean.getData();
                    flatData(list);
                }

            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                // Adds nothing to CustomCallBack's handling of a cached body; the list is built
                // here only in onSuccess.
                super.onCacheSuccess(response);
            }
        });
    }

    private void flatData(List<CoreDetailBeanNew> list) {
        // Each call builds a new adapter, header and footer, so a later successful response
        // replaces the whole list.
        CoreDetailAdapter adapter = new CoreDetailAdapter(R.layout.item_core_detail,list);

        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_core_detail_head, null);
        CircleImageView iv_core_detail_icon = headerView.findViewById(R.id.iv_core_detail_icon);
        TextView tv_core_detail_title = headerView.findViewById(R.id.tv_core_detail_title);

        // A blank footer 49 dp high adds space after the last entry.
        View footerView = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(context,49));
        footerView.setLayoutParams(layoutParams);

        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);

        rv_core_detail.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoreDetailBeanNew beanNew = (CoreDetailBeanNew) adapter.getItem(position);
                // Entries whose isShow() is false ignore taps.
                if(beanNew.isShow()){
                    itemClick(beanNew.getSource_id(),beanNew.getSource_type());
                }
            }
        });

        // An icon URL containing .svg has every .svg replaced by .png before loading, e.g. a/b.svg
        // becomes a/b.png. Other URLs load unchanged, with the insight cover as placeholder.
        Glide.with(context).load(bean.getTag_icon().contains(".svg")?bean.getTag_icon().replace(".svg",".png"):bean.getTag_icon()).placeholder(R.mipmap.insight_cover).into(iv_core_detail_icon);
        tv_core_detail_title.setText(bean.getTag_name());

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims the host Activity's window to half opacity after showing; the dismiss listener set
        // in init() sets it back to 1.0.
        super.showAtLocation(parent, gravity, x, y);
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Applies the same half-opacity dimming as showAtLocation for the anchored form.
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
