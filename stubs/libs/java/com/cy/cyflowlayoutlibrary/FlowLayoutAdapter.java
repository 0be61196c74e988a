/*
 * Stand-in for the CyFlowLayout library, which no registry serves: feeds a FlowLayout one view per
 * item of the list it was given, inflated from getItemLayoutID and filled by bindDataToView; a
 * click on the item view calls onItemClick. notifyDataSetChanged rebuilds the views from the list.
 */
package com.cy.cyflowlayoutlibrary;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class FlowLayoutAdapter<T> {
    private final List<T> list;
    private FlowLayout flowLayout;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    public void notifyDataSetChanged() {
        if (flowLayout != null) {
            fill(flowLayout);
        }
    }

    void attach(FlowLayout layout) {
        flowLayout = layout;
        fill(layout);
    }

    private void fill(FlowLayout layout) {
        layout.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final T bean = list.get(i);
            View view = inflater.inflate(getItemLayoutID(position, bean), layout, false);
            // Set before binding, so a listener the binding puts on the item view wins.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, bean);
                }
            });
            bindDataToView(new ViewHolder(view), position, bean);
            layout.addView(view);
        }
    }

    /** Finds views by id inside one item view. */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
