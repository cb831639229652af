/*
 * Builds a horizontal row of four equally wide text tabs in code and reports taps on them. A click
 * first recolors every tab so only the tapped one has the selected color, then passes the tab's
 * position to the registered listener, if one is set. setTabsDisplay can also be called on its own
 * to mark a tab without notifying anyone.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.R;

/**
 * 底部导航：首页、服务、学习圈、我的（顺序同 Consts 中的 *_FRAGMENT_INDEX）
 */
public class BottomWidget extends LinearLayout {

    private static final String[] TAB_NAMES = {"首页", "服务", "学习圈", "我的"};

    private OnBottomTabSelectedListener listener;

    public BottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // Copied into a final local so each click handler keeps its own position: the third
            // tab always reports 2.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabsDisplay(getContext(), index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs, whatever the label
            // lengths.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabSelectedListener(OnBottomTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 标记选中的 tab，其余为未选中
     */
    public void setTabsDisplay(Context context, int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..3, such as -1, leaves every tab in the normal color.
            int color = i == index ? R.color.tab_selected : R.color.tab_normal;
            ((TextView) getChildAt(i)).setTextColor(context.getResources().getColor(color));
        }
    }

    public interface OnBottomTabSelectedListener {
        void onTabSelected(int index);
    }
}
