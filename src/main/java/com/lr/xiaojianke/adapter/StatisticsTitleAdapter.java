/*
 * Renders statistics titles from a String array, one item per entry, with an indicator view shown
 * only on the first item. Clicks go to the listener set through setOnItemClickListener, along with
 * the item's layout position at click time.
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

public class StatisticsTitleAdapter extends RecyclerView.Adapter<StatisticsTitleAdapter.Holder> {
    private Context mContext;
    private String[] title;

    public StatisticsTitleAdapter(Context mContext, String[] title) {
        this.mContext = mContext;
        this.title = title;
    }

    /**
     * 创建一个回调接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; rows bound while it is null get no click handler.
     */
    private MyItemClickListener mListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建VH
        Holder mViewHolder = null;
        // Passing the parent with attachToRoot false lets the item take its layout params from the
        // RecyclerView without adding it here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics, parent, false);
        SupportMultipleScreensUtil.scale(view);
        mViewHolder = new Holder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (mListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the reported position matches where the row sits when
                    // it is tapped.
                    int position1 = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position1);
                }
            });
        }
        holder.tv_title.setText(title[position]);
        // The indicator follows position 0, not the clicked item. INVISIBLE rather than GONE keeps
        // the view's space in the layout.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return title != null ? title.length : 0;    //注意三目运算符的使用
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View view;

        public Holder(View layout) {
            super(layout);
            tv_title = layout.findViewById(R.id.tv_title);
            view = layout.findViewById(R.id.view);
        }
    }
}
