/*
 * Wraps a RecyclerView item view in a ViewHolder that adds no state or behavior.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder{

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }

}
