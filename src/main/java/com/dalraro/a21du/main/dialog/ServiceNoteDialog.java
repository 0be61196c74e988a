/*
 * Shows a bottom-sheet dialog listing the product's service notes. Each note shows an icon, a bold
 * title and an intro line. The constructor sets the layout and docks the window to the bottom at
 * full width, stores the list, then builds the list view. An inline adapter reads each row
 * straight from the stored list.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

public class ServiceNoteDialog extends Dialog implements View.OnClickListener {

    private RecyclerView rv_service_notel;

    private RecyclerView.Adapter<ViewHolder> adapter;
    private final List<DetailData.DataBeanX.InfoBean.FuWuBean> fuwu;
    private int selectIndex;


    public ServiceNoteDialog(Context context, List<DetailData.DataBeanX.InfoBean.FuWuBean> fuwu) {
        super(context);
        setContentView(R.layout.dialog_service_notel);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Stored before initView, because the adapter it creates reads this list for every count
        // and bind. The list must not be null, since getItemCount reads its size.
        this.fuwu = fuwu;
        initData();
        initView();
    }


    public void initView() {
        rv_service_notel = findViewById(R.id.rv_service_notel);
        // The close icon dismisses through this lambda.
        findViewById(R.id.iv_cancle).setOnClickListener(v -> this.dismiss());

        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_rv_servicenote, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                holder.tv_service_note.setText(fuwu.get(position).getTitle());
                holder.tv_service_note1.setText(fuwu.get(position).getIntro());
                // Reapplied on every bind, because a holder reused from another row keeps whatever
                // styling it had.
                StaticUtil.setTextBold(holder.tv_service_note, 1.2f);
                // The icon is loaded from each note's icon string into that row's image view.
                GlideUtils.loadImage(holder.iv_image, fuwu.get(position).getIcon());
            }

            @Override
            public int getItemCount() {
                return fuwu.size();
            }
        };
        rv_service_notel.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_service_notel.setLayoutManager(linearLayoutManager);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancle:
                this.dismiss();
                break;

        }
    }

    private void initData() {


    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_service_note;
        private TextView tv_service_note1;
        private ImageView iv_image;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_service_note = (TextView) itemView.findViewById(R.id.tv_service_note);
            tv_service_note1 = (TextView) itemView.findViewById(R.id.tv_service_note_1);
            iv_image = itemView.findViewById(R.id.iv);

        }
    }
}
