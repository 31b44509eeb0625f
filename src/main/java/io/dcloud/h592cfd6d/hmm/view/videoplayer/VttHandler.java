/*
 * Refreshes subtitles on message 0. It takes the player currently registered with the video
 * manager and, when that player and its subtitle view exist, lets SrtParser update the view; other
 * messages are ignored.
 */
package io.dcloud.h592cfd6d.hmm.view.videoplayer;

import android.os.Handler;
import android.os.Message;

import cn.jzvd.JZVideoPlayerManager;

import io.dcloud.h592cfd6d.hmm.utils.videoUtils.SrtParser;

public class VttHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            HmmVideoPlayer video = (HmmVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();
            if (video != null && video.tv_zimu != null) {
                SrtParser.showSRT(video, video.tv_zimu);
            }
        }
    }
}
