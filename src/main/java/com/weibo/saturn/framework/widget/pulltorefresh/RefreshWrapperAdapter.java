/*
 * Wraps another RecyclerView adapter and surrounds its items with five fixed rows, built from
 * views supplied at construction. Positions 0, 1 and 2 are the content, header and placeholder
 * rows, the wrapped items start at position 3, and the last two positions are the footer and
 * bottom rows. Changes reported by the wrapped adapter are posted again here, shifted by 3, and
 * then passed to the ContentChangeListener. View type lookup and binding for item rows go to the
 * wrapped adapter with the index shifted back by 3.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RefreshWrapperAdapter extends RecyclerView.Adapter {
    /**
     * Fixed-row view types sit at the ends of the int range, apart from the wrapped adapter's own
     * types unless it uses these same values.
     */
    private static final int CONTENT = Integer.MIN_VALUE;
    private static final int HEADER = Integer.MIN_VALUE+1;
    private static final int PLACEHOLDER = Integer.MIN_VALUE+2;

    private static final int BOTTOM = Integer.MAX_VALUE;
    private static final int FOOTER = Integer.MAX_VALUE-1;

    private final RecyclerView.Adapter wrappedAdapter;
    private RefreshContentView contentView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout bottomLayout;
    private FrameLayout placeholderLayout;

    public RefreshWrapperAdapter(final RecyclerView.Adapter wrappedAdapter,
                                 final ContentChangeListener listener,
                                 RefreshContentView contentView,
                                 LinearLayout headerLayout,
                                 LinearLayout footerLayout,
                                 FrameLayout bottomLayout,
                                 FrameLayout placeholderLayout) {
        super();
        this.wrappedAdapter = wrappedAdapter;
        this.contentView = contentView;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.placeholderLayout = placeholderLayout;

        // Registered once in the constructor to keep this wrapper in step with the wrapped data.
        // The offset of 3 is the number of fixed rows before the first wrapped item.
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                // For example, a change at wrapped index 0 is reported here as position 3, the
                // first row after the placeholder.
                RefreshWrapperAdapter.this.notifyItemRangeChanged(positionStart+3, itemCount);
                notifyCallback();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                RefreshWrapperAdapter.this.notifyItemRangeInserted(positionStart+3, itemCount);
                notifyCallback();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                RefreshWrapperAdapter.this.notifyItemRangeRemoved(positionStart+3, itemCount);
                notifyCallback();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                RefreshWrapperAdapter.this.notifyItemMoved(fromPosition+3, toPosition+3);
                notifyCallback();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                // A full change in the wrapped data is passed on as a full change of the wrapper,
                // fixed rows included.
                RefreshWrapperAdapter.this.notifyDataSetChanged();
                notifyCallback();
            }

            private void notifyCallback() {
                // Runs after each forwarded notification, so the listener hears of every change
                // once.
                listener.onContentChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed positions are tested first, and because the count is at least 5 they never clash
        // with the footer and bottom tests. Example: 4 wrapped items give a count of 9, so
        // positions 3 to 6 map to wrapped items 0 to 3, 7 is the footer and 8 is the bottom. With
        // no wrapped items, position 3 is the footer and 4 is the bottom.
        if (position == 0) {
            return CONTENT;
        }else if (position == 1) {
            return HEADER;
        }else if (position == 2){
            return PLACEHOLDER;
        }else if(position == getItemCount() - 2){
            return FOOTER;
        }else if(position == getItemCount() - 1){
            return BOTTOM;
        }else {
            return wrappedAdapter.getItemViewType(position - 3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows get no bind call; they keep whatever the supplied views already hold.
        if(position > 2 && position < getItemCount() - 2){
            wrappedAdapter.onBindViewHolder(holder, position - 3);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == CONTENT){
            // Each fixed type wraps the single view instance passed to the constructor rather than
            // inflating a new one.
            return new ContentViewHolder(contentView);
        }else if(viewType == HEADER){
            return new HeaderViewHolder(headerLayout);
        }else if(viewType == FOOTER){
            return new FooterViewHolder(footerLayout);
        } else if(viewType == BOTTOM){
            return new BottomViewHolder(bottomLayout);
        } else if(viewType == PLACEHOLDER){
            return new PlaceholderViewHolder(placeholderLayout);
        } else {
            // The public createViewHolder makes the wrapped adapter's holder record its view type,
            // as a direct RecyclerView call would.
            return wrappedAdapter.createViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(wrappedAdapter != null){
            // Forwarded for every holder, fixed rows included. The fixed holders extend
            // BaseViewHolder, so a wrapped PullRefreshAdapter's cast on them succeeds.
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null){
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The count is five above the wrapped count, so an empty wrapped adapter still shows every
        // fixed row.
        return wrappedAdapter.getItemCount() + 5;//content, header, footer, bottom, placeholder
    }

    private static class ContentViewHolder extends BaseViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class BottomViewHolder extends BaseViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class PlaceholderViewHolder extends BaseViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Notified after the wrapper has posted each wrapped-adapter change again.
     */
    public interface ContentChangeListener{
        void onContentChanged();
    }
}
