/*
 * Parses SRT or WebVTT subtitle text into a static list of cues with start and end times in
 * milliseconds, and shows the cue for a player's current position in a TextView. parseSrt gathers
 * the non-blank lines that are neither numeric nor contain "WEBVTT" into a buffer joined with "@".
 * Each blank line, numeric line or end of input turns that buffer into a cue, with the first part
 * as its timing line and the rest as its text. srtList and lastEndTime are static state shared by
 * both methods, so parseSrt must run before showSRT, and each new parse replaces the previous
 * subtitles.
 */
package io.dcloud.h592cfd6d.hmm.utils.videoUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SrtParser {
    public static ArrayList<SRT> srtList;
    public static int lastEndTime;
    public static void parseSrt(Context context, InputStream inputStream) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer srtStringBuffer = new StringBuffer();
            srtList = new ArrayList<SRT>();
            boolean eof = false;
            while (!eof) {
                line = bufferedReader.readLine();
                if (line == null) {
                    eof = true;
                    // Treating end of input as an empty line makes the last cue flush like any
                    // other.
                    line = "";
                }
                try {
                    // Numeric lines are cue counters; like blank lines, they end the cue collected
                    // so far.
                    if (!line.equals("") && !line.contains("WEBVTT") && !SystemUtil.isNumeric(line)) {
                        srtStringBuffer.append(line).append("@");
                    } else {
                        String srtString = srtStringBuffer.toString();
                        String[] strings = srtString.split("@");
                        // Fewer than two parts means there is no timing line plus text, e.g. an
                        // empty buffer splits to a single empty string.
                        if (strings.length < 2) {
                            //避免空字幕
                            srtStringBuffer.delete(0, srtStringBuffer.length());
                            continue;
                        }
                        SRT srt = new SRT();
                        String time = strings[0];
                        if (!SystemUtil.isNumeric(time.substring(0, 2))) {
                            srtStringBuffer.delete(0, srtStringBuffer.length());
                            continue;
                        }
                        // Fixed offsets expect "HH:MM:SS,mmm --> HH:MM:SS,mmm". The separator
                        // before the milliseconds is skipped, so ',' and '.' both work. A shorter
                        // line throws, the catch below drops the cue, and parsing continues.
                        int h = Integer.valueOf(time.substring(0, 2)).intValue();
                        int m = Integer.valueOf(time.substring(3, 5)).intValue();
                        int s = Integer.valueOf(time.substring(6, 8)).intValue();
                        int ms = Integer.valueOf(time.substring(9, 12)).intValue();
                        //开始时间
                        int beginTime = ms + (s + (m + (h * 60)) * 60) * 1000;
                        h = Integer.valueOf(time.substring(17, 19)).intValue();
                        m = Integer.valueOf(time.substring(20, 22)).intValue();
                        s = Integer.valueOf(time.substring(23, 25)).intValue();
                        ms = Integer.valueOf(time.substring(26, 29)).intValue();
                        //结束时间
                        int endTime = ms + (s + (m + (h * 60)) * 60) * 1000;
                        StringBuilder stringBuilder = new StringBuilder();
                        // The text lines are rejoined with newlines, and the trailing newline is
                        // cut off below.
                        for (int i = 1; i < strings.length; i++) {
                            stringBuilder.append(strings[i] + "\n");
                        }
                        srt.setBeginTime(beginTime);
                        srt.setEndTime(endTime);
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            String s1 = stringBuilder.substring(0, stringBuilder.length() - 1);
                            srt.setSrtBody(s1);
                        }else {
                            srt.setSrtBody("");
                        }
                        srtList.add(srt);
                        srtStringBuffer.delete(0, srtStringBuffer.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error while building a cue drops only that cue; the buffer is cleared so
                    // the next cue starts fresh.
                    srtStringBuffer.delete(0, srtStringBuffer.length());
                }
            }
            lastEndTime = 0;
            if (!srtList.isEmpty()) {
                // lastEndTime is the end time of the last cue in file order, and showSRT uses it
                // to hide subtitles past that point.
                lastEndTime = srtList.get(srtList.size() - 1).getEndTime();
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示字幕
     * @param mPlayer
     * @param mTvSrtShow
     */
    public static void showSRT(JZVideoPlayer mPlayer, TextView mTvSrtShow) {
        long currentPositionWhenPlaying = mPlayer.getCurrentPositionWhenPlaying();
        // Past the last cue's end there is nothing to show; with no cues parsed, lastEndTime is 0,
        // so any later position hides the view.
        if (currentPositionWhenPlaying > lastEndTime) {
            mTvSrtShow.setVisibility(View.GONE);
            return;
        }
        if (srtList == null ||srtList.size()==0 ) {
            mTvSrtShow.setVisibility(View.GONE);
            return;
        }
        int i = 0;
        for (; i < srtList.size(); i++) {
            SRT srt = srtList.get(i);
            // A linear scan with both ends inclusive; when cues overlap, the first one in the list
            // wins.
            if (currentPositionWhenPlaying >= srt.getBeginTime() && currentPositionWhenPlaying <= srt.getEndTime()) {
                mTvSrtShow.setVisibility(View.VISIBLE);
                mTvSrtShow.setText(srt.getSrtBody());
                break;
            }
        }
        // Reaching the end without a match means the position falls between cues, so the view is
        // hidden.
        if (i == srtList.size()){
            mTvSrtShow.setVisibility(View.GONE);
        }
    }
}
