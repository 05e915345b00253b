/*
 * Sends follow and unfollow requests for an author. It keeps a process-wide in-memory list of
 * followed authors in step with successful results. follow and unfollow return false without
 * calling back when there is no network, and true once the request has been handed to the request
 * service. On success the caller's callback runs first and the shared list is updated after it. It
 * also saves and loads author lists in a local database kept per user id through CacheKeyProvider,
 * and opens a profile page through the router.
 */
package com.weibo.saturn.relation.follow;

import android.arch.persistence.room.migration.Migration;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.account.PassbookProvider;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.SimpleTarget1;
import com.weibo.saturn.relation.datasource.VideoAuthorDao;
import com.weibo.saturn.relation.datasource.VideoAuthorDataBase;

import java.util.ArrayList;

public class FollowManager {
    /**
     * Static and shared. getCachedAuthors returns this instance itself, so every caller reads and
     * changes the same list.
     */
    private static ArrayList<VideoAuthor> cachedAuthors = new ArrayList<>();

    /**
     * A true result only means the request was sent. The outcome arrives later through the
     * callback.
     */
    public static boolean follow(VideoAuthor entity, FollowCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(ApolloApplication.getContext())) {
            return false;
        }

        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);

        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setShortUrl("user/friend");
        // Follow sends the author id as a POST parameter. Unfollow sends the same key as a query
        // parameter on a DELETE request.
        builder.addPostParam("flowing_uid", entity.id);

        requestService.request(builder.build(), new SimpleTarget1() {
            @Override
            public void onSuccess(String responseText) {
                if (callback != null)
                    callback.onFollowChanged(true);
                // This runs after the callback, so a callback that reads the cache still sees the
                // state from before this result.
                cacheFollow(entity, true);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null)
                    callback.onFollowError(true, e);
            }
        });
        return true;
    }

    public static boolean unfollow(VideoAuthor entity, FollowCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(ApolloApplication.getContext())) {
            return false;
        }

        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);

        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setShortUrl("user/friend");
        builder.setRequestType(IRequestParam.RequestType.DELETE);
        builder.addGetParam("flowing_uid", entity.id);

        requestService.request(builder.build(), new SimpleTarget1() {
            @Override
            public void onSuccess(String responseText) {
                if (callback != null)
                    callback.onFollowChanged(false);
                cacheFollow(entity, false);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null)
                    callback.onFollowError(false, e);
            }
        });
        return true;
    }

    /**
     * Keeps the followed authors in step with a finished follow or unfollow. A caller that
     * already changed the shared list in its callback is left as it is.
     */
    private static void cacheFollow(VideoAuthor entity, boolean follow) {
        // Traced with a cache of [A, B]. Follow B finds B and changes nothing. Unfollow B removes
        // it. Follow C finds no match and appends C. Only the first matching entry is looked at.
        ArrayList<VideoAuthor> authors = getCachedAuthors();
        for (int i = 0; i < authors.size(); i++) {
            if (TextUtils.equals(authors.get(i).id, entity.id)) {
                if (!follow) {
                    authors.remove(i);
                }
                return;
            }
        }
        if (follow) {
            authors.add(entity);
        }
    }

    public static ArrayList<VideoAuthor> getCachedAuthors() {
        // Rebuilds the list if the field has been set to null.
        if(cachedAuthors == null){
            cachedAuthors = new ArrayList<>();
        }
        return cachedAuthors;
    }

    public static void saveAuthors(ArrayList<VideoAuthor> authors, String uid){
        // The database is opened per user through CacheKeyProvider's passbook, so each uid gets
        // its own stored list.
        VideoAuthorDao authorDao =  ApolloApplication.getSysCore().getAppService(DatabaseProvider.class)
                    .getDatabase(VideoAuthorDataBase.class, "videoAuthor", new CacheKeyProvider(uid), new Migration[0]).videoAuthorDao();
        // All rows are cleared before inserting, so a save replaces the stored list instead of
        // merging with it.
        authorDao.deleteAll();
        for(VideoAuthor author : authors){
            authorDao.insert(author);
        }
    }

    public static ArrayList<VideoAuthor> loadAuthors(String uid){
        VideoAuthorDao authorDao =  ApolloApplication.getSysCore().getAppService(DatabaseProvider.class)
                .getDatabase(VideoAuthorDataBase.class, "videoAuthor", new CacheKeyProvider(uid), new Migration[0]).videoAuthorDao();
        // The cast succeeds only when the DAO returns an ArrayList.
        return (ArrayList<VideoAuthor>)authorDao.getAll();
    }

    public static void openProfile(String uid, ApolloContext context){
        // The profile route reads the user id under the key "id".
        Bundle bundle = new Bundle();
        bundle.putString("id", uid);
        Router.getInstance().from("profile").setExtras(bundle).navigate(context);
    }

    private static class CacheKeyProvider implements PassbookProvider {
        private String userId;
        public CacheKeyProvider(String userId){
            this.userId = userId;
        }
        @Override
        public String getPassbook() {
            // For example, uid "123" gives "recommend_user123". A null or empty uid gives plain
            // "recommend_user", so such callers share one database.
            return !TextUtils.isEmpty(userId) ? "recommend_user" + userId : "recommend_user";
        }
    }
}
