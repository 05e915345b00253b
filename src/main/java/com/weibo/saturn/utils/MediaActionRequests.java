/*
 * Builds and sends the app's user actions on videos and users as API requests: follow, favorite,
 * attitude, watch later, history deletion, dislike feedback, config fetch and share link. Each
 * method takes the IRequestService from the ApolloContext and fills a RequestParam.Builder with a
 * path, a Bundle of parameters and a request method. It then passes the built request, together
 * with the caller's target, to request(). Four methods pick a create or remove endpoint from the
 * create flag and log an analytics event through EventLogger only when creating.
 */
package com.weibo.saturn.utils;

import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.feed.model.feedrecommend.ShareLinkDate;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.common.network.target.WeicoTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaActionRequests {

    /**
     * When create is true, follows uid via friendships/create and logs a follow event carrying the
     * UID. When false, unfollows via friendships/destroy and logs no event. The uid is sent as the
     * ids post parameter.
     */
    public static void requestFollow(ApolloContext context, String uid, boolean create, MTarget<String> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        final String url;
        if (create) {
            url = "api/friendships/create";
            // The event is logged before the request is built and sent, independent of the
            // request's outcome.
            Map<String, String> event = new HashMap<>();
            event.put("UID", uid);
            EventLogger.logEventWithParams("follow", event);
        } else {
            url = "api/friendships/destroy";
        }
        Bundle params = new Bundle();
        params.putString("ids", uid);
        builder.setShortUrl(url);
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }


    public static void requestVideoFavorite(ApolloContext context, long videoId, boolean create, MTarget<Object> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        final String url;
        if (create) {
            url = "api/favorite/create_info";
            Map event = new HashMap();
            // The id is logged as its decimal string; for example, 42 becomes "42".
            event.put("VideoID", videoId + "");
            EventLogger.logEventWithParams("video_fav", event);
        } else {
            url = "api/favorite/del_info";
        }

        Bundle params = new Bundle();
        params.putLong("media_id", videoId);

        builder.setShortUrl(url);
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }

    /**
     * attitudeType is sent as the type parameter, while attitude_type is fixed at 1. Only the
     * create path logs video_like.
     */
    public static void requestVideoAttitude(ApolloContext context, long videoId, boolean create, int attitudeType, MTarget<Object> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        final String url;
        if (create) {
            url = "api/media/attitudes/update";
            Map event = new HashMap();
            event.put("VideoID", videoId + "");
            EventLogger.logEventWithParams("video_like", event);
        } else {
            url = "api/media/attitudes/destroy";
        }

        Bundle params = new Bundle();
        params.putLong("", videoId);
        params.putInt("type", attitudeType);
        params.putInt("attitude_type", 1);
        builder.setShortUrl(url);
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }

    public static void requestWatchLater(ApolloContext context, long videoId, boolean create, MTarget<Object> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        final String url;
        if (create) {
            url = "api/watch_later/create_info";
            Map event = new HashMap();
            event.put("VideoID", videoId + "");
            EventLogger.logEventWithParams("read_later_append", event);
        } else {
            url = "api/watch_later/del_info";
        }
        Bundle params = new Bundle();
        params.putLong("media_id", videoId);
        // played_time is always 0, both when adding and when removing.
        params.putLong("played_time", 0);

        builder.setShortUrl(url);
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }

    /**
     * Always posts to play_history/del_info with media_id, and logs no analytics event.
     */
    public static void requestDeleteHistory(ApolloContext context, long videoId, boolean create, MTarget<Object> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        Bundle params = new Bundle();
        params.putLong("media_id", videoId);

        builder.setShortUrl("api/play_history/del_info");
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }

    /**
     * forbidType and extra are sent as forbid_type and feed_back_ext on the dislike endpoint.
     */
    public static void requestDislike(ApolloContext context, int forbidType, String extra, MTarget<Object> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        Bundle params = new Bundle();
        params.putInt("forbid_type", forbidType);
        params.putString("feed_back_ext", extra);
        builder.setShortUrl("api/feedback/dislike");
        builder.addPostParam(params);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), target);
    }

    /**
     * Uses GET, so version is added as a GET parameter rather than a post body.
     */
    public static void requestConfig(ApolloContext context, String version, MTarget<ArrayList<ConfigInfo>> target) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        Bundle params = new Bundle();
        params.putString("version", version);

        builder.setShortUrl("api/config/get_config");
        builder.addGetParam(params);
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), target);
    }

    /**
     * Unlike the other methods, this one builds with a second constructor argument of false and
     * sets an absolute URL instead of a relative path. It also calls defaultHostEnable(false).
     * user_id, uid and media_id are sent as GET parameters.
     */
    public static void requestShareUrl(ApolloContext apolloContext, long user_id, long uid, long video_id, WeicoTarget<ShareLinkDate> target) {
        IRequestService requestService = apolloContext.getAppService(IRequestService.class);

        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false);

        builder.setShortUrl("http://share-api.example/portal.php?a=get_share_url");
        builder.defaultHostEnable(false);

        Bundle params = new Bundle();

        params.putLong("user_id", user_id);
        params.putLong("uid", uid);
        params.putLong("media_id", video_id);
        params.putString("", "weibo");

        builder.addGetParam(params);
        builder.setRequestType(IRequestParam.RequestType.GET);

        requestService.request(builder.build(), target);
    }
}
