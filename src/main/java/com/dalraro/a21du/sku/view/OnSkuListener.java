/*
 * Callback contract that an SKU attribute picker uses to report single choices and the fully
 * resolved Sku.
 */
package com.dalraro.a21du.sku.view;

import com.dalraro.a21du.sku.bean.Sku;
import com.dalraro.a21du.sku.bean.SkuAttribute;

public interface OnSkuListener {

    /**
     * 点击选中
     */
    void onSelect(SkuAttribute property);

    /**
     * 取消选中
     */
    void onUnselected(SkuAttribute property);

    /**
     * 已选择所有属性返回的结果（所有选中的结果）
     */
    void onSkuSelected(Sku sku);

}
