/*
 * Shows a customer's follow-up records in a RecyclerView, one row per CustomerFollowBean with its
 * date text and its content. Each row view is inflated from item_followuprecord and passed to
 * SupportMultipleScreensUtil.scale once in onCreateViewHolder, then filled on every bind. Row taps
 * go to a listener given through setOnItemClickListener, which must be set before rows are bound
 * because the handler is attached during bind.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerFollowBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowUpRecordAdapter extends RecyclerView.Adapter<FollowUpRecordAdapter.Holder> {

    private Context mContext;
    private List<CustomerFollowBean> list = new ArrayList<>();
    private MyItemClickListener mListener;

    /**
     * Keeps the caller's list object itself rather than a copy, so the caller's later edits appear
     * once the adapter is notified; a null list shows no rows.
     */
    public FollowUpRecordAdapter(Context context, List<CustomerFollowBean> list){
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_followuprecord,parent,false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        //监听器的使用
        if (mListener != null) {
            // The handler is attached only when a listener already exists at bind time, and it
            // reads the position when tapped, so a row moved since binding reports its current
            // index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // Both texts are set on every bind because holders are reused for other positions and
        // would otherwise keep an older record's text.
        holder.tv_date.setText(list.get(position).getAddTimeName());
        holder.tv_remarks.setText(list.get(position).getContent());

    }

    @Override
    public int getItemCount() {
        // A null list is counted as empty, so the RecyclerView draws nothing instead of failing on
        // size().
        if (list != null) {
            return list.size();
        }else{
            return 0;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_date,tv_remarks;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_remarks = itemView.findViewById(R.id.tv_remarks);
        }
    }


    //添加一个回调接口
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


}
