/*
 * Holds a view that must itself be an ImageView, exposing it as imageView; the constructor casts
 * the root view and throws ClassCastException for any other view type.
 */
package com.dalraro.a21du.main.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(@NonNull View view) {
        super(view);
        this.imageView = (ImageView) view;
    }

}
