package com.weibo.saturn.framework.account.datasource;

import com.weibo.saturn.framework.account.model.CookieData;
import com.weibo.saturn.framework.utils.JsonUtils;

/**
 * Converts CookieData to and from its JSON column value.
 */
public class CookieConverter {
  /**
   * The output is stored in the `cookie` column. It must stay readable by fromJson below.
   */
  public static String toJson(CookieData cookie) {
    return JsonUtils.toJson(cookie);
  }

  public static CookieData fromJson(String json) {
    return JsonUtils.fromJson(json, CookieData.class);
  }
}
