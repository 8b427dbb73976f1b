/*
 * Shows customers as a selectable list, where each row is inflated from item_selcustomer, scaled
 * for the screen, then filled with the contact name, the mobile number and a check mark chosen by
 * the bean's getFla flag. The adapter reads the caller's list on every bind, so a changed flag
 * appears only after that row is bound again.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class SelCustomerAdapter extends RecyclerView.Adapter<SelCustomerAdapter.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's own list object;
     * getItemCount treats a null list as empty.
     */
    List<CustomerBean> list = new ArrayList<>();

    /**
     * Null until setOnItemClickListener is called; while it is null, rows bound in that time get
     * no click handler.
     */
    private MyItemClickListener mListener;

    public SelCustomerAdapter(Context mContext, List<CustomerBean> datas) {
        context = mContext;
        list = datas;
    }

    @Override
    public SelCustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selcustomer, null);
        SupportMultipleScreensUtil.scale(view);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mListener != null) {
            //为ItemView设置监听器
            int position1 = holder.getLayoutPosition();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, position1);
                }
            });
        }
        holder.tv_name.setText(list.get(position).getContactName());
        holder.tv_phone.setText(list.get(position).getContactMobile());
        // Both branches set a background, so a recycled row never keeps the previous customer's
        // mark.
        if(list.get(position).getFla()){
            holder.iv_select.setBackgroundResource(R.mipmap.sel_check);
        }else{
            holder.iv_select.setBackgroundResource(R.mipmap.check);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone;
        ImageView iv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Set this before rows are bound, because the click handler is attached only inside
     * onBindViewHolder.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
