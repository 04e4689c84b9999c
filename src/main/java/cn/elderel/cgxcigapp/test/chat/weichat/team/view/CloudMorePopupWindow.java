/*
 * Builds a popup menu from a layout whose LinearLayout rows are measured and then all widened to
 * the widest one, so the items line up. The constructor runs init immediately, so the popup is
 * ready to show once it is constructed. onClick dismisses the popup and starts the capacity or
 * recycle-bin screen with the stored isTeam and affiliateId.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudCapacityActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudRecycleBinActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 空间和回收站更多操作菜单
 */
public class CloudMorePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity ctx;
    private int isTeam;
    private String affiliateId;

    public CloudMorePopupWindow(Activity context, int isTeam, String affiliateId) {
        super(context);
        ctx = context;
        this.isTeam = isTeam;
        this.affiliateId = affiliateId;
        init();
    }

    private void init() {
        LayoutInflater menuInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) menuInflater.inflate(R.layout.team_popup_window_cloud_more, null);
        List<Integer> widths = new ArrayList<>();

        ViewGroup llRoot = view.findViewById(R.id.llRoot);
        for (int i = 0; i < llRoot.getChildCount(); i++) {
            View llChild = llRoot.getChildAt(i);
            if (llChild instanceof LinearLayout) {
                llChild.measure(0, 0); // 注意：必须先测量，这样才能获取到宽高
                // A measure spec of 0 is UNSPECIFIED, so each recorded width is the row's natural
                // content width.
                widths.add(llChild.getMeasuredWidth());
                LinearLayout textView = (LinearLayout) llChild;
                // For isTeam above 2 the capacity row is hidden and gets no click listener. Its
                // width was already recorded, so it still counts toward the common width.
                if (isTeam > 2 && textView.getId() == R.id.llCapacity) {
                    textView.setVisibility(View.GONE);
                } else {
                    llChild.setOnClickListener(this);
                }
            }
        }
        // llRoot must hold at least one LinearLayout child, because Collections.max throws
        // NoSuchElementException on an empty list. Example: widths 180, 240 and 210 give 240 for
        // every row.
        int maxWidth = Collections.max(widths); // 获取list中的最大值
        for (int i = 0; i < llRoot.getChildCount(); i++) { // 根据最大值动态设置各项的宽度
            View llChild = llRoot.getChildAt(i);
            if (llChild instanceof LinearLayout) {
                LinearLayout.LayoutParams lpChild = (LinearLayout.LayoutParams) llChild.getLayoutParams();
                lpChild.width = maxWidth;
                llChild.setLayoutParams(lpChild);
            }
        }
        initSetting(view);
    }

    private void initSetting(View view) {
        // 设置弹出窗体的View
        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // Together with setFocusable(true), this lets a touch outside the popup close it.
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.Buttom_Popwindow);
        // Color 0 is fully transparent, so only the inflated layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    public void onClick(View v) {
        // Taps on rows other than the two handled below only close the popup.
        dismiss();
        int id = v.getId();
        if (id == R.id.llCapacity) {
            CloudCapacityActivity.start(ctx, isTeam);
        } else if (id == R.id.llRecycleBin) {
            CloudRecycleBinActivity.start(ctx, isTeam, affiliateId);
        }
    }
}
