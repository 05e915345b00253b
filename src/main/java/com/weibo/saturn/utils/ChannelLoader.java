/*
 * Fills the local channel table from a built-in JSON list the first time the table is empty.
 * loadChannels wraps the JSON in a ChannelLoadTask and submits it to the shared executor on the
 * high-IO lane. The task's background step opens the channel database, reads all rows, and inserts
 * the parsed items only when there are none. Nothing comes back to the caller or to onPostExecute.
 */
package com.weibo.saturn.utils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.feed.database.channel.ChannelDao;
import com.weibo.saturn.feed.database.channel.ChannelDataBase;
import com.weibo.saturn.feed.model.ChannelData;
import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.utils.JsonUtils;

import java.util.ArrayList;

public class ChannelLoader {


    public static void loadChannels(ApolloContext context){
        //第一次加载渠道
        String json = "{\n\t\"data\": [{\n\t\t\"name\": \"推荐\",\n\t\t\"index\": 1,\n\t\t\"container_id\": \"\"\n\t}, {\n\t\t\"name\": \"24小时\",\n\t\t\"index\": 2,\n\t\t\"container_id\": \"231159_video_tag_29\"\n\t}, {\n\t\t\"name\": \"音乐\",\n\t\t\"index\": 3,\n\t\t\"container_id\": \"231159_video_tag_2\"\n\t}, {\n\t\t\"name\": \"时尚美妆\",\n\t\t\"index\": 4,\n\t\t\"container_id\": \"231159_video_tag_14\"\n\t}, {\n\t\t\"name\": \"美食\",\n\t\t\"index\": 5,\n\t\t\"container_id\": \"231159_video_tag_15\"\n\t}, {\n\t\t\"name\": \"萌娃萌宠\",\n\t\t\"index\": 6,\n\t\t\"container_id\": \"231159_video_tag_3\"\n\t}, {\n\t\t\"name\": \"明星综艺\",\n\t\t\"index\": 7,\n\t\t\"container_id\": \"231159_video_tag_4\"\n\t}, {\n\t\t\"name\": \"搞笑\",\n\t\t\"index\": 8,\n\t\t\"container_id\": \"231159_video_tag_1\"\n\t}, {\n\t\t\"name\": \"微天下\",\n\t\t\"index\": 9,\n\t\t\"container_id\": \"231159_video_tag_5\"\n\t}, {\n\t\t\"name\": \"影视\",\n\t\t\"index\": 10,\n\t\t\"container_id\": \"231159_video_tag_7\"\n\t}, {\n\t\t\"name\": \"体育健身\",\n\t\t\"index\": 11,\n\t\t\"container_id\": \"231159_video_tag_8\"\n\t}, {\n\t\t\"name\": \"旅游\",\n\t\t\"index\": 12,\n\t\t\"container_id\": \"231159_video_tag_16\"\n\t}],\n\t\"code\": 0\n}";
        // The embedded list holds twelve channels with indices 1 to 12 and code 0; it is written
        // only while the table has no rows, so a table that already holds channels keeps them
        // unchanged.
        ChannelLoadTask loadTask = new ChannelLoadTask(context,json);
        ExecutorManager.getInstance().execute(loadTask, AsyncUtils.Business.HIGH_IO);
    }


    private static class ChannelLoadTask  extends ExtendedAsyncTask<Object,Object,Object>{
        /**
         * Kept for the background step, which needs getAppService to reach the database provider.
         */
        private ApolloContext context;
        private String channelJson;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadChannelsInBackground(objects);
        }

        public ChannelLoadTask(ApolloContext context,String channelJson){
            this.context = context;
            this.channelJson = channelJson;
        }

        protected ChannelData loadChannelsInBackground(Object... objects){
            DatabaseProvider provider = context.getAppService(DatabaseProvider.class);
            ChannelDataBase channelDataBase = provider.getDatabase(ChannelDataBase.class,"channel");
            ChannelDao channelDao  = channelDataBase.getChannelDao();
            // Null or empty means nothing is stored yet; a single existing row is enough to skip
            // filling the table.
            ArrayList<ChannelItem> items = (ArrayList) channelDao.getAll();
            if(items == null || items.size() <= 0){
                // A parse failure or an empty data list leaves the table empty, so the next call
                // tries again.
                ChannelData results = JsonUtils.fromJson(channelJson, ChannelData.class);
                if(results != null && results.data != null && results.data.size() > 0){
                    for(ChannelItem item : results.data){
                        // Rows are inserted one at a time in JSON order.
                        channelDao.insert(item);
                    }
                }
            }
            // Returns null on every path; the task exists only for its database writes.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
