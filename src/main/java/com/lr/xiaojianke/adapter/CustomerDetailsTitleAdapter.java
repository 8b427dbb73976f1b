/*
 * Shows a row of titles from a String array in a RecyclerView, one item per element. The first
 * item shows its indicator view and every other item hides it. A tap is reported to a
 * MyItemClickListener with the item's layout position at click time. Nothing here moves the
 * indicator when a different item is tapped.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

public class CustomerDetailsTitleAdapter extends RecyclerView.Adapter<CustomerDetailsTitleAdapter.Holder> {
    private Context mContext;
    /**
     * Held as given; a null array yields zero items.
     */
    private String[] title;
    private MyItemClickListener mListener;

    public CustomerDetailsTitleAdapter(Context mContext, String[] listTitle) {
        this.mContext = mContext;
        this.title = listTitle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customerdetailstitle, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int p) {
        if (null != mListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from the bind parameter
                    // p.
                    int position = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // p runs from 0 to title.length - 1 because getItemCount returns the array length; for a
        // three-element array, items 0, 1 and 2 show title[0], title[1] and title[2].
        holder.tv_title.setText(title[p]);
        // INVISIBLE rather than GONE keeps the indicator's space, so every item keeps the same
        // height. Both branches set visibility because holders are reused across positions.
        if (p == 0){
            holder.view.setVisibility(View.VISIBLE);
        }else {
            holder.view.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return title != null ? title.length : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View view;
        public Holder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            view = itemView.findViewById(R.id.view);

        }
    }

    /**
     * 与activity回调
     */

    public void setOnItemClickListener(MyItemClickListener listener) {
        // Must be set before binding, since handlers are attached only in onBindViewHolder.
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

    }
}
