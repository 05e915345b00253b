/*
 * Supplies a passbook string through its single getter.
 */
package com.weibo.saturn.framework.account;

/**
 * Passbook关键字
 */

public interface PassbookProvider {
    String getPassbook();
}
