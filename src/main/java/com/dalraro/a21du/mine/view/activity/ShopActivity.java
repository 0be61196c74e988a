/*
 * Shows a vertical list of TakePlaceShop entries. onResume asks ShopManager for page 1 with 10
 * items on every resume. The anonymous adapter reads the takePlaceShops field directly, so a
 * successful reply just replaces that reference and calls notifyDataSetChanged. Until the first
 * reply arrives, the field is null and the list shows no rows. Holder caches the row's views, and
 * tapping the back view finishes the activity.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.TakePlaceShop;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.ShopManager;

import java.util.List;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "ShopActivity";
    private ShopManager shopManager;
    private RecyclerView rcv_shop;
    private RecyclerView.Adapter<Holder> adapter;
    /**
     * Null until the first successful reply; replaced as a whole on each later reply.
     */
    private List<TakePlaceShop> takePlaceShops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shopManager = ShopManager.getInstance();
        initView();
    }

    @Override
    public void initView() {
        rcv_shop = findViewById(R.id.rcv_shop);
        findViewById(R.id.v_shop_back).setOnClickListener(this);
        // Anonymous adapter inside the activity, so it can read takePlaceShops and use
        // ShopActivity.this as the Glide and inflater context.
        adapter = new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                return new Holder(LayoutInflater.from(ShopActivity.this).inflate(R.layout.item_shop, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                // Each text and image is set when its field is non-null and cleared otherwise. The
                // time is set only when both start_time and end_time exist, e.g. "09:00" and
                // "21:00" give "09:00-21:00".
                TakePlaceShop takePlaceShop = takePlaceShops.get(position);
                if (takePlaceShop.address != null) {
                    holder.tv_item_shop_location.setText(takePlaceShop.address);
                } else {
                    holder.tv_item_shop_location.setText(null);
                }
                if (takePlaceShop.img != null) {
                    Glide.with(ShopActivity.this).load(takePlaceShop.img).into(holder.iv_item_shop_pic);
                } else {
                    // Clearing matters because holders are reused: without it, a recycled row with
                    // no img would keep the previous shop's picture.
                    Glide.with(ShopActivity.this).clear(holder.iv_item_shop_pic);
                }
                if (takePlaceShop.title != null) {
                    holder.tv_item_shop_name.setText(takePlaceShop.title);
                } else {
                    holder.tv_item_shop_name.setText(null);
                }
                if (takePlaceShop.mobile != null) {
                    holder.tv_item_shop_phone.setText(takePlaceShop.mobile);
                } else {
                    holder.tv_item_shop_phone.setText(null);
                }
                if (takePlaceShop.start_time != null && takePlaceShop.end_time != null) {
                    String time = takePlaceShop.start_time + "-" + takePlaceShop.end_time;
                    holder.tv_item_shop_time.setText(time);
                } else {
                    holder.tv_item_shop_time.setText(null);
                }
                if (takePlaceShop.latitude != null) {
                    String longitude = takePlaceShop.longitude;
                }
            }

            @Override
            public int getItemCount() {
                // Null-safe so the list renders zero rows before data arrives, or after a reply
                // with a null list.
                return takePlaceShops == null ? 0 : takePlaceShops.size();
            }
        };
        rcv_shop.setAdapter(adapter);
        LinearLayoutManager llHome = new LinearLayoutManager(this);
        llHome.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_shop.setLayoutManager(llHome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches page 1 with 10 items only; there is no paging here.
        shopManager.getShopList(1, 10, new InsNetRequestCallback<List<TakePlaceShop>>() {
            @Override
            public void onSuccess(List<TakePlaceShop> result) {
                // A null result is allowed; getItemCount then reports 0.
                takePlaceShops = result;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(List<TakePlaceShop> result, String message) {
                // On failure the earlier list stays on screen unchanged.
                Log.d(TAG, "onResume->getTakePlaceShop->onFailure->takePlaceShops:" + result + ",errorMsg:" + message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_shop_back) {
            finish();
        }
    }

    /**
     * Static, so it holds no reference to the activity; its view lookups run once per inflated
     * row, not on every bind.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        private ImageView iv_item_shop_pic;
        private TextView tv_item_shop_distance;
        private TextView tv_item_shop_name;
        private TextView tv_item_shop_time;
        private TextView tv_item_shop_phone;
        private TextView tv_item_shop_location;

        private Holder(@NonNull View itemView) {
            super(itemView);
            iv_item_shop_pic = itemView.findViewById(R.id.iv_item_shop_pic);
            tv_item_shop_distance = itemView.findViewById(R.id.tv_item_shop_distance);
            tv_item_shop_name = itemView.findViewById(R.id.tv_item_shop_name);
            tv_item_shop_time = itemView.findViewById(R.id.tv_item_shop_time);
            tv_item_shop_phone = itemView.findViewById(R.id.tv_item_shop_phone);
            tv_item_shop_location = itemView.findViewById(R.id.tv_item_shop_location);
        }
    }
}
