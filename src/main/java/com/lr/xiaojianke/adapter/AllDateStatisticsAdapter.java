/*
 * Fills a RecyclerView with ten rows of the date-statistics layout that carry no bound data. Only
 * the first row shows its date title; every other row hides it. A tap on any row is reported to a
 * MyItemClickListener with the row's position as it stands at the moment of the click.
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

public class AllDateStatisticsAdapter extends RecyclerView.Adapter<AllDateStatisticsAdapter.Holder> {
    private Context mContext;
    private MyItemClickListener mListener;

    public AllDateStatisticsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_alldatestatistics, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (null != mListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local shadows the bind parameter, so the reported index is the holder's
                    // current layout position and not the one it had when bound.
                    int position = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Visibility is set in both branches because holders are recycled; a holder first used for
        // row 0 and later reused for row 5 must hide the title again. GONE also removes the
        // title's space.
        if (position == 0) {
            holder.tv_datetitle.setVisibility(View.VISIBLE);
        } else {
            holder.tv_datetitle.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // The row count is fixed at 10 and does not depend on any data.
        return 10;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_datetitle;

        public Holder(View itemView) {
            super(itemView);
            tv_datetitle = (TextView) itemView.findViewById(R.id.tv_datetitle);

        }
    }


    /**
     * 与activity回调
     */

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

    }
}
