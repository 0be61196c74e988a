/*
 * Builds a screen with a back button that closes it and a vertical list whose rows inflate one
 * item layout through a String-typed quick adapter. Each row gets a bottom gap equal to the dp_8
 * dimension resource, added by an anonymous item decoration. The adapter is created without a data
 * list, so the list starts with no rows.
 */
package com.dalraro.a21du.AfterSale;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;

public class ApplyForRefundGoodsListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_refund_select_goods);
        findViewById(R.id.v_feedback_back).setOnClickListener(view -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Only outRect.bottom is set, so every row, the last one included, gets space below it and
        // none above or beside it.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The dimension is looked up again for each row's offsets and is not cached.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_8);
            }
        });
        GoodsListAdapter adapter = new GoodsListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inner, non-static class, so it keeps a reference to the activity that creates it.
     */
    private class GoodsListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public GoodsListAdapter() {
            super(R.layout.item_adapter_apply_for_refund_goods);
        }

        @Override
        protected void convert(BaseViewHolder holder, String bean) {

        }
    }
}
