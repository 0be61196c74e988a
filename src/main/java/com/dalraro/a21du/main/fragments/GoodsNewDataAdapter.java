/*
 * Shows a mixed list of plain text rows and "recommended goods" rows, where each goods row holds
 * its own two-column grid of products. FootprintItemData carries a type code and a payload. The
 * constructor maps each type code to a layout, and onCreateViewHolder builds a matching holder
 * class. convert then picks a binder by holder class: text rows show a String payload, and goods
 * rows build a fresh grid adapter from a List<GoodsData> payload. Tapping a product opens
 * DetailActivity with that product's goods code.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

/**
 * Works with BRVAH's multi-item adapter. The type code returned by each item selects both the
 * layout and the holder that convert receives.
 */
class GoodsNewDataAdapter extends BaseMultiItemQuickAdapter<GoodsNewDataAdapter.FootprintItemData, BaseViewHolder> implements LoadMoreModule {

    /**
     * Row model. itemType must match a type registered in the constructor. The binders expect data
     * to be a String for ITEM_TYPE_TEXT rows and a List<GoodsData> for ITEM_TYPE_GOODS rows.
     */
    public static class FootprintItemData implements MultiItemEntity {
        public static final int ITEM_TYPE_TEXT = 1;
        public static final int ITEM_TYPE_GOODS = 2;
        public static final int ITEM_TYPE_FOOTER = 3;

        public int itemType;
        public Object data;

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Holds the text view for ITEM_TYPE_TEXT rows, so binding does not have to look it up again.
     */
    private static class TextHolder extends BaseViewHolder{
        private TextView tv_item_text_1;
        private TextHolder(View view) {
            super(view);
            tv_item_text_1 = view.findViewById(R.id.tv_item_text_1);
        }
    }

    /**
     * Holds the nested RecyclerView that shows the product grid of an ITEM_TYPE_GOODS row.
     */
    private static class LikeHolder extends BaseViewHolder{
        private RecyclerView rv;
        private LikeHolder(View view) {
            super(view);
            rv = view.findViewById(R.id.rv);
        }
    }


    BaseActivity mActivity;
    GoodsNewDataAdapter(List data, BaseActivity mActivity) {
        super(data);
        this.mActivity = mActivity;
        // Registers a layout only for text and goods rows. A row with any other type code falls
        // through to the base adapter's holder creation.
        addItemType(FootprintItemData.ITEM_TYPE_TEXT, R.layout.fragment_new_item_rv);
        addItemType(FootprintItemData.ITEM_TYPE_GOODS, R.layout.item_mine_like_22);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates the custom holder subclasses so convert can tell row kinds apart with
        // instanceof. This is why the inflated layouts must match the ones registered in the
        // constructor.
        if (viewType == FootprintItemData.ITEM_TYPE_TEXT) {
            return new TextHolder(LayoutInflater.from(getContext()).inflate(R.layout.fragment_new_item_rv, parent, false));
        }
        if (viewType == FootprintItemData.ITEM_TYPE_GOODS) {
            return new LikeHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_like_22, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsNewDataAdapter.FootprintItemData item) {
        // The row position is found again from the item itself, and each binder reads the item
        // back through getData() at that position.
        if (holder instanceof TextHolder) {
            //设置显示文字
            setTextItem((TextHolder) holder, getItemPosition(item));
        } else if (holder instanceof LikeHolder) {
            //设置推荐好货显示商品信息
            setRecommendGoodsItem((LikeHolder) holder, getItemPosition(item));
        }
    }

    //添加显示文字
    private void setTextItem(TextHolder holder, int itemPosition) {
        GoodsNewDataAdapter.FootprintItemData item = getData().get(itemPosition);
        // Only a String payload is applied. Any other payload leaves the TextView as it was, which
        // for a recycled view means the text from an earlier row.
        if (item != null && item.data instanceof String) {
            try {
                String str = (String) item.data;
                holder.tv_item_text_1.setText(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //推荐好货显示商品信息
    private void setRecommendGoodsItem(LikeHolder holder, int itemPosition) {
        GoodsNewDataAdapter.FootprintItemData item = getData().get(itemPosition);
        // Unchecked cast. A goods row whose data is not a List<GoodsData> fails later, when the
        // inner adapter reads its elements.
        List<GoodsData> mGoodsList = (List<GoodsData>) item.data;

        // Nested scrolling is turned off so the inner grid does not take scroll gestures from the
        // outer list. Each bind creates a new two-column vertical layout manager and a new
        // MsgContentAdapter.
        holder.rv.setNestedScrollingEnabled(false);
        GridLayoutManager glm = new GridLayoutManager(getContext(),2);
        glm.setOrientation(RecyclerView.VERTICAL);
        holder.rv.setLayoutManager(glm);
        MsgContentAdapter mAdapter = new MsgContentAdapter(R.layout.layout_remond_goods, mActivity);
        holder.rv.setAdapter(mAdapter);
        mAdapter.setNewInstance(mGoodsList);
        // The tapped product is read from the inner adapter's own data, so its position indexes
        // the product list, not the outer rows.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<?> data = adapter.getData();
                Intent intent = new Intent(getContext(), DetailActivity.class);
                GoodsData goodsData = (GoodsData) data.get(position);
                intent.putExtra("keyOfGoodsCode", goodsData.getGoods_code());
                getContext().startActivity(intent);
            }
        });
    }


}
