/*
 * Shows call records as item_dial rows, taking the contact name, callee number and further call
 * fields straight from each CallRecordBean. It keeps the caller's list by reference and attaches
 * click handlers only while binding, so setOnItemClickListener must be called before rows are
 * bound. Rows whose record is marked as a customer hide the add-customer icon.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CallRecordBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.Holder> {
    private List<CallRecordBean> list = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;

    /**
     * Keeps the caller's list itself rather than a copy, replacing the empty default list.
     */
    public DialAdapter(Context mContext, List<CallRecordBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dial, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (mListener != null) {
            // Captured at bind time, so both callbacks report the position the row had when it was
            // last bound.
            final int pos = holder.getLayoutPosition();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.iv_addCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the row tap, this passes the icon itself rather than the whole row as
                    // the view argument.
                    mListener.addCustomerClick(holder.iv_addCustomer, pos);
                }
            });

        }
        holder.tv_name.setText(list.get(position).getContactName());
        // Both branches set visibility so a recycled row never keeps the last row's state: a value
        // of 1 hides the icon, and any other value shows it.
        if (list.get(position).getIsCustomer() == 1){
            holder.iv_addCustomer.setVisibility(View.GONE);
        }else{
            holder.iv_addCustomer.setVisibility(View.VISIBLE);
        }
        holder.tv_phone.setText(list.get(position).getCalleeNumber());
        holder.tv_call.setText(list.get(position).getMobileAddress());
        holder.tv_date.setText(list.get(position).getCallStartTime());
        holder.tv_time.setText(list.get(position).getCallDuration());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so binding never indexes into it.
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone, tv_call, tv_date, tv_time;
        ImageView iv_call,iv_addCustomer;


        /**
         * Each child view is looked up once here; binding then only writes to these cached views.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            tv_call = (TextView) itemView.findViewById(R.id.tv_call);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_addCustomer = (ImageView) itemView.findViewById(R.id.iv_addCustomer);
        }
    }

    /**
     * 接口回调
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
        void addCustomerClick(View view, int postion);
    }

    /**
     * The handlers read mListener at click time, so replacing it affects rows already bound; rows
     * bound while it was null stay without handlers until they are rebound.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
