/*
 * Describes one row of a settings screen and builds its view. The constructors and chained setters
 * fill in title, subtitle, icon, margins, switch state and listener. createView then inflates the
 * row layout, applies those values, and keeps the subtitle and switch views so that later
 * setSubtitle and setChecked calls update the shown row. A row with a switch reports toggles
 * through onItemCheckedChange, and a row without one reports taps through onItemClick.
 */
package com.syrenor.saturn.settings.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.util.DisplayUtils;

public class SettingItem {
    Integer id;
    String title;
    String subtitle;
    Boolean hasSwitch;
    /**
     * -1 is the default; createView shows an icon only for a positive resource id.
     */
    Integer iconRes = -1;

    /**
     * Margins are in pixels and passed to the layout params as given; only marginLeft gets a
     * default, 15dp converted in the constructor.
     */
    int marginTop = 0;
    int marginLeft = 0;
    int marginBottom = 0;
    int marginRight = 0;

    private ItemActionListener listener;
    private boolean checked = false;
    private TextView subtitleView;
    private Switch switchView;

    public SettingItem(int id, String title, String subtitle, int iconRes, boolean hasSwitch) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.hasSwitch = hasSwitch;

        //默认设置
        marginLeft = DisplayUtils.dpToPx(15.0F);
    }

    public SettingItem(int id, String title, String subtitle) {
        this(id, title, subtitle, -1);
    }

    public SettingItem(int id, String title, String subtitle, int iconRes) {
        this(id, title, subtitle, iconRes, false);
    }

    public SettingItem(int id, String title, String subtitle, boolean hasSwitch) {
        this(id, title, subtitle, -1, hasSwitch);
    }

    public SettingItem setMargins(int marginTop, int marginLeft, int marginBottom, int marginRight) {
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.marginRight = marginRight;

        return this;
    }

    public SettingItem setListener(ItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Before createView the state is only stored and applied when the view is built; afterwards
     * the switch is updated at once, which fires its change listener if the state changes.
     */
    public SettingItem setChecked(boolean isChecked) {
        if (switchView != null) {
            switchView.setChecked(isChecked);
        }
        this.checked = isChecked;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * subtitleView is assigned only in createView, so this must be called after it.
     */
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params set below are the ones the row uses.
        View rootView = inflater.inflate(R.layout.mine_settings_sublayout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams.setMargins takes left, top, right, bottom, a different order from this
        // class's setMargins.
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        rootView.setLayoutParams(lp);
        if (id != null) {
            rootView.setId(id);
        }
        TextView titleView = (TextView) rootView.findViewById(R.id.settingTitle);
        subtitleView = (TextView) rootView.findViewById(R.id.settingSubtitle);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.settingImg);
        switchView = (Switch) rootView.findViewById(R.id.switch1);
        View viewHolder = rootView.findViewById(R.id.itemLinearLayout);
        titleView.setText(title);
        // Switch rows listen only to the switch and other rows only to clicks on itemLinearLayout,
        // so a row reports either toggles or clicks, never both.
        if (hasSwitch) {
            switchView.setVisibility(View.VISIBLE);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (listener != null) {
                        listener.onItemCheckedChange(id, isChecked);
                    }
                }
            });
        } else {
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(id);
                    }
                }
            });
        }
        // A null or empty subtitle hides the subtitle view instead of showing empty text.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
        }
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }

        return rootView;
    }

    public interface ItemActionListener {
        void onItemClick(int id);
        void onItemCheckedChange(int id, boolean checked);
    }
}
