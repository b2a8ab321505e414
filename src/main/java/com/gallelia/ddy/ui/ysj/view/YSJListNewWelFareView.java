/*
 * RecyclerView row holder that loads a NewWelFare item's MinImg into its single ImageView through
 * GlideManager.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.login.bean.respone.NewWelFare;

public class YSJListNewWelFareView extends RecyclerView.ViewHolder {
    private NewWelFare  newWelFare;
    private ImageView imgNewWelFare;

    public YSJListNewWelFareView(View view) {
        super(view);
        imgNewWelFare = (ImageView) view.findViewById(R.id.img_listnew);
    }

    /**
     * The item is stored before the null check, so a null item becomes current while the recycled
     * row keeps its old image.
     */
    public void swapData(final NewWelFare item) {
        newWelFare = item;
        if (item == null) return;
        GlideManager.glide(imgNewWelFare.getContext(), imgNewWelFare, newWelFare.MinImg);
    }


}
