package com.weibo.saturn.framework.widget.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EmotionManager {
    public static HashMap<String, Emotion> emotionsByName = new HashMap<String, Emotion>();

    public static SparseArray<Emotion> emotionsById = new SparseArray<Emotion>();
    public static ArrayList<EmotionPackage> emotionPackages = new ArrayList<EmotionPackage>();

    public static ArrayList<EmotionPackage> packageList = new ArrayList<EmotionPackage>();

    /** 最近使用的表情 */
    public static ArrayList<Emotion> recentEmotions = new ArrayList<Emotion>();

    /**
     * 最新使用的表情置于最前面；如果列表里已经存在，将它移到第一个；如果列表大小大于20，将最后一个移除
     */
    public static void addRecentEmotion(Emotion emotion) {
        // Removes every entry equal to the new one, so re-adding an emotion moves it to the front
        // rather than duplicating it.
        Iterator<Emotion> iterator = recentEmotions.iterator();
        while (iterator.hasNext()) {
            Emotion tmp = iterator.next();
            if (emotion.equals(tmp)) {
                iterator.remove();
            }
        }
        recentEmotions.add(0, emotion);
        // Only one element is trimmed here. A list longer than 21 keeps its extra entries.
        if (recentEmotions.size() > 20) {
            // Removes by object, not by index. Duplicates are already gone, so the first match is
            // the entry at index 20.
            recentEmotions.remove(recentEmotions.get(20));
        }
    }

    /**
     * 将最近表情写入数据库：先删除已有记录，再按当前顺序插入。
     */
    public static void syncRecentEmotions() {
        // Runs on the shared executor, so the database is never touched from the caller's thread.
        // It reads recentEmotions as it stands when the task runs, not when it was queued.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseProvider databaseProvider = ApolloApplication.getSysCore().getAppService(DatabaseProvider.class);
                EmotionDataBase database = databaseProvider.getDatabase(EmotionDataBase.class, "emotion");
                EmotionDao emotionDao = database.emotionDao();

                // Deletes every stored row before inserting, so the table ends up holding exactly
                // the current list and no stale entries.
                List<Emotion> emotions = emotionDao.loadAll();
                if (emotions != null && emotions.size() > 0) {
                    for (Emotion emotion : emotions) {
                        emotionDao.delete(emotion);
                    }
                }

                if (recentEmotions != null && recentEmotions.size() > 0) {
                    for (int i = 0; i < recentEmotions.size(); i++) {
                        Emotion emotion = recentEmotions.get(i);
                        // The index is stored as the position so the newest-first order can be
                        // rebuilt from the table. Index 0 is the most recent.
                        emotion.setPosition(i);
                        emotionDao.insert(emotion);
                    }
                }
            }
        });
    }

    private static class RecentEmotionLoader extends ExtendedAsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // 已经有了，不需要再load了
            if (recentEmotions != null && recentEmotions.size() > 0) {
                return null;
            }
            DatabaseProvider databaseProvider = ApolloApplication.getSysCore().getAppService(DatabaseProvider.class);
            EmotionDataBase database = databaseProvider.getDatabase(EmotionDataBase.class, "emotion");
            recentEmotions = (ArrayList<Emotion>) database.emotionDao().loadAll();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }

    /**
     * load recent emotions from the local database.
     */
    public static void loadRecentEmotions() {
        RecentEmotionLoader loader = new RecentEmotionLoader();
        ExecutorManager.getInstance().execute(loader);
    }

    /**
     * Check whether a given value represent an unset(unknown) value.
     * 
     * @param value the value to be check
     * @return whether it represents an unknown value
     */
    public static boolean isUnset(Integer value) {
        // Unboxing a null Integer throws NullPointerException, so callers must pass a non-null
        // value.
        return value == -1;
    }

    /**
     * Get a Drawable of a emotion decoded from its local path.
     * 
     * @param emotion the emotion whose drawable is to be retrieved
     * @return a drawable object of the emotion, or null if it has no local path
     */
    public static Drawable getLocalDrawable(Emotion emotion) {
        String localPath = emotion.getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            // BitmapFactory.decodeFile returns null when the file can't be decoded. The wrapping
            // drawable then holds no bitmap.
            Bitmap bm = BitmapFactory.decodeFile(localPath);
            return new BitmapDrawable(bm);
        }
        return null;
    }

    /**
     * Create an EmotionPackage whose emotions are a copy of the recently used emotions.
     * The package has the name "emotion_recent".
     * 
     * @param context android context
     * @return an EmotionPackage holding the recent emotions
     */
    public static EmotionPackage createRecentPackage(Context context) {
        EmotionPackage pkg = new EmotionPackage();
        pkg.setPackageId("com.sina.recent");
        pkg.setDisplayOnly(false);
        // ArrayList.clone is shallow. Later changes to recentEmotions don't affect the package,
        // but the Emotion objects themselves are shared.
        pkg.setEmotions((ArrayList<Emotion>) recentEmotions.clone());
        pkg.setName("emotion_recent");
        return pkg;
    }
}
