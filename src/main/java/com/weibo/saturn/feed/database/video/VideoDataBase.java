/*
 * Abstract video database type that VideoDataBase_Impl extends with the concrete table setup.
 */
package com.weibo.saturn.feed.database.video;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class VideoDataBase extends AppDatabase {
}
