package com.weibo.saturn.framework.common.datebase;

import android.arch.persistence.room.migration.Migration;

import com.weibo.saturn.framework.account.PassbookProvider;

// 按数据库名缓存并返回 Room 数据库实例

public interface DatabaseProvider {

    <T extends AppDatabase> T getDatabase(Class<T> db, String name, Migration... migrations);

    /**
     * 根据passbook 自动在db name后添加 _passbook 的后缀
     */
    <T extends AppDatabase> T getDatabase(Class<T> db, String name, PassbookProvider passbookProvider, Migration... migrations);

    /**
     * @param fallbackOnDowngrade 为 true 时在构建数据库前对 builder 额外调用一次配置
     */
    <T extends AppDatabase> T getDatabase(Class<T> db, String name, boolean fallbackOnDowngrade, Migration... migrations);

}
