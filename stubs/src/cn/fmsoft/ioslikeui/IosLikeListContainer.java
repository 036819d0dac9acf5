// Replacement for the settings-screen library cn.fmsoft.ioslikeui: an optional description above
// a list of settings rows. A tap flips a switch row, runs a callback row with the screen as its
// Context, or opens a row's Activity.
package cn.fmsoft.ioslikeui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.cb.SwitchSettingCb;

import java.util.List;

public class IosLikeListContainer extends LinearLayout {

    private final TextView description;
    private final ListView listView;

    public IosLikeListContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        description = new TextView(context);
        description.setVisibility(GONE);
        addView(description);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick((CommonSettingInfo) parent.getItemAtPosition(position), view.getTag());
            }
        });
        addView(listView);
    }

    public void setDescription(String text) {
        description.setText(text);
        description.setVisibility(VISIBLE);
    }

    public ListView getListView() {
        return listView;
    }

    public void genListView(List list) {
        listView.setAdapter(new ArrayAdapter<CommonSettingInfo>(getContext(), 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rowView(getItem(position));
            }
        });
    }

    private View rowView(CommonSettingInfo info) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setMinimumHeight(IosLikeConstant.TITLE_BAR_HEIGHT);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(24, 0, 24, 0);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, IosLikeConstant.ITEM_TEXT_SIZE);
        title.setText(info.title);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (info.preferenceSwitch || info.callback instanceof SwitchSettingCb) {
            Switch state = new Switch(context);
            state.setClickable(false);
            state.setFocusable(false);
            if (info.preferenceSwitch) {
                state.setChecked(preferences().getBoolean(info.getId(), false));
            } else {
                info.callback.updateStatus(context, info, state);
            }
            row.addView(state);
            row.setTag(state);
        } else if (info.callback != null) {
            Object value = info.callback.getValue(context, info);
            if (value != null) {
                TextView valueView = new TextView(context);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, IosLikeConstant.ITEM_TEXT_SIZE);
                valueView.setText(value.toString());
                row.addView(valueView);
            }
        }
        return row;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private void onRowClick(CommonSettingInfo info, Object switchView) {
        Context context = getContext();
        if (info.preferenceSwitch) {
            boolean on = !preferences().getBoolean(info.getId(), false);
            preferences().edit().putBoolean(info.getId(), on).commit();
            ((CompoundButton) switchView).setChecked(on);
        } else if (info.callback != null) {
            info.callback.onClick(context, info, switchView);
        } else if (info.activity != null) {
            context.startActivity(new Intent(context, info.activity));
        }
    }
}
