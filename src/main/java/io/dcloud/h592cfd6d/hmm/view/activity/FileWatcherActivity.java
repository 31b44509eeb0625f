/*
 * Shows a document passed in the intent extra "data" as JSON. The JSON is parsed into
 * FileOptionBean. Once both storage permissions are granted, the file is downloaded with
 * OkDownload into the HMM/document folder on external storage as title.suffix, with a progress bar
 * and a pause/continue toggle. When the download finishes, the file opens in the embedded
 * TbsReaderView, or goes to an external app through an ACTION_VIEW intent, and a repeating timer
 * starts. On leaving, mFinish may send a statement built from the "xapiContext" part of the same
 * JSON. The fields downloadTask, data and lastLang are shared by the listener, the dialogs and
 * mFinish.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.tencent.smtt.sdk.TbsReaderView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.FileOptionBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionSheetDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.AlertMsgDialog;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件查看界面
 */
@Route(path = "/hmm/file")
public class FileWatcherActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    /**
     * Created in initView and added to fill rl_file_watcher. The finished file is opened in it,
     * and onDestroy stops it.
     */
    private TbsReaderView mTbsReaderView;
    private TitleBuilder titleBuilder;
    /**
     * Ends with a separator, so showAppList can build the full file path as path plus the file
     * name. isInsideDocDir compares file names against the canonical form of this folder.
     */
    private String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "HMM"
            + File.separator + "document" + File.separator;
    /**
     * Created in downLoadFile and passed to the reader as "tempPath" when a file is opened.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private ImageView iv_file_type;
    private TextView tv_file_name;
    private TextView tv_file_s2p;
    private TextView tv_file_progress_name;
    private ProgressBar pr_file_progress_content;
    /**
     * The raw JSON is kept alongside the parsed bean because mFinish parses it again to read
     * "xapiContext".
     */
    private String extraData;
    private FileOptionBean data;
    private DownloadTask downloadTask;
    private RelativeLayout rl_file_watcher;
    /**
     * Read in switchLanguage from the "language_flag" preference, with English as the default.
     * Every label and dialog picks its English or Chinese string from this value.
     */
    private int lastLang;
    private AlertMsgDialog damagedDialog;
    private AlertMsgDialog exitDialog;
    private ActionSheetDialog chooseDialog;
    private AlertMsgDialog downErrorDiaolog;

    private DownloadListener myDownLoadListener = new DownloadListener("file") {
        @Override
        public void onStart(Progress progress) {
            // Closes the wait dialog that the continue click in initListener opens before
            // restarting the task.
            dismissWaitProgressDialog();
        }

        @Override
        public void onProgress(Progress progress) {
            //在这里拼接每一段的下载进度
            String currentSize;
            // Any value other than LANGUAGE_CN gets the English label. The text reads label + "("
            // + current + "/" + total + ")", with both sizes formatted by getPrintSize.
            if (lastLang == Constants.LANGUAGE_CN) {
                currentSize = getString(R.string.download_file_loading) + "(" + ClickUtils.getPrintSize(progress.currentSize) + "/";
            } else {
                currentSize = getString(R.string.download_file_loading_en) + "(" + ClickUtils.getPrintSize(progress.currentSize) + "/";
            }
            String totalSize = ClickUtils.getPrintSize(progress.totalSize) + ")";
            tv_file_progress_name.setText(currentSize + totalSize);
            // The fraction runs from 0 to 1 and is scaled to 0..100. The cast truncates, so 0.375
            // shows as 37.
            pr_file_progress_content.setProgress((int) (progress.fraction * 100));
        }

        @Override
        public void onError(Progress progress) {
            // Retry restarts the same task. Cancel removes the task and calls finish() directly,
            // which skips mFinish, so no exit prompt appears and no statement is sent.
            downErrorDiaolog = new AlertMsgDialog.Builder(FileWatcherActivity.this)
                    .setType(0)
                    .setTitle(lastLang == Constants.LANGUAGE_EN ? getString(R.string.reflect_msg_title_en) : getString(R.string.reflect_msg_title))
                    .setContent(lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_failed_en) : getString(R.string.download_file_failed))
                    .setOnYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadTask.restart();
                            downErrorDiaolog.dismiss();
                        }
                    }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_retry_en) : getString(R.string.download_file_retry))
                    .setOnNoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadTask.remove();
                            downErrorDiaolog.dismiss();
                            finish();
                        }
                    }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.changeinfo_left_en) : getString(R.string.changeinfo_left))
                    .create();
            downErrorDiaolog.show();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The right title icon appears only once the download has finished, so the "open with
            // another app" sheet is offered only for a complete file.
            titleBuilder.setRightIco("\ue6c9").setRightIcoListening(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog = new ActionSheetDialog(FileWatcherActivity.this).builder().setCancelable(true)
                            .setCancelText(lastLang == Constants.LANGUAGE_EN ? getString(R.string.changeinfo_left_en) : getString(R.string.changeinfo_left))
                            .setCanceledOnTouchOutside(true).addSheetItem(lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_open_third_en) : getString(R.string.download_file_open_third), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            showAppList();
                                        }
                                    });
                    chooseDialog.show();
                }
            });

            Bundle bundle = new Bundle();
            // The reader reads these two bundle keys: the downloaded file and its temporary
            // folder.
            bundle.putString("filePath", file.getPath());
            bundle.putString("tempPath", tbsReaderTemp);
            // preOpen checks the suffix to decide whether the embedded reader can display this
            // type. If it returns false, the file goes to an external app instead.
            boolean result = mTbsReaderView.preOpen(data.getFile_suffix(), false);
            if (result) {
                mTbsReaderView.openFile(bundle);
            } else {
                //无法预览时用其他应用打开
                showAppList();
            }
            // The task is taken out of the download manager only after the file has been handed
            // on. downloadTask still refers to it afterwards.
            downloadTask.remove();
            // Starts the repeating timer, but only once the file is available.
            startStatement();

        }

        @Override
        public void onRemove(Progress progress) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, so this page can't be dismissed by the side gesture.
        getSwipeBackLayout().setEnableGesture(false);
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.activity_file_watcher);
        // Must follow setContentView, because it looks up top_bar in the inflated layout.
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        // initView must run before initData, which writes into titleBuilder and the views.
        // switchLanguage runs before any task exists, so the toggle first shows the pause label.
        initView();
        switchLanguage();
        initData();
        initListener();
    }

    private void initView() {
        titleBuilder = new TitleBuilder(this).setLeftIco(getString(R.string.icon_back)).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        }).type(1);
        iv_file_type = findViewById(R.id.iv_file_type);
        tv_file_name = findViewById(R.id.tv_file_name);
        tv_file_s2p = findViewById(R.id.tv_file_s2p);
        tv_file_progress_name = findViewById(R.id.tv_file_progress_name);
        pr_file_progress_content = findViewById(R.id.pr_file_progress_content);
        rl_file_watcher = findViewById(R.id.rl_file_watcher);
        // The activity itself is passed as the reader's callback, so reader actions arrive in
        // onCallBackAction.
        mTbsReaderView = new TbsReaderView(this, this);
        rl_file_watcher.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        extraData = bundle.getString("data");
        data = new Gson().fromJson(extraData, FileOptionBean.class);
        // With no download URL the page closes at once. downloadTask is still null at this point,
        // so mFinish skips the exit prompt.
        if (TextUtils.isEmpty(data.getFile_path()) || "".equals(data.getFile_path())) {
            //没有下载路径直接返回
            mFinish();
            return;
        }
        // Matches by substring, and the first match wins, so "docx" gets the word icon and "xlsx"
        // the xls icon. Any other suffix keeps the launcher icon.
        int resId = R.mipmap.ic_launcher;
        if (data.getFile_suffix().contains("doc")) {
            //word
            resId = R.mipmap.ic_file_word;
        } else if (data.getFile_suffix().contains("ppt")) {
            //ppt
            resId = R.mipmap.ic_file_ppt;
        } else if (data.getFile_suffix().contains("xls")) {
            //xls
            resId = R.mipmap.ic_file_xls;
        } else if (data.getFile_suffix().contains("pdf")) {
            //pdf
            resId = R.mipmap.ic_file_pdf;
        }
        Glide.with(this).load(resId).into(iv_file_type);
        // Any exception while setting the title or starting the permission and download steps
        // closes the page through mFinish.
        try {
            titleBuilder.setTitleText(data.getTitle() + "." + data.getFile_suffix());
            tv_file_name.setText(data.getTitle() + "." + data.getFile_suffix());
            requestExPermission();
        } catch (Exception e) {
            mFinish();
        }
    }

    private void requestExPermission() {
        //申请permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, storage access must be granted at runtime. Older versions have it
            // from install and download straight away.
            showPermission(PERMISSIONS_EXTER, REQUEST_EXETER);
        } else {
            downLoadFile(0);
        }
    }

    private void showPermission(String[] permission, int requeset) {
        // Both write and read must already be granted to skip the request. Otherwise both are
        // requested together, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downLoadFile(0);
        } else {
            requestPermissions(permission,
                    requeset);
        }
    }

    /**
     * When i is 0, the task is saved in OkDownload's store before it starts. Every caller in this
     * class passes 0.
     */
    private void downLoadFile(int i) {
        File docDir = new File(path);
        if (!docDir.exists()) {
            docDir.mkdirs();
        }
        File userDir = new File(tbsReaderTemp);
        if (!userDir.exists()) {
            userDir.mkdir();
        }
        String fileName = data.getTitle() + "." + data.getFile_suffix();
        // The name comes from the passed-in title and is checked before any request is made. A
        // name that resolves outside the document folder closes the page.
        if (!isInsideDocDir(fileName)) {
            mFinish();
            return;
        }
        // 创建下载任务
        GetRequest<File> re = OkGo.get(data.getFile_path());
        // The task is keyed by the download URL and writes into path under title.suffix.
        downloadTask = OkDownload.request(data.getFile_path(), re)
                .folder(path)
                .fileName(fileName);
        if (i == 0) {
            downloadTask.save();
        }
        //注册监听并开始下载
        downloadTask.register(myDownLoadListener).start();
    }

    private boolean isInsideDocDir(String fileName) {
        try {
            // Canonical paths resolve ".." and links. Adding a separator to the base stops a
            // sibling such as "documentX" from passing the prefix test. For example, the title
            // "../a" with suffix "pdf" resolves to the HMM folder, so the check returns false. An
            // IOException also returns false.
            String base = new File(path).getCanonicalPath() + File.separator;
            return new File(path, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 切换语言
     */
    private void switchLanguage() {
        // Also used after each toggle click to refresh the toggle label.
        lastLang = SPUtils.getInt(this, "language_flag", Constants.LANGUAGE_EN);
        if (lastLang == Constants.LANGUAGE_EN) {
            // Status value 3 shows the continue label. Every other status, and no task at all,
            // shows the pause label.
            if (this.downloadTask != null && this.downloadTask.progress.status == 3) {
                //继续
                tv_file_s2p.setText(getString(R.string.download_file_continue_en));

            } else {
                //暂停
                tv_file_s2p.setText(getString(R.string.download_file_pause_en));
            }
        } else {
            if (this.downloadTask != null && this.downloadTask.progress.status == 3) {
                //继续
                tv_file_s2p.setText(getString(R.string.download_file_continue));
            } else {
                //暂停
                tv_file_s2p.setText(getString(R.string.download_file_pause));
            }
        }
    }

    private void initListener() {
        tv_file_s2p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading task is paused. A paused task restarts behind a wait dialog that
                // onStart closes. Other states only refresh the label.
                if (downloadTask != null && downloadTask.progress.status == Progress.LOADING) {
                    downloadTask.pause();
                } else if (downloadTask != null && downloadTask.progress.status == Progress.PAUSE) {
                    showWaitProgressDialog();
                    downloadTask.start();
                }
                switchLanguage();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXETER:
                // Only the first result is checked, which is the write permission, since both were
                // requested in one call.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downLoadFile(0);
                } else {
                    Toast.makeText(MyApplication.getInstance(),
                            getResources().getText(R.string.camera_permission),
                            Toast.LENGTH_SHORT).show();  // 不具有获取权限，需要进行权限申请
                    // Receives the same two-permission array that was requested.
                    checkPermissionRation(PERMISSIONS_EXTER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示下载文件损坏
     */
    private void showDamaged() {
        // Offers the same retry and cancel choices as the download error dialog. Cancel also calls
        // finish() directly and skips mFinish.
        damagedDialog = new AlertMsgDialog.Builder(this)
                .setType(0)
                .setTitle(lastLang == Constants.LANGUAGE_EN ? getString(R.string.reflect_msg_title_en) : getString(R.string.reflect_msg_title))
                .setContent(lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_damaged_en) : getString(R.string.download_file_damaged))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadTask.restart();
                        damagedDialog.dismiss();
                    }
                }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_retry_en) : getString(R.string.download_file_retry))
                .setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadTask.remove();
                        damagedDialog.dismiss();
                        finish();
                    }
                }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.changeinfo_left_en) : getString(R.string.changeinfo_left))
                .create();
        damagedDialog.show();
    }

    /**
     * 展示可用的应用
     */
    private void showAppList() {
        try {
            // Any exception below, including no app that can handle the intent, is caught and
            // shown as an "app not found" toast.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (downloadTask == null && downloadTask.progress.status != Progress.FINISH) {
                return;
            }
            String mimeSuffix = data.getFile_suffix();
            // Returns quietly, without a toast, when the name falls outside the document folder or
            // the file is missing.
            if (!isInsideDocDir(data.getTitle() + "." + mimeSuffix)) {
                return;
            }
            File file = new File(path + data.getTitle() + "." + mimeSuffix);
            if (!file.exists()) {
                return;
            }
            // 获取文件file的MIME类型
            String type = getMIMEType(file);
            Uri uri = null;
            // 设置intent的data和Type属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, file URIs can't be shared with other apps. A content URI from
                // the FileProvider with the authority package name + ".FileProvider" is used
                // instead, together with the read grant flag set above.
                uri = FileProvider.getUriForFile(MyApplication.getInstance(), MyApplication.getInstance().getPackageName() + ".FileProvider", file);
                intent.setDataAndType(uri, type);
            } else {
                uri = Uri.fromFile(file);
                // 设置intent的data和Type属性
                intent.setDataAndType(uri, type);
            }
            // 跳转
            startActivityForResult(intent, 1638);
        } catch (Exception e) {
            ToastHelper.getInstance().displayToastCenterShort(lastLang == Constants.LANGUAGE_CN ? getString(R.string.app_not_found) : getString(R.string.app_not_found_en));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the listener from reaching views of the destroyed page.
        super.onDestroy();
        //注销下载任务
        if (downloadTask != null) {
            downloadTask.unRegister(myDownLoadListener);
            downloadTask = null;
        }
        // The content is swapped to an empty layout before the reader is stopped.
        setContentView(R.layout.view_null);
        mTbsReaderView.onStop();
    }

    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
        action.intValue();
    }

    private static final int REQUEST_EXETER = 1;

    private static String[] PERMISSIONS_EXTER = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//读写权限

    private String getMIMEType(File file) {

        String type = "*/*";

        String fName = file.getName();

        //获取后缀名前的分隔符"."在fName中的位置。

        int dotIndex = fName.lastIndexOf(".");

        if (dotIndex < 0) {

            return type;

        }

        /* 获取文件的后缀名 */

        String end = fName.substring(dotIndex, fName.length()).toLowerCase();

        if (end == "") return type;

        //在MIME和文件类型的匹配表中找到对应的MIME类型。

        for (int i = 0; i < MIME_MapTable.length; i++) {
            // The loop has no break, so if a suffix were listed twice, the last entry would win.
            // All keys in the table differ.
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }

        return type;

    }

    /**
     * Each key includes the leading dot, because getMIMEType's substring starts at the dot.
     */
    private final String[][] MIME_MapTable = {

            //{后缀名，MIME类型}

            {".doc", "application/msword"},

            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},

            {".xls", "application/vnd.ms-excel"},

            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},

            {".pdf", "application/pdf"},

            {".ppt", "application/vnd.ms-powerpoint"},

            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
    };

    /**
     * 展示是否退出的提示框
     */
    private void showIfExit() {
        //在这里暂停下载进度
        downloadTask.pause();
        // Confirming closes the page with finish(), leaving the task paused. Staying starts the
        // same task again.
        exitDialog = new AlertMsgDialog.Builder(this)
                .setType(1)
                .setTitle(lastLang == Constants.LANGUAGE_EN ? getString(R.string.reflect_msg_title_en) : getString(R.string.reflect_msg_title))
                .setContent(lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_go_back_en) : getString(R.string.download_file_go_back))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        finish();
                    }
                }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_back_sure_en) : getString(R.string.download_file_back_sure))
                .setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        //表示继续下载，开始下载
                        downloadTask.start();
                    }
                }, lastLang == Constants.LANGUAGE_EN ? getString(R.string.download_file_back_stay_en) : getString(R.string.download_file_back_stay))
                .create();
        exitDialog.show();
    }

    private void startStatement() {
        // Only the first call creates and schedules a timer. Any earlier timer task is cancelled
        // before the new one runs immediately and then every 1000 ms.
        if (timer == null) {
            timer = new Timer();//定时器
            if (myTimerTask != null) {
                myTimerTask.cancel();//将原任务从队列中移除
                myTimerTask = null;
            }
            myTimerTask = new StatementTimer();
            timer.schedule(myTimerTask, 0, 1000);
            timerIsrun = true;
        }
    }

    @Override
    public void mFinish() {
        // While a download is running, leaving is turned into the exit prompt. In every other case
        // the task, if any, is removed before closing.
        if (downloadTask != null && downloadTask.progress.status == Progress.LOADING) {
            showIfExit();
            //在这里暂停下载进度
            downloadTask.pause();
            return;
        } else {
            if (downloadTask != null) {
                downloadTask.remove();
            }
        }
        // The statement is sent only when timeNum has reached 10. Below that the page simply
        // closes.
        if (timeNum >= 10) {
            //表示次数大于10次,上传已阅读数据
            try {
                JSONObject jsonObject = new JSONObject(extraData);
                // Without "xapiContext" there is nothing to build a statement from, so the page
                // closes right away.
                if (!jsonObject.has("xapiContext")) {
                    //不存在直接退出,防止一片空白
                    super.mFinish();
                    return;
                }
                JSONObject xapiContext = jsonObject.getJSONObject("xapiContext");
                JSONObject object = xapiContext.getJSONObject("object");
                JSONObject context = xapiContext.getJSONObject("context");
                JSONObject contextActivities = context.getJSONObject("contextActivities");
                JSONArray parent = contextActivities.getJSONArray("parent");
                JSONArray grouping = contextActivities.getJSONArray("grouping");
                // Only the first parent and grouping entries are used. An empty array, or any
                // missing key above, throws JSONException, and the page then closes without
                // sending.
                Object parentString = parent.get(0);
                Object groupingString = grouping.get(0);
                // Statement type 7 is built from the object plus the first parent and grouping
                // entries, and is sent with timeNum.
                String statementObjectUtils = new StatementObjectUtils.StatementBuilder()
                        .type(7).setObject(object.toString()).setParentData(parentString.toString())
                        .setGroupingData(groupingString.toString()).create();
                StatementHttpUtil.sendStatementData(statementObjectUtils, timeNum);
            } catch (JSONException e) {
                e.printStackTrace();
                super.mFinish();
                return;
            }
        }
        super.mFinish();
    }

    @Override
    public String getLastPath() {
        // This page has no web content, so this and the next three getters return null.
        return null;
    }

    @Override
    public MWebView getWv() {
        return null;
    }

    @Override
    public String getLastTitle() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
