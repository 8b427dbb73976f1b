/*
 * Lists customers in a RecyclerView, one row per CustomerBean with phone, status, date, company,
 * latest follow-up time and content, contact name and a type badge. Status codes 1 to 4 pick the
 * status text color and type codes 1 to 4 pick the badge image. A listener set through
 * setOnItemClickListener gets three kinds of tap: the whole row, the call icon and the more icon,
 * each routed to its own callback.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCustomerAdapter extends RecyclerView.Adapter<MyCustomerAdapter.Holder> {

    private Context mContext;
    private List<CustomerBean> list = new ArrayList<>();
    private MyItemClickListener mListener;

    /**
     * Holds the caller's list itself; a null list means zero rows.
     */
    public MyCustomerAdapter(Context context, List<CustomerBean> list){
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mycustomer,parent,false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        //监听器的使用
        if (mListener != null) {
            // All three handlers are set only when a listener exists at bind time. Each one passes
            // the row's root view, not the button that was tapped, and the row's position when
            // tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });

            // The call icon has its own click handler, so a tap on it goes to onItemCall and not
            // to the row's onItemClick.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemCall(holder.itemView, holder.getLayoutPosition());
                }
            });

            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemMore(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        holder.tv_phone.setText(list.get(position).getContactMobile());
        // Statuses 1 to 4 each get a fixed text color parsed from a hex string; any other status
        // leaves the color unchanged.
        if (list.get(position).getCustomerStatus() == 1) {
            holder.tv_state.setTextColor(Color.parseColor("#EB3200"));
        }else if (list.get(position).getCustomerStatus() == 2) {
            holder.tv_state.setTextColor(Color.parseColor("#005EEB"));
        }else if (list.get(position).getCustomerStatus() == 3) {
            holder.tv_state.setTextColor(Color.parseColor("#17abff"));
        }else if (list.get(position).getCustomerStatus() == 4) {
            holder.tv_state.setTextColor(Color.parseColor("#00C156"));
        }

        // The status label comes from the bean's own name field, so the code only chooses its
        // color.
        holder.tv_state.setText(list.get(position).getCustomerStatusName());
        // Date and company carry fixed Chinese label prefixes; the follow-up fields and name are
        // shown as they are.
        holder.tv_date.setText("时间："+list.get(position).getAddTimeName());
        holder.tv_company.setText("公司："+list.get(position).getContactCompany());
        holder.tv_followTime.setText(list.get(position).getFollowTimeName());
        holder.tv_followContent.setText(list.get(position).getFollowContent());
        holder.tv_name.setText(list.get(position).getContactName());

        // Type codes 1, 2, 3 and 4 map to the mipmaps a, b, c and d as the badge background; other
        // codes leave the badge unchanged.
        if (list.get(position).getCustomerType() == 1) {
            holder.iv_type.setBackgroundResource(R.mipmap.a);
        }else if (list.get(position).getCustomerType() == 2) {
            holder.iv_type.setBackgroundResource(R.mipmap.b);
        }else if (list.get(position).getCustomerType() == 3) {
            holder.iv_type.setBackgroundResource(R.mipmap.c);
        }else if (list.get(position).getCustomerType() == 4) {
            holder.iv_type.setBackgroundResource(R.mipmap.d);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        if (list != null) {
            return list.size();
        }else{
            return 0;
        }
    }

    /**
     * Looks up every row view once per holder so binds only set values on cached references.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_phone,tv_state,tv_date,tv_company,tv_followTime,tv_followContent;
        ImageView iv_photo;
        TextView tv_name;
        ImageView iv_call,iv_more;
        ImageView iv_type;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_followTime = itemView.findViewById(R.id.tv_followTime);
            tv_followContent = itemView.findViewById(R.id.tv_followContent);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_call = itemView.findViewById(R.id.iv_call);
            iv_more = itemView.findViewById(R.id.iv_more);
            iv_type = itemView.findViewById(R.id.iv_type);
        }
    }


    //添加一个回调接口
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Each callback receives the row's root view and its position at tap time, letting the caller
     * fetch the CustomerBean from its own list.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
        void onItemCall(View view, int position);
        void onItemMore(View view, int position);
    }


}
