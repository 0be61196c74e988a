/*
 * A full-height product dialog filled from a DetailData response. It shows the first image and the
 * first SKU, takes a quantity from adderView, and either adds that quantity to the shopping cart
 * or creates a direct order. The constructor sizes the window and then calls handleView, which
 * fills the views and attaches listeners. With no SKU, setup stops early and the dialog closes
 * when shown. isBuy blocks a second request until the running one calls back. yongquan is
 * recomputed from coupon thresholds whenever the quantity changes, and it drives both the order's
 * coupon argument and the buy-button label.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.adderView;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDialog extends Dialog {
    DetailData detailData;
    /**
     * Always the first entry of the SKU list, set in handleView. Its stock, price and code drive
     * the quantity limit, the labels and both requests.
     */
    DetailData.DataBeanX.InfoBean.SkuBean selectSku;
    adderView adderview;
    TextView AddShoppingCart;
    TextView tv_buy;
    BaseActivity context;
    /**
     * Set true when either button starts a request and reset in every callback path, so taps made
     * while a request runs are ignored.
     */
    private boolean isBuy=false;
    /**
     * True when price times quantity reaches the lowest coupon threshold; sent to
     * goodsODirectCreate as 1 or 0.
     */
    boolean yongquan=false;
    public GoodsDialog(@NonNull BaseActivity context, DetailData detailData) {
        super(context);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.detailData = detailData;
        this.context = context;
        setContentView(R.layout.dialog_goods_detail);
        RelativeLayout rl_root = findViewById(R.id.rl_root);
        ImageView iv_back = findViewById(R.id.iv_back);
        StaticUtil.setTextBold((TextView) findViewById(R.id.item_mine_like_goods_name),1.1f);
        ((TextView) findViewById(R.id.tv_yuan_jia)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            Point point=new Point();
            display.getSize(point);
            // The height is the display height minus the status bar, e.g. 2340 - 80 = 2260 px, so
            // the dialog fills the area below the status bar.
            params.height =point.y- context.getStatusBarHeight(context);
            window.setAttributes(params);
        }
        handleView();
    }

    /**
     * Builds the decor view's drawing cache and crops it to the display-metrics width and height
     * with createBitmap, which throws if those exceed the cache bitmap. The cache is then
     * destroyed and the cropped bitmap is returned.
     */
    private Bitmap takeScreenShot(BaseActivity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取屏幕长和高
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap b = Bitmap.createBitmap(b1, 0, 0, width, height);
        view.destroyDrawingCache();
        return b;
    }
    private void handleView() {
        ImageView imageView=findViewById(R.id.item_home_like_image);
        TextView Price=findViewById(R.id.tv_item_mine_like_price_1);
        TextView tv_item_mine_like_goods_unit_1=findViewById(R.id.tv_item_mine_like_goods_unit_1);
        TextView price2=findViewById(R.id.tv_yuan_jia);
        TextView tag=findViewById(R.id.tv_mai_guo);
        // This tag view is always hidden in this dialog.
        tag.setVisibility(View.GONE);
        RecyclerView tags=findViewById(R.id.rv_coupon);

        TextView goodsName=findViewById(R.id.item_mine_like_goods_name);
        adderview=findViewById(R.id.adderview);
        AddShoppingCart=findViewById(R.id.tv_gwc);
        tv_buy=findViewById(R.id.tv_gou_mai);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        DetailData.DataBeanX.InfoBean.BaseBean base = detailData.getData().getInfo().getBase();
        // Uses the first image when the list is non-empty; otherwise it shows the pic_moren
        // placeholder.
        if(base.getImg()!=null&&base.getImg().size()>0)
            GlideUtils.loadImage(imageView,base.getImg().get(0));
        else
            Glide.with(getContext()).load(R.mipmap.pic_moren).into(imageView);
        List<DetailData.DataBeanX.InfoBean.SkuBean> sku = detailData.getData().getInfo().getSku();
        if(sku!=null&&sku.size()>0){
            selectSku=sku.get(0);
            // Stock caps the quantity and is parsed as an int, so a null or non-numeric stock
            // throws NumberFormatException here.
            adderview.setMaxValue(Integer.parseInt(selectSku.getStock()));
            adderview.setMinValue(1);
            Price.setText(selectSku.getPrice());
        }else {
            // With no SKU the dialog closes as soon as it is shown, and setup stops here, so no
            // button listeners are attached.
            setOnShowListener(dialog -> dismiss());
            return;
        }
        // Each quantity change recomputes the coupon state and button label. onKucunBuzu shows the
        // remaining stock followed by the base unit.
        adderview.setOnValueChangeListene(new adderView.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                baseSkuAndCouponSetBtnText(detailData.getData().getInfo().getCoupon());
            }

            @Override
            public void onKucunBuzu() {
                if(selectSku!=null)
                    ToastUtil.showLong("商品库存不足，仅剩"+selectSku.getStock()+detailData.getData().getInfo().getBase().getUnit());
            }
        });
        tv_item_mine_like_goods_unit_1.setText("/"+detailData.getData().getInfo().getBase().getUnit());

        price2.setText(selectSku.getSource_price());
        String source_price = selectSku.getSource_price();
        String price = selectSku.getPrice();
        // isEmpty is checked first so the float parses never see an empty string. The source price
        // is hidden when empty, zero, or not above the current price. For example, 12.0 against
        // 9.9 shows it, and 9.9 against 9.9 hides it.
        if(TextUtils.isEmpty(source_price)||Float.parseFloat(source_price)<=Float.parseFloat(price)||Float.parseFloat(source_price)==0){
            price2.setVisibility(View.GONE);
        }else {
            price2.setVisibility(View.VISIBLE);
        }
        // Each coupon title becomes a TagsBean for the coupon list; a null coupon list gives an
        // empty tag list.
        List<TagsBean> items = new ArrayList<>();
        List<DetailData.DataBeanX.InfoBean.CouponBean> coupon1 = detailData.getData().getInfo().getCoupon();
        if (coupon1 != null) {
            for (int i1 = 0; i1 < coupon1.size(); i1++) {
                TagsBean item = new TagsBean();
                item.setTitle(coupon1.get(i1).getTitle());
                items.add(item);
            }
        }
        AllUtil.setCouponRecyclerList(getContext(),tags, items);
        goodsName.setText(detailData.getData().getInfo().getBase().getGoods_title());
        // notify 0 enables both buttons with white text. Values 1 and 2 leave them disabled with
        // translucent white (alpha 0x66). Any other value disables them and then re-enables them
        // in white.
        int notify = detailData.getData().getInfo().getBase().getNotify();
        if(notify==0){
            AddShoppingCart.setEnabled(true);
            tv_buy.setEnabled(true);
            AddShoppingCart.setTextColor(Color.parseColor("#ffffff"));
            tv_buy.setTextColor(Color.parseColor("#ffffff"));
        }else{
            AddShoppingCart.setEnabled(false);
            tv_buy.setEnabled(false);
            AddShoppingCart.setTextColor(Color.parseColor("#66ffffff"));
            tv_buy.setTextColor(Color.parseColor("#66ffffff"));
            if(notify==1||notify==2){
            }else {
                AddShoppingCart.setEnabled(true);
                tv_buy.setEnabled(true);
                AddShoppingCart.setTextColor(Color.parseColor("#ffffff"));
                tv_buy.setTextColor(Color.parseColor("#ffffff"));
            }

        }

        // The first label is computed from the initial quantity before the click listeners are
        // attached.
        baseSkuAndCouponSetBtnText(detailData.getData().getInfo().getCoupon());

        // Shares isBuy with the buy button, so only one of the two requests can run at a time.
        AddShoppingCart.setOnClickListener(v -> {
            if(isBuy)
                return;
            isBuy=true;
            addShoppingCart();
        });
        tv_buy.setOnClickListener(v -> {
            if(isBuy)
                return;
            isBuy=true;
            buy();
        });
    }

    private void buy(){
        context.showLoading();
        // Sends the SKU code and quantity as strings, 1 or 0 from yongquan, and a fixed 1 as the
        // fourth argument.
        OrderManager.getInstance().goodsODirectCreate(selectSku.getSku_code(), adderview.getValue()+"",
                yongquan?1:0, 1, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            context.dismissLoading();
                            isBuy=false;
                            JSONObject jsonObject=new JSONObject(data);
                            // Code 0 opens order commit with the returned order_code and mode 2.
                            // Code 10002 shows the server message. Every parsed reply ends with
                            // the dialog dismissed.
                            if (jsonObject.getInt("code")==0){
                                String order_code=jsonObject.getJSONObject("data").getString("order_code");
                                dismiss();
                                MyApplication.jump2OderCommit(order_code,null,2);
                            }else if(jsonObject.getInt("code")==10002){
                                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isBuy=false;
                        }

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        context.dismissLoading();
                        isBuy=false;
                    }
                });
    }
    private void addShoppingCart() {
        context.showLoading();

        // Adds the goods code, the selected SKU code and the current quantity as a string; loading
        // is dismissed in every callback path.
        ShoppingCartManager.getInstance(context).addToShoppingCart(detailData.getData().getInfo().getBase().getGoods_code(), selectSku.getSku_code(),
               adderview.getValue()+"",
                new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        isBuy=false;
                        context.dismissLoading();
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            // Code 0 shows the added-to-cart toast. Code 10002 shows the server
                            // message. Any parsed reply dismisses the dialog, while a JSON error
                            // leaves it open.
                            if (jsonObject.getInt("code")==0){
                                Toast.makeText(context,"已加入购物车",Toast.LENGTH_SHORT).show();
                                dismiss();
                            }else if(jsonObject.getInt("code")==10002){
                                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            context.dismissLoading();
                            isBuy=false;
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        isBuy=false;
                        context.dismissLoading();
                    }
                });
    }
    /**
     * Finds the lowest man threshold across the coupons, counting an empty man as 0, then compares
     * it with SKU price times quantity. Reaching the threshold sets yongquan and switches the
     * label to 领券购买. For example, thresholds 50 and 30 give a minimum of 30, and a price of 12 × 3
     * = 36 qualifies. With no coupons or no SKU, the label stays 立即购买.
     */
    private void baseSkuAndCouponSetBtnText(List<DetailData.DataBeanX.InfoBean.CouponBean> coupon) {
        yongquan=false;
        String text="立即购买";
        if(coupon!=null&&coupon.size()>0&&selectSku!=null){
            double min=0;
            for (int i = 0; i < coupon.size(); i++) {
                String man = coupon.get(i).getMan();
                if(TextUtils.isEmpty(man))man="0";
                // i==0 seeds min with the first threshold, so the initial 0 never wins the
                // comparison.
                if(i==0||min>Double.parseDouble(man)){
                    min= Double.parseDouble(man);
                }
            }
            // Double.parseDouble throws on a non-numeric SKU price; the quantity comes from
            // adderView's current value.
            double selectPrice= Double.parseDouble(selectSku.getPrice())*adderview.getValue();
            if(selectPrice>=min) {
                text = "领券购买";
                yongquan=true;
            }

        }
        tv_buy.setText(text);
    }
}
