/*
 * Receives a follow request's outcome; boolean true means the follow action.
 */
package com.weibo.saturn.relation.follow;

public interface FollowCallback {
    void onFollowChanged(boolean follow);
    void onFollowError(boolean flag, Exception ex);
}
