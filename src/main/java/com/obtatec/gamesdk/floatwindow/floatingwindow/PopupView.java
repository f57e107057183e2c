/*
 * Builds a horizontal popup of item cells, each holding an icon, a badge and a label, and creates
 * them once. Two lists hold the same three ItemData objects in mirrored order. Binding maps list
 * index j to child j, so switching sides reassigns text, icons, tags and badges without rebuilding
 * any views. A click reads the item id stored in the icon's tag, runs the matching user-centre or
 * hide action, and in every case dismisses the popup and refreshes the window.
 */
package com.obtatec.gamesdk.floatwindow.floatingwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.business.core.action.UserCenterActions;
import com.obtatec.gamesdk.floatwindow.helper.FloatWindowHelper;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出列表
 *
 */
public class PopupView extends LinearLayout {

    private Context context;

    // 弹出窗背景的两种类型
    private Drawable leftBackground;
    private Drawable rightBackground;

    // 对应左右侧的弹出项
    private List<ItemData> leftItems;
    /**
     * Both lists hold the same ItemData instances, in reverse order of each other.
     */
    private List<ItemData> rightItems;

    // 是否靠左
    private boolean leftSide;

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The tag is the ItemData id set in bindItem. A missing tag fails when it is
                // unboxed, and the catch below logs the failure.
                int id = (Integer) v.getTag();
                switch (id) {
                case 4:
                    FloatingWindowService.setFloatViewStatusHide(true);
                    FloatingWindowInfo.getInstance().hideFloatView();
                    reportClick("\u70b9\u51fb\u9690\u85cf");
                    break;

                case 5:
                    FloatingWindowService.setFloatViewStatusBackground(true);
                    UserCenterActions.openMine();
                    reportClick("\u70b9\u51fb\u6211\u7684");
                    break;

                case 6:
                    FloatingWindowService.setFloatViewStatusBackground(true);
                    UserCenterActions.openWelfare();
                    reportClick("\u70b9\u51fb\u798f\u5229");
                    break;

                case 7:
                    FloatingWindowService.setFloatViewStatusBackground(true);
                    UserCenterActions.openForum();
                    reportClick("\u70b9\u51fb\u8bba\u575b");
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                LogUtils.logError("PopupView", LogUtils.getCallerInfo(), e);
            } finally {
                // Runs after any action or exception, so a click always closes the popup and
                // refreshes the window.
                FloatingWindowInfo.getInstance().dismissPopup();
                FloatingWindowInfo.getInstance().refreshWindow();
            }
        }

        private void reportClick(String value) {
            EventReporter.getInstance().report("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u5f39\u51fa\u6846\u6309\u94ae", "\u6309\u94ae\u6807\u8bb0", value);
        }

    };

    /**
     * initialize must run first, because initLayout reads the item lists and the backgrounds that
     * it creates.
     */
    public PopupView(Context context) {
        super(context);
        initialize(context);
        initLayout();
    }

    private void initialize(Context context) {
        this.context = context;
        leftBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.popup_bg_left);
        rightBackground = CommonUtils.getDrawable(FloatwindowResources.drawable.popup_bg_right);
        buildItems();
    }

    private void buildItems() {
        // Each ItemData holds an id, a label string resource, and normal and pressed icon
        // resources. The id drives both the click switch and the badge rule.
        ItemData hideItem = new ItemData(4, FloatwindowResources.string.popup_label_hide, FloatwindowResources.drawable.popup_icon_hide, FloatwindowResources.drawable.popup_icon_hide_pressed);
        ItemData myItem = new ItemData(5, FloatwindowResources.string.popup_label_mine, FloatwindowResources.drawable.popup_icon_mine, FloatwindowResources.drawable.popup_icon_mine_pressed);
        ItemData welfareItem = new ItemData(6, FloatwindowResources.string.popup_label_welfare, FloatwindowResources.drawable.popup_icon_welfare, FloatwindowResources.drawable.popup_icon_welfare_pressed);

        // Left order is welfare, mine, hide; right order is its mirror. The item list for each
        // side sets which cell each item fills.
        leftItems = new ArrayList<PopupView.ItemData>();
        leftItems.add(welfareItem);
        leftItems.add(myItem);
        leftItems.add(hideItem);

        rightItems = new ArrayList<PopupView.ItemData>();
        rightItems.add(hideItem);
        rightItems.add(myItem);
        rightItems.add(welfareItem);
    }

    private void initLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Children are added before applySide, because applySide changes child 0 and binds content
        // by child index.
        addItemViews();
        applySide(true);
    }

    /**
     * The cell count comes from leftItems, so both lists must keep the same length as the child
     * count, or the index-based binding reads past the children.
     */
    public void addItemViews() {
        for (int i = 0; i < leftItems.size(); i++) {
            View itemView = createItemView(i);
            addView(itemView);
        }
    }

    private View createItemView(int index) {
        RelativeLayout itemLayout = createItemLayout(index);
        // Every cell reuses the same three view ids. findViewById on a cell therefore finds that
        // cell's own icon, badge or label, and the badge's ALIGN rules resolve against the icon in
        // the same cell.
        itemLayout.addView(createIcon(FloatwindowResources.id.popup_item_icon));
        itemLayout.addView(createBadge(FloatwindowResources.id.popup_item_badge));
        itemLayout.addView(createLabel(FloatwindowResources.id.popup_item_label));
        return itemLayout;
    }

    private RelativeLayout createItemLayout(int index) {
        RelativeLayout itemLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.getDimension(FloatwindowResources.dimen.popup_item_width), CommonUtils.getDimension(FloatwindowResources.dimen.popup_item_height));
        // Only the first cell gets a different margin, and applyFirstItemMargin replaces its
        // layout params afterwards.
        if (0 == index) {
            layoutParams.leftMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_first_item_margin);
        } else {
            layoutParams.leftMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_item_margin);
        }
        itemLayout.setLayoutParams(layoutParams);
        return itemLayout;
    }

    private ImageView createIcon(int id) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getDimension(FloatwindowResources.dimen.popup_icon_width), CommonUtils.getDimension(FloatwindowResources.dimen.popup_icon_height));
        layoutParams.topMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_icon_margin_top);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView iconImage = new ImageView(context);
        iconImage.setOnClickListener(clickListener);
        iconImage.setId(id);
        iconImage.setLayoutParams(layoutParams);
        return iconImage;
    }

    private ImageView createBadge(int id) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getDimension(FloatwindowResources.dimen.popup_badge_size), CommonUtils.getDimension(FloatwindowResources.dimen.popup_badge_size));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, FloatwindowResources.id.popup_item_icon);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, FloatwindowResources.id.popup_item_icon);
        layoutParams.topMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_badge_margin_top);
        layoutParams.rightMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_badge_margin_right);

        ImageView badgeImage = new ImageView(context);
        badgeImage.setId(id);
        badgeImage.setImageDrawable(CommonUtils.getDrawable(FloatwindowResources.drawable.popup_badge));
        badgeImage.setLayoutParams(layoutParams);
        // Badges start hidden and become visible only when bindBadge finds that shouldShowBadge is
        // true.
        badgeImage.setVisibility(View.GONE);
        return badgeImage;
    }

    private TextView createLabel(int id) {
        RelativeLayout.LayoutParams labelLayoutParamas = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParamas.addRule(RelativeLayout.BELOW, FloatwindowResources.id.popup_item_icon);
        labelLayoutParamas.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView label = new TextView(context);
        // The size is given in pixels because getDimension returns a pixel value, so the text is
        // not scaled a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimension(FloatwindowResources.dimen.popup_label_text_size));
        label.setIncludeFontPadding(false);
        label.setTextColor(CommonUtils.getColor(FloatwindowResources.color.popup_label_color));
        label.setId(id);
        label.setLayoutParams(labelLayoutParamas);
        return label;
    }

    /**
     * On the same side it rebinds content and badges, so changed badge flags are picked up. On a
     * new side applySide also swaps the background and the first cell's margin.
     */
    public void updateSide(boolean left) {
        if (leftSide == left) {
            refreshItems(left);
            bindItems(left);
            return;
        }
        applySide(left);
    }

    private void applySide(boolean left) {
        leftSide = left;
        applyBackground(left);
        applyFirstItemMargin(left);
        refreshItems(left);
    }

    /**
     * The background alone shows which side the popup belongs to.
     */
    private void applyBackground(boolean left) {
        Drawable bg = (left) ? leftBackground : rightBackground;
        this.setBackgroundDrawable(bg);
    }

    private void applyFirstItemMargin(boolean left) {
        // Child 0 gets a new params object, so its earlier width and margin are dropped and only
        // the side-specific margin and centred gravity stay.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.getDimension(FloatwindowResources.dimen.popup_icon_width), CommonUtils.getDimension(FloatwindowResources.dimen.popup_item_height));
        layoutParams.gravity = Gravity.CENTER;
        if (left) {
            layoutParams.leftMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_left_side_margin);
        } else {
            layoutParams.leftMargin = CommonUtils.getDimension(FloatwindowResources.dimen.popup_right_side_margin);
        }
        getChildAt(0).setLayoutParams(layoutParams);
    }

    private void bindItems(boolean left) {
        List<ItemData> items = left ? leftItems : rightItems;
        for (int j = 0; j < items.size(); j++) {
            bindBadge(getChildAt(j), items.get(j));
        }
    }

    public void refreshItems(boolean left) {
        List<ItemData> items = left ? leftItems : rightItems;
        bindItemList(items);
    }

    /**
     * Item j goes into child j, so a list's order is the display order from left to right.
     */
    private void bindItemList(List<ItemData> items) {
        for (int j = 0; j < items.size(); j++) {
            bindItem(getChildAt(j), items.get(j));
        }
    }

    private void bindItem(View view, ItemData item) {
        TextView label = (TextView) view.findViewById(FloatwindowResources.id.popup_item_label);
        label.setText(item.textRes);
        ImageView iconImage = (ImageView) view.findViewById(FloatwindowResources.id.popup_item_icon);
        iconImage.setTag(item.id);
        // Normal and pressed drawables are set as the icon's state drawables, so the pressed look
        // needs no click code.
        CommonUtils.setStateDrawables(iconImage, CommonUtils.getDrawable(item.iconRes), CommonUtils.getDrawable(item.pressedIconRes));
        bindBadge(view, item);
    }

    private void bindBadge(View view, ItemData item) {
        ImageView badge = (ImageView) view.findViewById(FloatwindowResources.id.popup_item_badge);
        boolean showBadge = shouldShowBadge(item);
        if (showBadge) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Only id 6 can show a badge. It does so when any of the three helper flags for new welfare,
     * gift or activity is set.
     */
    private boolean shouldShowBadge(ItemData item) {
        switch (item.id) {
        case 4:
            return false;
        case 5:
            return false;
        case 6:
            return FloatWindowHelper.hasNewWelfare() || FloatWindowHelper.hasNewGift() || FloatWindowHelper.hasNewActivity();
        case 7:
            return false;
        }
        return false;
    }

    /**
     * Holds the id plus the resource ids that bindItem turns into label text and icons.
     */
    private static class ItemData {

        public int id;
        public int textRes;
        public int iconRes;
        public int pressedIconRes;

        public ItemData(int id, int textRes, int iconRes, int pressedIcon) {
            this.id = id;
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.pressedIconRes = pressedIcon;
        }
    }

}
