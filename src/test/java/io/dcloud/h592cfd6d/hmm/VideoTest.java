/*
 * Tests video playback: a player placed in a page through the JavaScript bridge, the video screen
 * a page starts, the five-minute report, and SrtParser reading subtitle files. @Before logs in
 * through SourceTest.logIn, keeping the token for direct API calls, and reports a connected Wi-Fi
 * network. video() fetches the videoPlay answer that a page would hand to the native side, so
 * setVideoView and toActivityWithData receive real data. playing() reads the URL the current
 * player was given, and SrtParser's static fields show which subtitles were read last.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import cn.jzvd.JZVideoPlayerManager;

import io.dcloud.h592cfd6d.hmm.utils.videoUtils.SRT;
import io.dcloud.h592cfd6d.hmm.utils.videoUtils.SrtParser;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.VideoActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.videoplayer.HmmVideoPlayer;

import java.io.FileInputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static io.dcloud.h592cfd6d.hmm.ApiServer.call;
import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.SourceTest.answer;
import static io.dcloud.h592cfd6d.hmm.SourceTest.bridge;
import static io.dcloud.h592cfd6d.hmm.SourceTest.countedSeconds;
import static io.dcloud.h592cfd6d.hmm.SourceTest.experienced;
import static io.dcloud.h592cfd6d.hmm.SourceTest.idle;
import static io.dcloud.h592cfd6d.hmm.SourceTest.logIn;
import static io.dcloud.h592cfd6d.hmm.SourceTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player in a page and the video screen: subtitles, definition switch, play count. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The login token, passed to call so video and playCount can ask the API directly.
     */
    private String token;

    @Before
    public void onWifi() throws Exception {
        token = logIn(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, of type TYPE_WIFI, subtype 0, available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page's part: the video's details as videoPlay answers them to the page. */
    private String video(int type, int id) throws Exception {
        // Asks videoPlay at definition 2 and keeps only the data object, as a JSON string.
        return new JSONObject(call("POST", "/20181219/api/home/videoPlay", "videoId=" + id + "&type=" + type + "&definition=2", token))
                .getJSONObject("data").toString();
    }

    private static String playing() {
        // Takes the first value of the current player's first data source map as the URL being
        // played.
        return ((Map<?, ?>) JZVideoPlayerManager.getCurrentJzvd().dataSourceObjects[0]).values().iterator().next().toString();
    }

    @Test
    public void anInsightVideoPlaysInThePageWithSubtitlesAndSwitchesDefinition() throws Exception {
        SourceActivity activity = open(SourceActivity.class, "/view?id=303&type=2");
        MWebView wv = activity.getWv();
        // The page reports it finished loading before it hands over the video.
        bridge(wv).pageFinish();
        bridge(wv).setVideoView(video(2, 303), "api/home/videoPlay", 2);
        idle();
        // The player asks for storage permission with request code 1; Robolectric does not answer
        // such requests, so the permissions are granted and the result delivered by hand.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        HmmVideoPlayer player = activity.webVieo;
        // The player is placed inside the page's WebView rather than on a separate screen.
        assertSame(wv.getWebView(), player.getParent());

        player.startButton.performClick();
        assertTrue(playing().endsWith("/static/web/v303.mp4?definition=2"));
        // Subtitles load after playback starts, so the single cue is waited for.
        ApiServer.waitFor(() -> SrtParser.srtList != null && SrtParser.srtList.size() == 1
                && "Feedback should be specific.".equals(SrtParser.srtList.get(0).getSrtBody()));

        // The HD control shows a popup of definitions; choosing hd_level_1 restarts the video at
        // definition 3.
        player.findViewById(R.id.iv_h_hd).performClick();
        PopupWindow choice = shadowOf(app).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.hd_level_1).performClick();
        ApiServer.waitFor(() -> playing().endsWith("/static/web/v303.mp4?definition=3"));
    }

    @Test
    public void aProgramVideoOpensTheVideoScreenWhichCountsThePlay() throws Exception {
        SourceActivity page = open(SourceActivity.class, "/videoinfo?id=71");
        String data = video(5, 71);
        // The page hands over the videoPlay data, the URL for definition changes, the video type
        // and id, with request code 0.
        bridge(page.getWv()).toActivityWithData("/hmm/video", SourceTest.HEAD + "/nativevideo?isAndroid=1",
                new JSONObject().put("data", data).put("hdurl", "api/home/videoPlay").put("videoType", 5).put("videoId", 71).toString(), 0);
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("videoType", 0));

        // Granted before setup so the video screen does not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Strategy in Two Minutes", activity.getTitleText());
        // Opening the screen reports a play, raising video 71's count from the 42 the Today feed
        // shows to 43; the count comes back through a request, so it is waited for.
        ApiServer.waitFor(() -> playCount() == 43);
        ApiServer.waitFor(() -> SrtParser.srtList != null && SrtParser.srtList.size() == 2);
        activity.findViewById(R.id.title_bar_left_ico).performClick();
        assertTrue(activity.isFinishing());

        // Without the video extras the screen finishes while it is being created.
        VideoActivity empty = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void fiveMinutesOfAVideoAreReportedWhenTheyAreReached() throws Exception {
        // The screen is started directly with the same extras a page would pass.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("data", video(5, 71)).putExtra("hdurl", "api/home/videoPlay")
                .putExtra("videoType", 5).putExtra("videoId", 71);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        MWebView wv = activity.getWv();
        bridge(wv).pageFinish();
        bridge(wv).pageFinish();
        idle();
        // The page answers with the statement to send once five minutes are reached.
        answer(wv, "{\"newStatement\":" + experienced("video-71") + "}");
        // After 299 counted seconds the statement carrying a PT5M duration is expected at the
        // server.
        countedSeconds(activity, 299);
        ApiServer.waitFor(() -> server.statements().contains("\"video-71\"}, \"result\": {\"duration\": \"PT5M\""));
    }

    /**
     * Returns -1 when the list has no video 71 or the request fails, so waitFor keeps asking.
     */
    private int playCount() {
        try {
            JSONArray videos = new JSONObject(call("GET", "/20181219/api/home/newslist/video", null, token)).getJSONArray("data");
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getInt("group_video_id") == 71) {
                    return videos.getJSONObject(i).getInt("playCount");
                }
            }
        } catch (Exception e) {
            // not answered yet
        }
        return -1;
    }

    @Test
    public void srtAndWebVttCuesAreReadWithTheirTimesInMilliseconds() throws Exception {
        // The path is relative to the working directory the tests run in.
        SrtParser.parseSrt(app, new FileInputStream("stubs/server/static/web/v71_cn.srt"));
        assertEquals(2, SrtParser.srtList.size());
        SRT second = SrtParser.srtList.get(1);
        // Times are in milliseconds: 62250 is 1 minute 2.25 seconds.
        assertEquals(62250, second.getBeginTime());
        assertEquals(65000, second.getEndTime());
        assertEquals("谢谢。", second.getSrtBody());
        // lastEndTime is the end of the last cue read, here the second one.
        assertEquals(65000, SrtParser.lastEndTime);
        // the last cue counts without a blank line after it
        SrtParser.parseSrt(app, new FileInputStream("stubs/server/static/web/v72_cn.srt"));
        assertEquals(2, SrtParser.srtList.size());
        assertEquals("谢谢。", SrtParser.srtList.get(1).getSrtBody());

        SrtParser.parseSrt(app, new FileInputStream("stubs/server/static/web/v71_en.vtt"));
        SRT first = SrtParser.srtList.get(0);
        assertEquals(1000, first.getBeginTime());
        assertEquals(4500, first.getEndTime());
        // A cue of two text lines keeps both, joined by a newline.
        assertEquals("Strategy is choosing\nwhat not to do.", first.getSrtBody());
    }
}
