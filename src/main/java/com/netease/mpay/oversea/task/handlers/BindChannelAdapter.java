/*
 * List adapter that draws one row per BindEntry on a channel-binding screen. Each row's icon,
 * name, optional username, bind/unbind labels and clickability come from the entry's ChannelInfo.
 * Clicks on enabled rows pass the entry's BindAccount to OnBindEntryClickListener. ChannelInfo
 * holds what is displayed, and BindAccount holds the channel type and bound flag handed to the
 * listener; BindEntry pairs the two. The adapter keeps the caller's list by reference, so getCount
 * and getView always read its current contents.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.widget.click.ClickAction;

import java.util.ArrayList;

public class BindChannelAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<BindEntry> entries;
    protected OnBindEntryClickListener listener;
    /**
     * Row layout inflated for new rows; it must contain all six view ids that getView looks up.
     */
    protected int layoutId;

    public BindChannelAdapter(Context context, int layoutId,
                              ArrayList<BindEntry> entries, OnBindEntryClickListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.entries = entries;
        this.listener = listener;
    }

    public static class BindAccount {
        public LoginType channelType;
        public boolean bound;

        public BindAccount(LoginType channelType, boolean bound) {
            this.channelType = channelType;
            this.bound = bound;
        }
    }

    public static class ChannelInfo {
        String name;
        int iconRes;
        boolean enabled;
        boolean isBound;
        String username;

        public ChannelInfo(String name, int iconRes, boolean enabled, boolean isBound, String username) {
            this.name = name;
            this.iconRes = iconRes;
            this.enabled = enabled;
            this.isBound = isBound;
            this.username = username;
        }
    }

    public static class BindEntry {
        ChannelInfo channel;
        BindAccount account;

        public BindEntry(ChannelInfo channel, BindAccount account) {
            this.channel = channel;
            this.account = account;
        }
    }

    public interface OnBindEntryClickListener {
        void onClick(BindAccount account);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; positions the list asks for
        // are normally below getCount.
        return position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the position and not the entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are, which is why every view below is set again on each
        // call: otherwise the previous entry's state would stay on screen.
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
        }

        final ImageView iconView = view.findViewById(R.id.netease_mpay_oversea__bind_channel_icon);
        final TextView nameView = view.findViewById(R.id.netease_mpay_oversea__bind_channel_name);
        final TextView usernameView = view.findViewById(R.id.netease_mpay_oversea__bind_channel_username);
        final View bindView = view.findViewById(R.id.netease_mpay_oversea__bind_text);
        final TextView unbindView = view.findViewById(R.id.netease_mpay_oversea__unbind_text);
        final View enterView = view.findViewById(R.id.netease_mpay_oversea__enter);

        final BindEntry entry = entries.get(position);
        // An icon configured for the account's channel type wins, and ChannelInfo.iconRes is the
        // fallback. The entry and its channel must be non-null, because channel fields are read
        // without checks below.
        Drawable icon = SdkContext.getInstance().getConfig().getLoginTypeIcon(context, SdkContext.getInstance().getGameId(),
                entry != null && entry.account != null ? entry.account.channelType : null);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(entry.channel.iconRes);
        }
        iconView.setVisibility(View.VISIBLE);

        nameView.setText(entry.channel.name);
        nameView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(entry.channel.username)) {
            usernameView.setText(entry.channel.username);
            usernameView.setVisibility(View.VISIBLE);
        } else {
            usernameView.setVisibility(View.GONE);
        }

        // This value is overwritten in both branches that follow; the branches decide what is
        // finally shown.
        bindView.setVisibility(entry.channel.enabled && !entry.channel.isBound ? View.VISIBLE : View.GONE);
        if (entry.channel.isBound) {
            bindView.setVisibility(View.GONE);
            // Bound rows show "go unbind" when enabled and a plain "bound" label when disabled.
            // For example, enabled=true with isBound=true hides bind and shows unbind;
            // enabled=false with isBound=false hides both.
            unbindView.setText(entry.channel.enabled ? R.string.netease_mpay_oversea__go_unbind : R.string.netease_mpay_oversea__bound);
            unbindView.setVisibility(View.VISIBLE);
        } else {
            bindView.setVisibility(entry.channel.enabled ? View.VISIBLE : View.GONE);
            unbindView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so disabled rows keep the same
        // layout as enabled ones.
        enterView.setVisibility(entry.channel.enabled ? View.VISIBLE : View.INVISIBLE);

        view.setClickable(entry.channel.enabled);
        view.setEnabled(entry.channel.enabled);

        // Disabled rows get a null listener so that a recycled view does not keep the previous
        // entry's click handler.
        if (entry.channel.enabled) {
            view.setOnClickListener(new ClickAction() {
                @Override
                protected void onViewClick(View v) {
                    if (null != entry && null != entry.account && listener != null) {
                        listener.onClick(entry.account);
                    }
                }
            });
        } else {
            view.setOnClickListener(null);
        }

        return view;
    }
}
