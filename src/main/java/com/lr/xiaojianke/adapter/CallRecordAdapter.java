/*
 * Lists call records in a RecyclerView, one row per CustomerCallBean in the caller's list. Each
 * row shows the call start time, the callee number with its mobile address, and the call duration,
 * all as the bean returns them. A row tap is forwarded to a MyItemClickListener with the row's
 * layout position read at click time.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerCallBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.Holder> {
    private Context mContext;
    private List<CustomerCallBean> list = new ArrayList<>();
    private MyItemClickListener mListener;

    public CallRecordAdapter(Context mContext, List<CustomerCallBean> recordBeans) {
        this.mContext = mContext;
        // Keeps the caller's list object, not a copy; a null list yields zero rows through
        // getItemCount.
        this.list = recordBeans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_callrecord, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Handlers are attached only if a listener already exists when the row is bound.
        if (null != mListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at click time gives the row's current index even if
                    // rows were inserted or removed since it was bound.
                    int layoutPosition = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }

        holder.tv_date.setText(list.get(position).getCallStartTime());
        // Callee number and mobile address are joined by a single space; a null part appears as
        // "null".
        holder.tv_info.setText(list.get(position).getCalleeNumber()+" "+list.get(position).getMobileAddress());
        holder.tv_time.setText(list.get(position).getCallDuration());
    }


    @Override
    public int getItemCount() {
        //必须要判空
        return list != null ? list.size() : 0;

    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_info, tv_time;

        public Holder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }


    /**
     * 与activity回调
     */

    public void setOnItemClickListener(MyItemClickListener listener) {
        // Set this before the list is shown, because handlers are only attached during binding.
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

    }
}
