/*
 * Turns one playback's ActLog into a single upload record. saveLog reads counters and Bundle
 * values from the log and joins them as pipe-separated key:value pairs into an ext string. It then
 * wraps that string in a LogRecord with the action code, a timestamp, a completion flag, the play
 * time and the media id. The record goes to LogUploader under the log's act name. Sub-log fields
 * come from walking VideoUrlUtils.URL_KEYS and keeping the keys mapped in SUB_LOG_KEYS.
 */
package com.weibo.saturn.video.logging;

import android.text.TextUtils;

import com.sina.weibo.logsdk.model.LogRecord;
import com.sina.weibo.logsdk.upload.LogUploader;
import com.sina.weibo.logsdk.utils.DateNetworkUtils;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.NetUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the video play log and uploads it.
 */

public class PlayLogSaver {
    private static String LOG_TAG = "VideoPlayLogSave";

    /**
     * Maps Bundle keys to the short names written after the sub_log_ prefix. Only keys found both
     * here and in VideoUrlUtils.URL_KEYS produce sub-log entries.
     */
    private static final Map<String, String> SUB_LOG_KEYS = new HashMap<String, String>();

    static {
        SUB_LOG_KEYS.put("video_firstframe_time", "firstframe_time");
        SUB_LOG_KEYS.put("video_firstframe_status", "firstframe_status");
        SUB_LOG_KEYS.put("video_quit_status", "quit_status");
        SUB_LOG_KEYS.put("video_start_play_time", "start_play_time");
        SUB_LOG_KEYS.put("video_valid_play_duration", "valid_play_duration");
    }

    public static void saveLog(ActLog actLog) {
        // A null log uploads nothing.
        if (actLog == null) return;

        StringBuilder tblSb = new StringBuilder();

        // Start time is read once here because it is written into ext and also added into
        // play_time below.
        Object startPlayTime = actLog.getValue("video_start_play_time");
        Object validPlayDuration = actLog.getValue("video_valid_play_duration");

        //先查找 firstframe_status quit_status firstframe_time valid_play_duration sub_log_用户自定义log
        tblSb.append("firstframe_status").append(":").append(actLog.getValue("video_firstframe_status"));
        tblSb.append("|");
        // A missing Bundle value is appended as the text null, for example quit_status:null, since
        // StringBuilder.append(Object) prints null.
        tblSb.append("quit_status").append(":").append(actLog.getValue("video_quit_status"));
        tblSb.append("|");
        tblSb.append("firstframe_time").append(":").append(actLog.getValue("video_firstframe_time"));
        tblSb.append("|");
        tblSb.append("valid_play_duration").append(":").append(validPlayDuration);
        tblSb.append("|");
        tblSb.append("startplay_time").append(":").append(startPlayTime);
        tblSb.append("|");

        tblSb.append("playduration").append(":").append(actLog.getLastPosition());
        tblSb.append("|");
        // isautoplay is always written as 0.
        tblSb.append("isautoplay").append(":").append(0);
        tblSb.append("|");
        tblSb.append("cache_type").append(":").append(actLog.getValue("video_cache_type"));
        tblSb.append("|");
        tblSb.append("download_size").append(":").append(actLog.getValue("video_download_size"));
        tblSb.append("|");
        tblSb.append("duration").append(":").append(actLog.getValue("video_duration"));
        tblSb.append("|");
        tblSb.append("bitrate").append(":").append(actLog.getValue("video_bitrate"));
        tblSb.append("|");
        tblSb.append("click_count").append(":").append(actLog.getPlayCount());
        tblSb.append("|");
        // is_click is 1 for any positive play count and 0 otherwise, so a count of 3 gives
        // click_count:3 and is_click:1.
        tblSb.append("is_click").append(":").append(actLog.getPlayCount() > 0 ? 1 : 0);
        tblSb.append("|");
        tblSb.append("pause_count").append(":").append(actLog.getStallCount());
        tblSb.append("|");
        tblSb.append("network").append(":").append(NetUtils.getNetworkType(ApolloApplication.getContext()));
        tblSb.append("|");
        int seekCount = 0;
        // seek_count is the size of the segments list, or 0 when the list is null.
        List<?> seekPositionList = actLog.getSegments();
        if (seekPositionList != null) {
            seekCount = seekPositionList.size();
        }
        tblSb.append("seek_count").append(":").append(seekCount);
        tblSb.append("|");

        // The stored value must be an Integer for this cast. Zero, negative or absent counts are
        // all reported as 1, so a missing value gives replay_count:1.
        int replayCount = actLog.getValue("video_replay_count") != null ? (int) actLog.getValue("video_replay_count") : 0;
        if (replayCount <= 0) {
            replayCount = 1;
        }
        tblSb.append("replay_count").append(":").append(replayCount);

        if (!TextUtils.isEmpty(actLog.recomInfo)) {

            tblSb.append("|");
            // recomInfo and the extra info are appended verbatim after a pipe, with no key of
            // their own.
            tblSb.append(actLog.recomInfo);
        }

        tblSb.append("|");
        tblSb.append("exit_on_play").append(":").append(0);

        if (!TextUtils.isEmpty(actLog.getExtraInfo())) {
            tblSb.append("|");
            tblSb.append(actLog.getExtraInfo());
        }

        // A mute state of -1 leaves the field out; any other value is written.
        if (actLog.getMuteState() != -1) {
            tblSb.append("|");
            tblSb.append("mute").append(":").append(actLog.getMuteState());
        }

        if (actLog.getValue("video_definition") != null) {
            tblSb.append("|");
            tblSb.append("definition").append(":").append(actLog.getValue("video_definition"));
        }

        // All five SUB_LOG_KEYS entries appear in URL_KEYS, so up to five sub-logs are written, in
        // URL_KEYS order. For example, a value under sub_log_video_quit_status is written as
        // sub_log_quit_status:<value>.
        for (String bundleKey : VideoUrlUtils.URL_KEYS) {
            if (SUB_LOG_KEYS.containsKey(bundleKey)) {
                String subLogKey = "sub_log_" + bundleKey;
                if (actLog != null && actLog.getValue(subLogKey) != null) {
                    Object obj = actLog.getValue(subLogKey);

                    subLogKey = "sub_log_" + SUB_LOG_KEYS.get(bundleKey);

                    tblSb.append("|");
                    tblSb.append(subLogKey).append(":").append(obj);
                }
            }
        }

        //上传log
        LogRecord logBody = new LogRecord();
        logBody.putString("ext", tblSb.toString());
        logBody.putString("act_code", "799");
        logBody.putString("time", DateNetworkUtils.format(new Date()));
        logBody.putInt("played_finish", actLog.isComplete() ? 1 : 0);
        int startTime = 0;
        if (startPlayTime != null) {
            // start_play_time must be stored as an Integer for this cast; absent means 0.
            startTime = (int) startPlayTime;
        }
        // play_time is the start time plus the last position, narrowed to int. For example, a
        // start of 1000 and a last position of 2500 give 3500.
        logBody.putInt("play_time", (int) (startTime + actLog.getLastPosition()));
        // oid and media_id both carry video_mediaid, which must be a String or absent, in which
        // case null is put.
        logBody.putString("oid", (String) actLog.getValue("video_mediaid"));
        logBody.putString("media_id", (String) actLog.getValue("video_mediaid"));
        LogUploader.upload(actLog.getAct(), logBody, true);
    }
}
