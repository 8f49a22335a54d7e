/*
 * Puts BindChannelAdapter rows into a real ListView and checks each row's icon, texts,
 * visibilities and click handling. Each entry pairs a ChannelInfo (name, icon, enabled, bound,
 * username) with the BindAccount passed to the click listener. The list is measured and laid out
 * by hand so its child rows exist. Rows are then read with getChildAt and clicked with
 * performClick. Finally a used row is passed back into getView to check that rebinding resets its
 * state.
 */
package com.netease.mpay.oversea.task.handlers;

import static org.junit.Assert.*;
import static android.view.View.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.config.SdkConfig;
import com.netease.mpay.oversea.data.model.LoginType;
import com.netease.mpay.oversea.task.handlers.BindChannelAdapter.BindAccount;
import com.netease.mpay.oversea.task.handlers.BindChannelAdapter.BindEntry;
import com.netease.mpay.oversea.task.handlers.BindChannelAdapter.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BindChannelAdapterTest {
    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<BindAccount> clicked = new ArrayList<>();

    /**
     * name is the enum constant's name, so LoginType.LINE gives "LINE". The same bound flag goes
     * to both ChannelInfo and BindAccount.
     */
    private BindEntry entry(LoginType type, int icon, boolean enabled, boolean bound, String username) {
        return new BindEntry(new ChannelInfo(type.name(), icon, enabled, bound, username), new BindAccount(type, bound));
    }

    // visible text, null when GONE
    private static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        // INVISIBLE maps to "hidden", so asserts can tell it apart from GONE (null) and from any
        // real text.
        return v.getVisibility() == GONE ? null : v.getVisibility() == VISIBLE ? v.getText().toString() : "hidden";
    }

    /**
     * bind and arrow are View visibility constants compared directly. The icon is checked through
     * the resource id the drawable was created from.
     */
    private void assertRow(View row, int icon, String name, String username, int bind, String state, int arrow) {
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.netease_mpay_oversea__bind_channel_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(name, text(row, R.id.netease_mpay_oversea__bind_channel_name));
        assertEquals(username, text(row, R.id.netease_mpay_oversea__bind_channel_username));
        assertEquals(bind, row.findViewById(R.id.netease_mpay_oversea__bind_text).getVisibility());
        assertEquals(state, text(row, R.id.netease_mpay_oversea__unbind_text));
        assertEquals(arrow, row.findViewById(R.id.netease_mpay_oversea__enter).getVisibility());
    }

    @Test
    public void rowsShowEntriesAndClickOnlyWhenEnabled() {
        SdkConfig config = new SdkConfig();
        int amazon = R.drawable.netease_mpay_oversea__ic_amazon_small, fb = R.drawable.netease_mpay_oversea__ic_facebook_small,
                gg = R.drawable.netease_mpay_oversea__ic_google_auth_small;
        // The config maps LINE to the Amazon drawable while the LINE entry passes the LINE
        // drawable. The row later showing the Amazon icon shows that the configured icon wins over
        // the entry's own icon.
        config.loginTypeIcons.put(LoginType.LINE, amazon);
        SdkContext.init("g1", config);
        ArrayList<BindEntry> entries = new ArrayList<>(Arrays.asList(
                entry(LoginType.LINE, R.drawable.netease_mpay_oversea__ic_line_small, true, false, ""),
                entry(LoginType.FACEBOOK, fb, true, true, "Bob"),
                entry(LoginType.GOOGLE, gg, false, true, null)));
        ListView list = new ListView(activity);
        BindChannelAdapter adapter = new BindChannelAdapter(activity, R.layout.netease_mpay_oversea__select_bind_entry, entries, new BindChannelAdapter.OnBindEntryClickListener() {
            public void onClick(BindAccount account) {
                clicked.add(account);
            }
        });
        list.setAdapter(adapter);
        // A ListView creates its child rows only during layout, so measuring and laying out at
        // 480x800 makes all three rows available to getChildAt.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View line = list.getChildAt(0), facebook = list.getChildAt(1), google = list.getChildAt(2);
        // Unbound LINE row with an empty username: the username is GONE, the bind text is visible,
        // the state text is GONE and the arrow is visible.
        assertRow(line, amazon, "LINE", null, VISIBLE, null, VISIBLE);
        // Enabled and bound: the username is shown, the bind text is GONE and the state text is
        // the go_unbind string.
        assertRow(facebook, fb, "FACEBOOK", "Bob", GONE,
                activity.getString(R.string.netease_mpay_oversea__go_unbind), VISIBLE);
        String bound = activity.getString(R.string.netease_mpay_oversea__bound);
        // Disabled and bound: the state text is the bound string, and the arrow is INVISIBLE
        // rather than GONE, so it keeps its space.
        assertRow(google, gg, "GOOGLE", null, GONE, bound, INVISIBLE);

        line.performClick();
        facebook.performClick();
        google.performClick();
        // Only the enabled rows reach the listener, in the order they were clicked.
        assertEquals(Arrays.asList(entries.get(0).account, entries.get(1).account), clicked);

        // Passing the Facebook row as convertView rebinds it to the disabled Google entry. Every
        // field and the click handling must be reset, so clicking it adds nothing.
        View recycled = adapter.getView(2, facebook, list);
        assertRow(recycled, gg, "GOOGLE", null, GONE, bound, INVISIBLE);
        recycled.performClick();
        assertEquals(2, clicked.size());
    }
}
