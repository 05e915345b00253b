/*
 * Backs a list or drop-down of saved accounts, showing each User's name with a delete icon and
 * narrowing the rows by a typed prefix. getView and getDropDownView share one row builder that
 * reuses recycled rows through a ViewHolder tag. The filter copies the full list into
 * unfilteredItems on its first pass. Each pass then copies that snapshot under the lock, keeps the
 * matching users, and swaps the result into items when it publishes. Deleting a row removes it
 * from both lists, then sends the user to the account service and calls the delete listener.
 */
package com.sina.weibo.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter<T> extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently shown. This starts as the caller's list, and each published filter result
     * replaces it, so after filtering it is a different list object from the one passed in.
     */
    private List<T> items;

    private LayoutInflater inflater;
    private int layoutResId;

    private OnCountChangedListener countListener;
    private OnDeleteListener deleteListener;

    private String[] suffixes = {
            "@sina.com", "@3g.sina.cn", "@163.com", "@qq.com", "@gmail.com",
            "@126.com", "@sina.cn", "@hotmail.com", "@sohu.com", "@yahoo.com",
            "@tom.com", "@sogou.com", "@vip.sina.com", "@vip.qq.com", "@vip.163.com",
            "@vip.sohu.com", "@189.cn", "@etang.com", "@eyou.com", "@56.com",
            "@21cn.com", "@yeah.net", "@139.com"
    };

    /**
     * When true, removeItem refreshes the view at once; the notifyDataSetChanged override sets it
     * back to true after every refresh.
     */
    private boolean notifyOnRemove = true;

    /**
     * Full account list kept once filtering starts. It stays null until the first performFiltering
     * call, and removeItem uses that null to decide whether one list or two must lose the item.
     */
    private ArrayList<T> unfilteredItems;
    /**
     * Guards items and unfilteredItems, since removeItem runs on the UI thread while
     * performFiltering runs on the Filter's worker thread.
     */
    private final Object lock = new Object();

    private UserFilter filter;

    public AccountAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutId;
        this.items = data;
    }

    /**
     * Removes the item by equals from the shown list and, once filtering has begun, from the
     * snapshot too. Without the second removal, the next filter pass would copy the deleted
     * account back in.
     */
    public void removeItem(T item) {
        synchronized (lock) {
            if (unfilteredItems != null) {
                unfilteredItems.remove(item);
                items.remove(item);
            } else {
                items.remove(item);
            }
        }

        if (notifyOnRemove) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnRemove = true;
    }

    public void setCountListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, layoutResId);
    }

    /**
     * Inflates a new row only when no recycled view is passed in, and caches its name and delete
     * views in a ViewHolder tag so later binds skip findViewById.
     */
    private View createItemView(final int position, View convertView, ViewGroup parent, int resId) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position indexes items, which is the filtered list after any filter pass, so the row
        // shows what is on screen.
        final T item = getItem(position);

        if (item instanceof User) {
            holder.nameView.setText(((User) item).getName());

            // The click handler captures the item itself, not its position, so the right account
            // is removed even if rows shifted after binding. The order is: drop it from the
            // adapter, update the user through AccountManager, then notify the delete listener.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 刷新列表
                    removeItem(item);

                    // 更新账号信息
                    if (item instanceof User) {
                        // The AccountManager is looked up when the click happens; the update is
                        // skipped if no such service is registered.
                        AccountManager manager = ApolloApplication.getSysCore().getAppService(AccountManager.class);
                        if (manager != null) {
                            manager.updateUser((User) item);
                        }
                    }

                    deleteListener.onItemDelete();
                }
            });

            return convertView;
        }

        return null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, layoutResId);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every caller of getFilter shares one UserFilter.
        if (filter == null) {
            filter = new UserFilter();
        }
        return filter;
    }

    public interface OnCountChangedListener {

        void onCountChanged(int count);
    }

    public interface OnDeleteListener {

        void onItemDelete();
    }

    private class UserFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();

            // 若未初始化，则对其初始化
            if (unfilteredItems == null) {
                synchronized (lock) {
                    unfilteredItems = new ArrayList<T>(items);
                }
            }

            // A null or empty prefix publishes a copy of the whole snapshot, so clearing the text
            // shows every account again.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<T>(unfilteredItems);
                }
                result.count = list.size();
                result.values = list;
            } else {
                // Matching ignores case, because the prefix and each name are lower-cased with the
                // default locale.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<T> newValues = new ArrayList<T>();

                // 获取原始数据列表的拷贝
                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<T>(unfilteredItems);
                }

                final int count = values.size();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);

                    // Items that are not User, and users with an empty name, never match a
                    // non-empty prefix.
                    if (value instanceof User) {

                        String valueText = ((User) value).getName();

                        if (TextUtils.isEmpty(valueText)) {
                            continue;
                        }
                        valueText = valueText.toLowerCase();
                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            // Otherwise each space-separated word is tried. For example, prefix
                            // "li" on name "Wang Li" fails on the whole name but matches the word
                            // "li". The break adds a user at most once.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                }

                result.count = newValues.size();
                result.values = newValues;
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces items with the filtered copy, so getCount and
            // getItem read the new list from here on.
            items = (List<T>) results.values;

            // The count listener hears only about non-empty prefixes; clearing the prefix does not
            // report the restored total.
            if (countListener != null && constraint != null && constraint.length() > 0) {
                countListener.onCountChanged(results.count);
            }

            // An empty result invalidates the data set instead of signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Row views looked up once per inflated row and stored as that row's tag.
     */
    static class ViewHolder {

        public ImageView deleteView;
        public TextView nameView;
    }
}
