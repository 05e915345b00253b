/*
 * Database type whose concrete subclass supplies the DAO for emotions.
 */
package com.weibo.saturn.framework.widget.emotion;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class EmotionDataBase extends AppDatabase{
    public abstract EmotionDao emotionDao();
}
