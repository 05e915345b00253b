/*
 * Hides where a navigation starts from. RouteRequest asks the launcher for a Context to build the
 * Intent, lets it add statistics to the extras, passes it to interceptors as the source, and
 * finally has it start the activity. The page variant forwards launches to the page and attaches
 * the page's statistics stack. The plain-source variant launches through ContextCompat and adds no
 * statistics.
 */
package com.weibo.saturn.core.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.common.statistics.basic.StatisticsHelper;

public abstract class RouteLauncher {

    public static RouteLauncher forPage(PageContext pageContext) {
        return new PageRouteLauncher(pageContext);
    }

    public static RouteLauncher forSource(ApolloContext source) {
        return new SourceRouteLauncher(source);
    }

    abstract Context getContext();

    abstract void startActivityForResult(Intent intent, int requestCode, Bundle bundle);

    abstract void startActivity(Intent intent, Bundle animation);

    abstract void fillStatistics(Bundle bundle);

    abstract ApolloContext getSource();

    static class SourceRouteLauncher extends RouteLauncher {
        private ApolloContext source;

        SourceRouteLauncher(ApolloContext source) {
            this.source = source;
        }

        @Override
        public Context getContext() {
            return source.getSourceContext();
        }

        @Override
        ApolloContext getSource() {
            return source;
        }

        @Override
        public void startActivity(Intent intent, Bundle animation) {
            // When the intent was built by RouteRequest.toIntent, a non-activity context has
            // already had FLAG_ACTIVITY_NEW_TASK added.
            android.support.v4.content.ContextCompat.startActivity(source.getSourceContext(), intent, animation);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle animationBundle) {
            // A plain context has no way to receive results, so any request code above 0 on this
            // path fails with RuntimeException.
            throw new RuntimeException("context can't start activity for result. context must be fragment or activity:" + source);
        }

        @Override
        void fillStatistics(Bundle bundle) {
            // do nothing;
        }
    }

    static class PageRouteLauncher extends RouteLauncher {
        private PageContext page;

        private PageRouteLauncher(PageContext pageContext) {
            this.page = pageContext;
        }

        @Override
        public Context getContext() {
            return page.getSourceContext();
        }

        @Override
        ApolloContext getSource() {
            return page;
        }

        @Override
        void fillStatistics(Bundle bundle) {
            // Writes the page's statistics stack into the extras, adding any "source_sight"
            // already there to the stack's top entry.
            StatisticsHelper.putStatisticsInfo(bundle, page.getStackStatisticsInfo());
        }

        @Override
        public void startActivity(Intent intent, Bundle animationBundle) {
            page.startActivity2(intent, animationBundle);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
            page.startActivityForResultWithOptions(intent, requestCode, bundle);
        }
    }
}
