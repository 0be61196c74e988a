/*
 * Builds its content in setSkuList, which collects group names and values, creates a title and a
 * FlowLayout of chips per group, and then sets chip states. Three parallel lists (names, values,
 * chips) and selectedAttributeList share one group index. Every step relies on them staying the
 * same length and order. A chip click updates selectedAttributeList, redraws every chip through
 * refreshChips and then notifies the listener. setSelectedSku only affects the groups built by the
 * last setSkuList call.
 */
package com.dalraro.a21du.sku.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalraro.a21du.sku.bean.Sku;
import com.dalraro.a21du.sku.bean.SkuAttribute;
import com.dalraro.a21du.sku.utils.ScreenUtils;
import com.dalraro.a21du.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * SKU picker: one group per attribute name (in the order the SKUs first name them), each with its
 * values as chips. A chip is selected, selectable, or unavailable when no SKU with stock matches
 * it together with the values chosen in the other groups. Tapping a selectable chip selects it
 * (replacing the group's previous value); tapping the selected chip clears it.
 */
public class SkuSelectScrollView extends ScrollView {

    /**
     * One entry per group, in group order: key is the group name, value is the chosen value or ""
     * while the group has none. Updated before the listener is called.
     */
    public List<SkuAttribute> selectedAttributeList = new ArrayList<>();

    /**
     * The ScrollView's single child. All titles and flow rows go here, because a ScrollView takes
     * one direct child.
     */
    private final LinearLayout container;
    /**
     * Starts empty, so availability checks made before setSkuList find nothing.
     */
    private List<Sku> skuList = new ArrayList<>();
    /**
     * May stay null. Clicks still update the selection, they just notify no one.
     */
    private OnSkuListener listener;
    /**
     * Group names and, at the same index, that group's values and chips.
     */
    private final List<String> groupNames = new ArrayList<>();
    private final List<List<String>> groupValues = new ArrayList<>();
    /**
     * Chip i of a group shows value i of the same group; refreshChips depends on this pairing.
     */
    private final List<List<TextView>> groupChips = new ArrayList<>();

    public SkuSelectScrollView(Context context) {
        this(context, null);
    }

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Height wraps the content, so the groups can grow taller than the view and be scrolled.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSkuListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the groups from the SKUs and clears the selection. The int argument is the one the
     * caller passes (0); the picker has no other mode and does not use it.
     */
    public void setSkuList(List<Sku> skuList, int type) {
        // The caller's list is kept as is, not copied. Later changes to it affect availability
        // checks but do not rebuild the chips.
        this.skuList = skuList == null ? new ArrayList<>() : skuList;
        groupNames.clear();
        groupValues.clear();
        groupChips.clear();
        // A fresh list rather than a cleared one, so a list a caller read earlier is not altered.
        selectedAttributeList = new ArrayList<>();
        for (Sku sku : this.skuList) {
            if (sku.getAttributes() == null) continue;
            for (SkuAttribute attribute : sku.getAttributes()) {
                int group = groupNames.indexOf(attribute.getKey());
                if (group < 0) {
                    groupNames.add(attribute.getKey());
                    groupValues.add(new ArrayList<>());
                    group = groupNames.size() - 1;
                }
                // Duplicates are dropped and first-seen order is kept. For example, SKUs (Red,S),
                // (Red,M) and (Blue,S) give Color [Red, Blue] and Size [S, M].
                if (!groupValues.get(group).contains(attribute.getValue())) {
                    groupValues.get(group).add(attribute.getValue());
                }
            }
        }
        // One empty entry per group, so index g here is group g everywhere else.
        for (String name : groupNames) {
            SkuAttribute selected = new SkuAttribute();
            selected.setKey(name);
            selected.setValue("");
            selectedAttributeList.add(selected);
        }
        // buildViews must run first, because refreshChips walks the chip lists it fills.
        buildViews();
        refreshChips();
    }

    /**
     * Shows the given SKU's values as the selection. The listener is not called.
     */
    public void setSelectedSku(Sku sku) {
        for (int group = 0; group < groupNames.size(); group++) {
            // A SKU that lacks this group yields null, which is stored as "", meaning no choice.
            String value = sku == null ? null : valueOf(sku, groupNames.get(group));
            selectedAttributeList.get(group).setValue(value == null ? "" : value);
        }
        refreshChips();
    }

    private void buildViews() {
        // Old chips are dropped along with their views. groupChips was already cleared, so its
        // indices restart from zero.
        container.removeAllViews();
        Context context = getContext();
        for (int group = 0; group < groupNames.size(); group++) {
            TextView title = new TextView(context);
            title.setText(groupNames.get(group));
            title.setTextColor(Color.parseColor("#303030"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = ScreenUtils.dp2PxInt(context, 12);
            titleParams.bottomMargin = ScreenUtils.dp2PxInt(context, 10);
            container.addView(title, titleParams);

            FlowLayout flowLayout = new FlowLayout(context);
            container.addView(flowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            List<TextView> chips = new ArrayList<>();
            for (String value : groupValues.get(group)) {
                TextView chip = createChip(value);
                // A per-iteration copy, so each lambda captures its own group index and value.
                final int chipGroup = group;
                chip.setOnClickListener(v -> onChipClick(chipGroup, value));
                LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                chipParams.rightMargin = ScreenUtils.dp2PxInt(context, 10);
                chipParams.bottomMargin = ScreenUtils.dp2PxInt(context, 10);
                flowLayout.addView(chip, chipParams);
                chips.add(chip);
            }
            groupChips.add(chips);
        }
    }

    private TextView createChip(String value) {
        Context context = getContext();
        TextView chip = new TextView(context);
        chip.setText(value);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int horizontal = ScreenUtils.dp2PxInt(context, 12);
        int vertical = ScreenUtils.dp2PxInt(context, 6);
        chip.setPadding(horizontal, vertical, horizontal, vertical);
        // The first matching state set wins, so a selected chip stays blue even when disabled. The
        // empty set last is the default.
        chip.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{Color.parseColor("#02B2FF"), Color.parseColor("#BBBBBB"), Color.parseColor("#303030")}));
        // There is no disabled entry, so an unavailable chip keeps the grey background and differs
        // only by its grey text.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected},
                chipBackground(Color.parseColor("#E6F7FF"), Color.parseColor("#02B2FF")));
        background.addState(new int[]{}, chipBackground(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5")));
        chip.setBackground(background);
        return chip;
    }

    /**
     * For the unselected state the fill and the stroke share one colour, so the 1dp border is
     * invisible.
     */
    private GradientDrawable chipBackground(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(ScreenUtils.dp2PxInt(getContext(), 1), strokeColor);
        drawable.setCornerRadius(ScreenUtils.dp2Px(getContext(), 4));
        return drawable;
    }

    private void onChipClick(int group, String value) {
        // A separate object goes to the listener, so changes the listener makes to it do not touch
        // the stored selection.
        SkuAttribute clicked = new SkuAttribute();
        clicked.setKey(groupNames.get(group));
        clicked.setValue(value);

        SkuAttribute selected = selectedAttributeList.get(group);
        // Checked before availability, so tapping the current choice always clears it.
        if (TextUtils.equals(selected.getValue(), value)) {
            selected.setValue("");
            refreshChips();
            if (listener != null) listener.onUnselected(clicked);
            return;
        }
        // Repeats the availability test for a click that still reaches here; an unavailable value
        // changes nothing.
        if (!isAvailable(group, value)) {
            return;
        }
        selected.setValue(value);
        // Redraws before notifying, so the listener sees the updated chips and
        // selectedAttributeList.
        refreshChips();
        if (listener == null) return;
        // onSkuSelected fires only when every group has a value and a SKU matches. Otherwise the
        // single clicked value goes to onSelect.
        Sku sku = findSelectedSku();
        if (sku != null) {
            listener.onSkuSelected(sku);
        } else {
            listener.onSelect(clicked);
        }
    }

    /**
     * A selected chip is always enabled, so it stays tappable for clearing. The work grows with
     * chips × SKUs × groups.
     */
    private void refreshChips() {
        for (int group = 0; group < groupChips.size(); group++) {
            List<TextView> chips = groupChips.get(group);
            List<String> values = groupValues.get(group);
            String selectedValue = selectedAttributeList.get(group).getValue();
            for (int i = 0; i < chips.size(); i++) {
                boolean selected = TextUtils.equals(selectedValue, values.get(i));
                chips.get(i).setSelected(selected);
                chips.get(i).setEnabled(selected || isAvailable(group, values.get(i)));
            }
        }
    }

    /**
     * True when some SKU with stock has this value in this group and the chosen values of all
     * other groups.
     */
    private boolean isAvailable(int group, String value) {
        // Example: SKUs (Red,S,stock 3), (Red,M,stock 0) and (Blue,M,stock 2) with Color=Red
        // chosen. Size M fails, because Red,M has no stock and Blue,M mismatches Red. Size S
        // passes through Red,S.
        for (Sku sku : skuList) {
            if (sku.getStockQuantity() <= 0) continue;
            if (!TextUtils.equals(valueOf(sku, groupNames.get(group)), value)) continue;
            boolean matches = true;
            for (int other = 0; other < groupNames.size(); other++) {
                if (other == group) continue;
                String chosen = selectedAttributeList.get(other).getValue();
                // A group with no choice places no constraint.
                if (TextUtils.isEmpty(chosen)) continue;
                if (!TextUtils.equals(valueOf(sku, groupNames.get(other)), chosen)) {
                    matches = false;
                    break;
                }
            }
            if (matches) return true;
        }
        return false;
    }

    /**
     * The SKU matching the selection once every group has a value, otherwise null. A match with
     * stock is preferred.
     */
    private Sku findSelectedSku() {
        for (SkuAttribute attribute : selectedAttributeList) {
            if (TextUtils.isEmpty(attribute.getValue())) return null;
        }
        Sku found = null;
        for (Sku sku : skuList) {
            if (!matchesSelection(sku)) continue;
            // The first in-stock match is returned at once. Failing that, the first matching SKU
            // is returned even though it has no stock.
            if (sku.getStockQuantity() > 0) return sku;
            if (found == null) found = sku;
        }
        return found;
    }

    private boolean matchesSelection(Sku sku) {
        for (SkuAttribute attribute : selectedAttributeList) {
            // A SKU missing a group yields null, which never equals a non-empty chosen value.
            if (!TextUtils.equals(valueOf(sku, attribute.getKey()), attribute.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value of the first attribute with this key, or null when the SKU has no
     * attributes or no such key.
     */
    private static String valueOf(Sku sku, String key) {
        if (sku.getAttributes() == null) return null;
        for (SkuAttribute attribute : sku.getAttributes()) {
            if (TextUtils.equals(attribute.getKey(), key)) return attribute.getValue();
        }
        return null;
    }
}
