/*
 * Bottom popup where the user picks a product SKU and a quantity, then adds it to the shopping
 * cart or creates a direct order. The constructor turns the detail data's SKU beans into Sku
 * objects with skuFormatData, wires up the views, and preselects the first SKU that has stock.
 * From then on, the SKU listener and the quantity listener keep the selection text, the price, the
 * quantity bounds and the coupon-dependent button text in step with selectSku. onClick checks the
 * selection and the minimum order, then calls addShoppingCart or buy. The isBuy flag blocks repeat
 * taps until a network callback clears it.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalraro.a21du.ImageVideoPreviewActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.ZFlowLayout;
import com.dalraro.a21du.main.view.adderView;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.sku.bean.Sku;
import com.dalraro.a21du.sku.bean.SkuAttribute;
import com.dalraro.a21du.sku.view.OnSkuListener;
import com.dalraro.a21du.sku.view.SkuSelectScrollView;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;
import com.dalraro.a21du.widget.MMLoading;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the confirm, add-to-cart and buy buttons, and onClick tells them apart
 * by view id.
 */
public class BuyDialog extends PopupWindow implements View.OnClickListener {

    Context mContext;
    private MMLoading  mmLoading;
    DetailData mDetailData;
    private String              mType;
    /**
     * Stays null until a complete attribute combination is chosen, and onClick refuses to proceed
     * while it is null.
     */
    private Sku                  selectSku   = null;
    /**
     * After the first updataSelect this points at the scroll view's own selectedAttributeList, not
     * at a separate copy.
     */
    private List<SkuAttribute> skuAttributeList = new ArrayList<>();//总结出来的规格属性列表
    private List<Sku> skus;
    /**
     * Sum of stock over every formatted SKU, shown in the inventory field whenever no SKU is
     * selected.
     */
    private int                  totalStock = 0;
    /**
     * Set just before a cart or order request and cleared in its callbacks, so taps made while a
     * request is pending are ignored.
     */
    private boolean              isBuy      = false;
    ImageView            iv;
    TextView             tv_name;
    TextView             confirm;
    LinearLayout         net_content;
    TextView             tv_unit;
    ImageView            iv_wei_wen_shang_pin;
    TextView             qian;
    adderView            adderview_num;
    TextView             price;
    TextView             tv_select;
    SkuSelectScrollView  scroll_sku_list;
    TextView             inventory;
    LinearLayout         ll_type3;
    TextView             add_shoppingcart;
    TextView             tv_buy;
    TextView             tv_qdl;
    ZFlowLayout keywordFl;
    private OnAddCartListener onAddCartListener;
    ShoppingCartManager shoppingCartManager;
    TextView             tv_qg;
    /**
     * Recomputed by baseSkuAndCouponSetBtnText and sent as 1 or 0 with the order request in buy.
     */
    boolean     yongquan        = false;
    List<DetailData.DataBeanX.InfoBean.CouponBean> coupon;
    /**
     * Order matters: SKUs are built from the detail data before any view exists, the mode layout
     * is applied before handleWeiwenShangPin can override it, and the preselection happens only
     * after the SKU list is handed to the scroll view.
     */
    public BuyDialog(Context context,
                        DetailData detailData, String type, List<DetailData.DataBeanX.InfoBean.CouponBean> coupon) {
        super(context);
        this.coupon = coupon;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDetailData = detailData;
        mType = type;
        // SKUs whose key matches no spec value are dropped here, so skus can be empty even when
        // the server sent SKU entries.
        skus = skuFormatData(mDetailData.getData().getInfo().getSku(), mDetailData.getData().getInfo().getBase().getGuige());
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy, null, false);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setOutsideTouchable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call replaces the soft input mode set at the top of the constructor.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tv_name = view.findViewById(R.id.tv_name);
        tv_qg = view.findViewById(R.id.tv_qg);
        // Base start quantity, shown as a label only when it is positive.
        baseQGMSetQG(mDetailData.getData().getInfo().getBase().getStart_quantity());
        iv = view.findViewById(R.id.iv);
        // Previews the selected SKU's image, or the first base image when nothing is selected; if
        // the chosen URL is empty the list stays empty and no preview opens.
        iv.setOnClickListener((view1) -> {
            ArrayList<String> urlList = new ArrayList<>();
            if (selectSku != null) {
                if (!TextUtils.isEmpty(selectSku.getImg()))
                    urlList.add(selectSku.getImg());
            } else {
                if (!TextUtils.isEmpty(mDetailData.getData().getInfo().getBase().getImg().get(0)))
                    urlList.add(mDetailData.getData().getInfo().getBase().getImg().get(0));
            }
            if (urlList.size() == 0) return;
            ImageVideoPreviewActivity.startTActivity(ActivityUtils.getTopActivity(), urlList, 0, view1);
        });
        view.findViewById(R.id.iv_cancle).setOnClickListener((view1) -> {
            dismiss();
        });
        confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        net_content = view.findViewById(R.id.net_content);
        tv_unit = view.findViewById(R.id.tv_unit);
        iv_wei_wen_shang_pin = view.findViewById(R.id.iv_wei_wen_shang_pin);
        qian = view.findViewById(R.id.qian);
        adderview_num = view.findViewById(R.id.adderview_num);
        price = view.findViewById(R.id.price);
        tv_select = view.findViewById(R.id.tv_select);
        scroll_sku_list = view.findViewById(R.id.scroll_sku_list);
        inventory = view.findViewById(R.id.inventory);
        ll_type3 = view.findViewById(R.id.ll_type3);
        add_shoppingcart = view.findViewById(R.id.add_shoppingcart);
        tv_buy = view.findViewById(R.id.tv_buy);
        tv_qdl = view.findViewById(R.id.tv_qdl);
        StaticUtil.setTextBold(tv_qdl, 1.2f);
        // Mode "3" shows the separate cart and buy buttons, "1" and "2" turn confirm into buy or
        // add-to-cart, any other non-empty value shows confirm with the layout's text, and an
        // empty mType leaves the layout unchanged.
        if (!TextUtils.isEmpty(mType)) {
            if (TextUtils.equals(mType, "3")) {
                ll_type3.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                add_shoppingcart.setOnClickListener(this);
                tv_buy.setOnClickListener(this);
            } else {
                ll_type3.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                if (TextUtils.equals(mType, "1")) {
                    confirm.setText("立即购买");
                    confirm.setBackgroundResource(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp);
                } else if (TextUtils.equals(mType, "2")) {
                    confirm.setText("加入购物车");
                    confirm.setBackgroundResource(R.drawable.rectangle_gradient_orange_1_5_to_red_1_8_corner_28dp);
                }
            }
        }
        // Runs after the mode setup so that, for hidden-price products, it can replace whichever
        // buttons the mode chose with a single confirm button.
        handleWeiwenShangPin();
        shoppingCartManager = ShoppingCartManager.getInstance(mContext);
        tv_unit.setText("/" + detailData.getData().getInfo().getBase().getUnit());
        // onUnselected clears the selection and shows total stock, onSelect refreshes only the
        // text, and onSkuSelected applies the full SKU: price, bounds, starting quantity and the
        // limit label.
        scroll_sku_list.setListener(new OnSkuListener() {
            @Override
            public void onUnselected(SkuAttribute skuAttribute) {
                selectSku = null;
                updataSelect();
                inventory.setText("" + totalStock);
                baseSkuAndCouponSetBtnText(coupon);
            }

            @Override
            public void onSelect(SkuAttribute skuAttribute) {
                updataSelect();
                baseSkuAndCouponSetBtnText(coupon);
            }

            @Override
            public void onSkuSelected(Sku sku) {
                selectSku = sku;
                updataSelect();
                price.setText("" + sku.getOriginPrice());
                setMaxValue();
                // Minimum is never below 1, for example qg_num 0 gives 1 and qg_num 5 gives 5.
                adderview_num.setMinValue(Math.max(selectSku.qg_num, 1));
                // A minimum order takes priority over a daily limit: with both qg_num 5 and a
                // daily limit, the quantity starts at 5 and the label shows the minimum order.
                if (selectSku.qg_num == 0 && selectSku.day_limit_nums == 0) {
                    adderview_num.setValue(1);
                    tv_qdl.setVisibility(View.GONE);
                } else if (selectSku.qg_num != 0) {
                    adderview_num.setValue(getValidNumber());
                    tv_qdl.setVisibility(View.VISIBLE);
                    tv_qdl.setText("起订量 " + selectSku.qg_num);
                } else {
                    int limit = selectSku.day_limit_nums;
                    int buy = selectSku.is_purchased_nums;
                    adderview_num.setValue(1);
                    tv_qdl.setVisibility(View.VISIBLE);
                    tv_qdl.setText("限购" + selectSku.day_limit_nums + detailData.getData().getInfo().getBase().getUnit());
                }
                // MessageFormat formats the integer with the locale's grouping, so a stock of 1200
                // shows as "1,200" in many locales.
                inventory.setText(MessageFormat.format("{0}", sku.getStockQuantity()));
                baseSkuAndCouponSetBtnText(coupon);
            }
        });
        // With no usable SKU the popup shows a toast, dismisses, and returns before the remaining
        // views are configured.
        if (skus.size() == 0) {
            ToastUtil.showShort("规格获取失败");
            dismiss();
            return;
        }
        //多规格
        if (skus.size() > 0) {
        }
        //设置SKU
        scroll_sku_list.setSkuList(skus, 0);
        //设置默认选中
        boolean hasSelected = false;
        // Preselects the first SKU with positive stock; if every SKU has zero stock, hasSelected
        // stays false and nothing is selected.
        for (Sku sku : skus) {
            if (sku.getStockQuantity() <= 0) continue;
            selectSku = sku;
            scroll_sku_list.setSelectedSku(sku);
            hasSelected = true;
            price.setText("" + selectSku.getOriginPrice());
            break;
        }

