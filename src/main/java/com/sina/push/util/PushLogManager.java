/*
 * Records push connection stats. It builds JSON from a ConnectionStats, forwards it as a string
 * map to a logging helper found by reflection, and writes it into a per-user log directory on
 * external storage. File work is queued on one static single-thread executor, so the task classes
 * run one at a time in submission order. resolveLogFile gates every file write: it needs an SD
 * card, a positive uid, a directory under 3 MB, and an app id, gdid and uid set in preferences.
 * Performance records use the same reflective helper, but only when PushUtils.isUid1004 holds.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushLogManager {

    private static PushLogManager instance;
    private Context context;
    private static boolean initialized;
    private static boolean enabled = true;
    /**
     * Static and single-threaded, so tasks from every enqueue method run one at a time in the
     * order they were queued.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    Object lock = new Object();

    private PreferenceUtil preferenceUtil;

    /**
     * Keeps the context exactly as given; PreferenceUtil supplies the uid, app id, gdid and uuid
     * used by every later check.
     */
    private PushLogManager(Context context) {
        this.context = context;
        preferenceUtil = PreferenceUtil.getInstance(context);
    }

    /**
     * Synchronized lazy creation; contexts passed after the first call are ignored.
     */
    public static synchronized PushLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushLogManager(context);
        }
        return instance;
    }

    /**
     * Builds a per-user directory named by the MD5 hex of the uid, so uid 42 gives
     * "/sina/weibo/.log/" + md5Hex("42") + "/". A uid of 0 or less gives null, which turns file
     * logging off.
     */
    private String getLogDirSuffix() {
        if (preferenceUtil.getUid() > 0) {
            return "/sina/weibo/.log/" + Md5Util.md5Hex(String.valueOf(preferenceUtil.getUid())) + "/";
        } else {
            return null;
        }
    }

    /**
     * Prefixes the suffix with the external storage root; the result stays null when there is no
     * user, so callers must check it.
     */
    private String getLogDirPath() {
        String logDir = null;
        String logDirSuffix = getLogDirSuffix();
        if (logDirSuffix != null) {
            logDir = Environment.getExternalStorageDirectory().toString() + logDirSuffix;
        }
        Logger.logDebug("logDir  =  " + logDir);
        return logDir;
    }

    public void enqueueRecord(final ConnectionStats connectionStats) {
        executor.execute(new FileCacheWriteTask(this, connectionStats));
    }


    /**
     * The main log file, or null whenever resolveLogFile refuses writing.
     */
    final File getLogFile() {
        return resolveLogFile(false);
    }

    /**
     * Returns null instead of throwing. No SD card, no user directory, a full directory, missing
     * ids or any exception all give null. temp picks the temp file over the main one in the same
     * directory.
     */
    File resolveLogFile(boolean temp) {
        try {
            if (!PushUtils.isSdCardExist()) {
                return null;
            }
            if (TextUtils.isEmpty(getLogDirPath())) {
                return null;
            }

            File logPath = null;
            try {
                logPath = new File(getLogDirPath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A failed mkdirs is only logged; later writes into the missing directory then fail
            // inside their own catch blocks.
            if (!logPath.exists()) {
                boolean logDirCreated = logPath.mkdirs();
                Logger.logWarn("logDir 不存在 ，新建 result =  " + logDirCreated);
            }
            //日志目录超过3MB时不再写入
            if (PushUtils.getFolderSize(logPath) > 3145728L) {
                Logger.logWarn("logFile overload!");
                return null;
            }
            //检查必须的参数是否完备
            if (preferenceUtil.getAppId() == null || TextUtils.isEmpty(preferenceUtil.getGdid()) || preferenceUtil.getUid() == 0) {
                Logger.logWarn("Parameter missing, can't write log!");
                return null;
            }

            // Both names are built on every call, but only the one chosen by temp is returned;
            // nothing is created on disk here.
            File logFile = new File(logPath, "mps_push_log.txt");
            File tempLogFile = new File(logPath, "mps_push_temp_log.txt");

            Logger.logVerbose("Prepare logFile: " + logFile.getAbsolutePath() + File.separator + logFile.getName());
            Logger.logVerbose("Prepare templogFile: " + tempLogFile.getAbsolutePath() + File.separator + tempLogFile.getName());
            return temp ? tempLogFile : logFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void enqueueWrite(final ConnectionStats connectionStats) {
        executor.execute(new CacheFlushTask(this, connectionStats));
    }

    public void enqueueClear() {
        executor.execute(new CacheMergeTask(this));
    }

    /**
     * The log line prints as soon as the task is queued, before CacheRefreshTask runs.
     */
    public void enqueueReset(final ConnectionStats connectionStats) {
        executor.execute(new CacheRefreshTask(this, connectionStats));
        Logger.logInfo("结束reset方法");
    }


    /**
     * Empties the temp file under an exclusive channel lock and does nothing when resolveLogFile
     * returns null. Opening the stream with append false already cuts the file to zero length
     * before the lock is taken.
     */
    final void truncateLocked() {
        final File f = this.resolveLogFile(true);
        if(f == null) {
            return;
        }
        FileLock lock = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f, false);
            lock = fos.getChannel().lock();
            truncateFile(f);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The lock is released before its stream is closed, and errors while closing are
            // ignored.
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Reopens the file in overwrite mode, which empties it; the empty string written afterwards
     * adds no bytes.
     */
    private void truncateFile(final File f) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(f, false);
            if (f.length() > 0) {
                fout.write("".getBytes("UTF-8"));
            }
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }


    /**
     * Flattens one level of a JSON object into strings. Arrays become Lists, so ["a","b"] turns
     * into "[a, b]" without quotes, while nested objects keep their JSON text. A null object gives
     * an empty map, and a JSONException stops the loop and returns what was collected so far.
     */
    Map<String, String> toMap(JSONObject jsonobj)  {
        Map<String, String> map = new HashMap<String, String>();
        if(jsonobj==null){
            return map;
        }
        try{

            Iterator<String> keys = jsonobj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                Object value = jsonobj.get(key);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                }
                map.put(key, value.toString());
            }
        }catch (JSONException e){
            Log.e("MPSLog", "StringToJson", e);
        }



        return map;
    }

    /**
     * Copies the elements as they are; nested arrays or objects are not converted.
     */
    private List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i <array.length(); i++) {
            Object value = array.opt(i);
            list.add(value);
        }
        return list;
    }

    /**
     * Calls the static recordSinaPushLog(Map) of a helper found by class name at run time. If the
     * class or method is missing, or the call fails, the error is logged or printed and the record
     * is dropped without the caller learning of it.
     */
    void sendToWeiboLog(Map<String, String> map) {
        Class<?> weibologhelper = null;

        try {
            weibologhelper = Class.forName("com.sina.weibo.log.WeiboLogHelper");
            Method recordLog = weibologhelper.getMethod("recordSinaPushLog", Map.class);
            recordLog.invoke(null, map);
            Logger.logDebug("==recordLog Finished");
        } catch (ClassNotFoundException e) {
            Logger.logCritical("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.logCritical("no such method as recordLog");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one JSON record to f. With data null it builds one from the stats, and if that also
     * fails nothing is written. Overwrite replaces the file; otherwise records are joined by
     * commas with no enclosing brackets, so {"a":1} followed by {"b":2} gives {"a":1},{"b":2}.
     */
    void writeLogFile(final File f, final ConnectionStats connectionStats, boolean overwite,
                              JSONObject data) {
        if(data == null) {
            data =  fetchContent(connectionStats);
            if (data == null)
                return;
        }
        String jsonStr = data.toString();
        if(jsonStr == null)
            return;
        FileOutputStream fout = null;
        if (overwite) {//覆盖原有内容
            try {
                fout = new FileOutputStream(f, false);
                fout.write(jsonStr.getBytes("UTF-8"));
                fout.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        } else {
            try {
                fout = new FileOutputStream(f, true);
                // Append mode keeps the existing bytes, so the length check tells whether a comma
                // must come before the new record.
                if (f.length() > 0) {
                    fout.write(",".getBytes("UTF-8"));
                    fout.write(jsonStr.getBytes("UTF-8"));
                } else {
                    fout.write(jsonStr.getBytes("UTF-8"));
                }
                fout.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }


    /**
     * Builds the JSON once and forwards it as a string map when it has at least one key. It
     * returns the same object, which writeLogFile accepts as data so it is not built again, or
     * null when the build fails.
     */
    final JSONObject recordContent(final ConnectionStats connectionStats) {
        //内容Json
        JSONObject data =  fetchContent(connectionStats);
        Logger.logDebug("recordSinaPushLog, getContent = "+data);
        if(data != null) {
            Map<String, String> json_content = toMap(data);
            if (json_content != null && json_content.size() > 0) {
                sendToWeiboLog(json_content);
            }
        }

        return data;
    }

    /**
     * Any exception from buildJson, including one caused by null stats, is printed and turned into
     * null.
     */
    private JSONObject fetchContent(final ConnectionStats connectionStats) {
        JSONObject data = null;
        try {
            data = connectionStats.buildJson(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * A netTime of -1 leaves net_time out, so (500, 1000, -1) sends only result_code 0, uuid,
     * start_time 1000 and during_time 500. The context argument, not the field, is used for the
     * uid check.
     */
    public void recordMpsDuration(Context context, long duringTime, long startTime, long netTime) {
        Logger.logDebug("recordMPSDurationLog start, UUID =" + preferenceUtil.getUuid() + ", DuringTime = " + String.valueOf(duringTime) + ", NetTime = " + String.valueOf(netTime));
        Map<String, String> params = new HashMap<String, String>();
        params.put("result_code", "0");
        params.put("uuid", preferenceUtil.getUuid());
        params.put("start_time", String.valueOf(startTime));
        params.put("during_time", String.valueOf(duringTime));
        if(netTime != -1)
            params.put("net_time", String.valueOf(netTime));


        recordPerformance(context, "type_special", "mps_duration", params);
    }

    /**
     * Same shape as recordMpsDuration, with org_type added and no optional key, under the event
     * process_keep_alive_time.
     */
    public void recordPushDuration(Context context, int orgType, long startTime, long duringTime) {
        Logger.logDebug("recordPushDurationLog start, UUID =" + preferenceUtil.getUuid() + ", DuringTime = " + String.valueOf(duringTime) + ", OrgType =" + String.valueOf(orgType));
        Map<String, String> params = new HashMap<String, String>();
        params.put("result_code", "0");
        params.put("uuid", preferenceUtil.getUuid());
        params.put("start_time", String.valueOf(startTime));
        params.put("during_time", String.valueOf(duringTime));
        params.put("org_type", String.valueOf(orgType));


        recordPerformance(context, "type_special", "process_keep_alive_time", params);

    }

    /**
     * Returns at once unless PushUtils.isUid1004 holds. Otherwise it calls the static
     * recordPerformanceLog(String, String, Map) through reflection, and any failure is logged or
     * printed and swallowed.
     */
    public void recordPerformance(Context context, String category, String eventName, Map<String, String> params) {
        if(!PushUtils.isUid1004(context)) {
            return;
        }
        Logger.logDebug("recordPerformanceLog start");
        Class<?> weibologhelper = null;
        try {
            weibologhelper = Class.forName("com.sina.weibo.log.WeiboLogHelper");
            Method recordLog = weibologhelper.getMethod("recordPerformanceLog", String.class, String.class, Map.class);
            recordLog.invoke(null, category, eventName, params);
            Logger.logDebug("recordPerformanceLog Finished");
        } catch (ClassNotFoundException e) {
            Logger.logCritical("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.logCritical("no such method as recordPerformanceLog");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
