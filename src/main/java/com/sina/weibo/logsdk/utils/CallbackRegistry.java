package com.sina.weibo.logsdk.utils;

import java.util.LinkedList;
import java.util.List;

public final class CallbackRegistry
{
  /**
   * Registered callbacks are kept for the life of the process; nothing here removes them, and
   * duplicates are added again.
   */
  private static List<Callback> callbacks = new LinkedList();
  
  public static interface Callback {}
  
  public static void register(Callback cb)
  {
    callbacks.add(cb);
  }
}