        // Total across all SKUs, for example stocks 3, 0 and 7 give 10.
        for (int i = 0; i < skus.size(); i++) {
            totalStock += skus.get(i).getStockQuantity();
        }
        //设置库存
        if (hasSelected) {
            inventory.setText("" + selectSku.getStockQuantity());
            setMaxValue();
            //设置起订量
            adderview_num.setMinValue(Math.max(selectSku.qg_num, 1));
            if (selectSku.qg_num == 0 && selectSku.day_limit_nums == 0) {
                adderview_num.setValue(1);
                tv_qdl.setVisibility(View.GONE);
            } else if (selectSku.qg_num != 0) {
                adderview_num.setValue(getValidNumber());
                tv_qdl.setVisibility(View.VISIBLE);
                tv_qdl.setText("起订量 " + selectSku.qg_num);
            } else {
                int limit = selectSku.day_limit_nums;
                int buy = selectSku.is_purchased_nums;
                adderview_num.setValue(1);
                tv_qdl.setVisibility(View.VISIBLE);
                tv_qdl.setText("限购" + selectSku.day_limit_nums + detailData.getData().getInfo().getBase().getUnit());
            }

            updataSelect();
        } else {
            inventory.setText("" + totalStock);
            tv_qdl.setVisibility(View.GONE);
            GlideUtils.loadImage(iv, mDetailData.getData().getInfo().getBase().getImg().get(0));
        }
        // Takes the name of the first spec group, so at least one guige entry is required.
        tv_name.setText(mDetailData.getData().getInfo().getBase().getGuige().get(0).getName());
        if (selectSku != null) {
            // Gives the quantity view the stock of the preselected SKU.
            adderview_num.stock = selectSku.getStockQuantity();
        }
        // onKucunBuzu picks its message by which cap applies: min-order SKUs report the remaining
        // stock, and daily-limited SKUs report the limit or the remaining allowance, for example a
        // limit of 10 with 4 bought leaves 6.
        adderview_num.setOnValueChangeListene(new adderView.OnValueChangeListener() {
            @Override
            public void onValueChange(int i) {
                baseSkuAndCouponSetBtnText(coupon);
            }

            @Override
            public void onKucunBuzu() {
                if (selectSku != null) {
                    if (selectSku.qg_num > 0) {
                        ToastUtil.showLong(MessageFormat.format("商品库存不足，仅剩{0}{1}", selectSku.getStockQuantity(), detailData.getData().getInfo().getBase().getUnit()));
                    } else if (selectSku.day_limit_nums > 0) {
                        int buy = selectSku.is_purchased_nums;
                        if (buy == 0) {
                            ToastUtil.showLong(MessageFormat.format("限购{0}{1}", selectSku.day_limit_nums, detailData.getData().getInfo().getBase().getUnit()));
                        } else ToastUtil.showLong(
                                MessageFormat.format("当前已购{0}{1}，还可购{2}{3}", selectSku.is_purchased_nums,
                                        detailData.getData().getInfo().getBase().getUnit(),
                                        selectSku.day_limit_nums - selectSku.is_purchased_nums,
                                        detailData.getData().getInfo().getBase().getUnit()));
                    }
                }
            }
        });
        // Sets the initial coupon-dependent button text once the quantity is known.
        baseSkuAndCouponSetBtnText(coupon);
    }

    /**
     * Dims the host activity to half opacity while showing and restores full opacity on dismiss;
     * this replaces any dismiss listener set earlier.
     */
    public void show(Activity activity, View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        BuyDialog.backgroundAlpha(activity, 0.5f);
        this.setOnDismissListener(() -> BuyDialog.backgroundAlpha(activity, 1f));
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void backgroundAlpha(Activity mContext, float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // Does nothing while a loading dialog is already visible.
        if (mmLoading != null && mmLoading.isShowing()) return;
        showLoading("加载中...");
    }

    protected void showLoading(final String message) {
        // The dialog is built once, so the message passed on a later call is ignored: after
        // showLoading("A"), a call to showLoading("B") still shows "A".
        if (mmLoading == null) {
            mmLoading = new MMLoading.Builder(mContext).setMessage(message).setCancelable(true).setCancelOutside(false).create();
        }
        if (!mmLoading.isShowing()) mmLoading.showDialog();
    }

    /**
     * 隐藏进度条
     */
    public void dismissLoading() {
        if (mmLoading != null) mmLoading.dismissDialog();
    }

    public void setOnAddCartListener(OnAddCartListener onAddCartListener) {
        this.onAddCartListener = onAddCartListener;
    }

    /**
     * 基础起售量设置
     */
    private void baseQGMSetQG(int qg_num) {
        // A quantity of zero or below hides the label.
        if (qg_num <= 0) {
            tv_qg.setVisibility(View.GONE);
        } else {
            tv_qg.setVisibility(View.VISIBLE);
            tv_qg.setText(qg_num + "件起购");
        }
    }

    /**
     * 处理未闻商品
     */
    private void handleWeiwenShangPin() {
        // StaticUtil sets the price views by the hide flag; when the flag is 1 the single confirm
        // button is forced, but onClick still checks mType "1" and "2" before the flag.
        StaticUtil.setShowLingquWeiwen(mDetailData.getData().getInfo().getBase().getIs_hide_price(), iv_wei_wen_shang_pin, qian, price, tv_unit);
        if (mDetailData.getData().getInfo().getBase().getIs_hide_price() == 1) {
            ll_type3.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            confirm.setText("立即领取");
            confirm.setBackgroundResource(R.drawable.rectangle_gradient_blue_3_10_to_blue_3_14_corner_28dp);
        }
    }

    /**
     * Max is the larger of stock and minimum order, then capped by the remaining daily allowance;
     * for example stock 20, qg_num 5, limit 10 and 4 bought give min(6, 20) = 6. Requires
     * selectSku to be non-null.
     */
    private void setMaxValue() {
        adderview_num.setMaxValue(Math.max(selectSku.getStockQuantity(), selectSku.qg_num));
        if (selectSku.day_limit_nums > 0) {
            adderview_num.setMaxValue(Math.min(selectSku.day_limit_nums - selectSku.is_purchased_nums, adderview_num.getMaxValue()));
        }
    }

    /**
     * Returns qg_num when a SKU is selected and 1 otherwise.
     */
    private int getValidNumber() {
        if (selectSku == null) return 1;
        return Math.min(selectSku.qg_num, selectSku.qg_num);
    }

    /**
     * Duplicates are detected by value only, so two attributes with different keys but the same
     * value count as one.
     */
    private void addAttr(SkuAttribute skuAttribute) {
        for (SkuAttribute sa : skuAttributeList) {
            if (TextUtils.equals(sa.getValue(), skuAttribute.getValue())) return;
        }
        skuAttributeList.add(skuAttribute);
    }

    private void removeAttr(SkuAttribute skuAttribute) {
        for (SkuAttribute sa : skuAttributeList) {
            if (TextUtils.equals(sa.getValue(), skuAttribute.getValue())) {
                // The break right after the remove stops iteration, so the modified list is not
                // traversed further.
                skuAttributeList.remove(sa);
                break;
            }
        }
    }

    /**
     * Builds two forms of the selected values, skipping empty ones: values "Red" and "L" give "Red
     * L  " for tv_select and "Red,L" for DetailActivity.
     */
    private void updataSelect() {
        StringBuffer sbf = new StringBuffer();
        skuAttributeList = scroll_sku_list.selectedAttributeList;
        for (SkuAttribute skuAttribute : skuAttributeList) {
            if (TextUtils.isEmpty(skuAttribute.getValue())) continue;
            sbf.append(skuAttribute.getValue());
            sbf.append("  ");
        }
        tv_select.setText(sbf.toString());
        StringBuffer sbfName = new StringBuffer();
        for (SkuAttribute skuAttribute : skuAttributeList) {
            if (TextUtils.isEmpty(skuAttribute.getValue())) continue;
            sbfName.append(skuAttribute.getValue());
            sbfName.append(",");
        }
        String str = sbfName.toString();
        // Drops the trailing comma left by the loop.
        if (!TextUtils.isEmpty(str)) str = str.substring(0, str.length() - 1);
        // Only reports the selection when the popup was created with a DetailActivity context.
        if (mContext instanceof DetailActivity) {
            ((DetailActivity) mContext).setSelectGuige(selectSku, str);
        }
        // Uses the SKU image when set; otherwise it falls back to the first base image.
        if (selectSku != null) {
            if (!TextUtils.isEmpty(selectSku.getImg())) {
                GlideUtils.loadImage(iv, selectSku.getImg());
            } else GlideUtils.loadImage(iv, mDetailData.getData().getInfo().getBase().getImg().get(0));
        } else GlideUtils.loadImage(iv, mDetailData.getData().getInfo().getBase().getImg().get(0));
    }

    /**
     * 格式化sku
     */
    private List<Sku> skuFormatData(List<DetailData.DataBeanX.InfoBean.SkuBean> skuBeanList, List<DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean> guigeList) {
        List<Sku> skuList = new ArrayList<>();

        for (DetailData.DataBeanX.InfoBean.SkuBean skuBean : skuBeanList) {

            Sku sku = new Sku();
            sku.setId(skuBean.getSku_code());
            sku.setStockQuantity(Integer.parseInt(skuBean.getStock()));
            sku.setOriginPrice(skuBean.getPrice());
            sku.qg_num = skuBean.getQg_num();
            sku.day_limit_nums = skuBean.getDay_limit_nums();
            sku.is_purchased_nums = skuBean.getIs_purchased_nums();
            sku.setImg(skuBean.getImg());
            List<String> skuAttributeName = Arrays.asList(skuBean.getSku_key().split("_"));

            List<SkuAttribute> attributeList = new ArrayList<>();
            for (String attributeNameStr : skuAttributeName) {
                for (DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean guige : guigeList) {
                    for (DetailData.DataBeanX.InfoBean.BaseBean.GuigeBean.DataBean dataBean : guige.getData()) {
                        if (attributeNameStr.equals(dataBean.getValue())) {
                            SkuAttribute skuAttribute = new SkuAttribute();
                            skuAttribute.setKey(guige.getName());
                            skuAttribute.setValue(attributeNameStr);
                            attributeList.add(skuAttribute);
                            break;
                        }

                    }
                }

            }
            // A SKU with no matched attribute is skipped, so the result can be shorter than the
            // input.
            if (attributeList.size() == 0) continue;
            sku.setAttributes(attributeList);
            skuList.add(sku);

        }
        return skuList;
    }

    /**
     * Posted so that it runs after the view is laid out; it replaces the left margin with the
     * given value and keeps the other three. The view's params must be MarginLayoutParams or the
     * cast throws ClassCastException.
     */
    public void setTopMargin(final View view, final int leftMargin) {
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel, for example 10dp
     * at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (selectSku == null) {
            Toast.makeText(mContext, "请选择商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        int qg_num = selectSku.qg_num;
        if (adderview_num.getValue() < qg_num) {
            ToastUtil.showLong("该商品起订量为" + qg_num);
            return;
        }
        switch (v.getId()) {
            case R.id.add_shoppingcart:
                // The flag is cleared only in the request callbacks, so a lost callback would
                // leave all three buttons inert.
                if (isBuy) return;
                isBuy = true;
                addShoppingCart();
                break;
            case R.id.tv_buy:
                if (isBuy) return;
                isBuy = true;
                buy();
                break;
            case R.id.confirm:
                if (isBuy) return;
                isBuy = true;
                // mType is tested before the hide flag, so confirm buys for "1" and adds to the
                // cart for "2" regardless of that flag.
                if (mType.equals("1")) {
                    buy();
                } else if (mType.equals("2")) {
                    addShoppingCart();
                } else if (mType.equals("4") || mDetailData.getData().getInfo().getBase().getIs_hide_price() == 1) {//未闻
                    buy();
                }
                break;
        }
    }

    //基础规格设置文字
    private void baseSkuAndCouponSetBtnText(List<DetailData.DataBeanX.InfoBean.CouponBean> coupon) {
        String yongquanStr = "立即购买";
        yongquan = false;
        if (coupon != null && coupon.size() > 0 && selectSku != null) {
            double man = 0;
            for (int i = 0; i < coupon.size(); i++) {
                String manStr = coupon.get(i).getMan();
                if (TextUtils.isEmpty(manStr)) manStr = "0";
                // When i is 0 the first threshold seeds man, so later values only replace it when
                // they are smaller.
                if (i == 0 || man > Double.parseDouble(manStr)) {
                    man = Double.parseDouble(manStr);
                }
            }
            if (Double.parseDouble(selectSku.getOriginPrice()) * adderview_num.getValue() >= man) {//存在优惠券且购买金额大于满减金额
                yongquanStr = "领券购买";
                yongquan = true;
            }
        }
        tv_buy.setText(yongquanStr);
        // Confirm mirrors the buy text only in mode "1"; the other modes keep their own label.
        if (TextUtils.equals(mType, "1"))
            confirm.setText(yongquanStr);
    }

    /**
     * 加入购物车
     */
    private void addShoppingCart() {
        // The quantity is sent as a string. On code 0 the cart count is refreshed, a toast is
        // shown and the listener is notified, while 10002 shows the server message. A JSON parse
        // failure or a network failure keeps the popup open and clears isBuy.
        shoppingCartManager.addToShoppingCart(mDetailData.getData().getInfo().getBase().getGoods_code(), selectSku.getId(), adderview_num.getValue() + "", new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                isBuy = false;
                dismissLoading();
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    if (code == 0) {
                        if (mContext instanceof DetailActivity) {
                            ((DetailActivity) mContext).getShopCarNum();
                        }
                        Toast.makeText(mContext, "已加入购物车", Toast.LENGTH_SHORT).show();
                        if (onAddCartListener != null) {
                            onAddCartListener.onAddCartSuccess();
                        }
                    } else if (code == 10002) {
                        Toast.makeText(mContext, objects.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every parsed code, including codes other than 0 and 10002, which
                    // close the popup without a message.
                    dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    isBuy = false;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                isBuy = false;
                dismissLoading();
            }
        });
    }

    /**
     * 创建订单
     */
    private void buy() {
        // On code 0, reads data.order_code and opens the order commit page through MyApplication;
        // the yongquan flag reflects the last button-text computation.
        OrderManager.getInstance().goodsODirectCreate(selectSku.getId(), adderview_num.getValue() + "", yongquan ? 1 : 0, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    isBuy = false;
                    JSONObject objects = new JSONObject(data);
                    final int code = objects.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = objects.getJSONObject("data");
                        final String orderCode = dataObj.getString("order_code");
                        MyApplication.jump2OderCommit(orderCode, null);
                        dismissLoading();
                    } else if (code == 10002) {
                        Toast.makeText(mContext, objects.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // The popup closes for every parsed response, whether or not an order was
                    // created.
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    isBuy = false;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoading();
                isBuy = false;
            }
        });

    }

    /**
     * Called after each add-to-cart response with code 0, following the toast.
     */
    public interface OnAddCartListener {
        void onAddCartSuccess();
    }
}
