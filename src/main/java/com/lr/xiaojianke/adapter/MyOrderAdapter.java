/*
 * Lists orders in a RecyclerView, one row per OrderBean with date, audit status, contact, company,
 * order number and price. The audit status picks the status color, whether the edit and delete
 * icons are visible and whether the refuse reason is shown. Row, edit and delete taps are passed
 * to a listener from setOnItemClickListener, which must be set before binding because the handlers
 * are attached in onBindViewHolder.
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
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.Holder> {

    private Context mContext;
    private List<OrderBean> list = new ArrayList<>();
    private MyItemClickListener mListener;

    /**
     * Stores the caller's list reference without copying; a null list shows nothing.
     */
    public MyOrderAdapter(Context context, List<OrderBean> list){
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_myorder,parent,false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        //监听器的使用
        if (mListener != null) {
            // Each handler reads the row's index when clicked, so a row moved since its bind reports
            // where it is now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });

            // The edit and delete icons get their own handlers, so tapping them calls onItemEdit
            // or onItemDel rather than onItemClick.
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemEdit(holder.itemView, holder.getLayoutPosition());
                }
            });

            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemDel(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        holder.tv_date.setText("订单时间："+list.get(position).getAddTimeName());
        holder.tv_state.setText(list.get(position).getAuditorStatusName());
        // The reason view is hidden before the status check so that a recycled holder that last
        // showed a rejected order does not keep its reason on other rows.
        holder.tv_reason.setVisibility(View.GONE);

        // Status 1 allows edit and delete, status 2 and any other status allow neither, and status 3
        // (rejected) allows edit only and shows the refuse reason.
        if (list.get(position).getAuditorStatus() == 1) {
            // Statuses 1 and 3 share one status color, status 2 has its own, and any other value
            // falls to a fourth color.
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.VISIBLE);
        }else if (list.get(position).getAuditorStatus() == 2) {
            holder.tv_state.setTextColor(Color.parseColor("#00C156"));
            holder.iv_edit.setVisibility(View.GONE);
            holder.iv_del.setVisibility(View.GONE);
        }else if (list.get(position).getAuditorStatus() == 3) {
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.tv_reason.setVisibility(View.VISIBLE);
            // Only rejected orders show the reason, under a fixed Chinese label prefix.
            holder.tv_reason.setText("驳回原因："+list.get(position).getRefuseReason());
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.GONE);
        }else {
            holder.tv_state.setTextColor(Color.parseColor("#999999"));
            holder.iv_edit.setVisibility(View.GONE);
            holder.iv_del.setVisibility(View.GONE);
        }

        holder.tv_name.setText(list.get(position).getContactName());
        holder.tv_phone.setText(list.get(position).getContactMobile());
        holder.tv_company.setText(list.get(position).getContactCompany());
        holder.tv_orderNum.setText(list.get(position).getOrderSn());
        // The price gets a yen sign in front, for example 99.5 becomes "￥99.5".
        holder.tv_price.setText("￥"+list.get(position).getOrderPrice());

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given.
        if (list != null) {
            return list.size();
        }else{
            return 0;
        }
    }

    /**
     * Caches every row view once per holder, including both action icons, so bind only sets text
     * and visibility.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_date,tv_state,tv_name,tv_phone,tv_company,tv_reason,tv_orderNum,tv_price;
        ImageView iv_edit,iv_del;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_orderNum = itemView.findViewById(R.id.tv_orderNum);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }


    //添加一个回调接口
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Rows bound before this call keep no click handlers until they are bound again.
        this.mListener = listener;
    }

    /**
     * The row tap, edit and delete callbacks each receive the row's root view and the index read
     * at click time.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
        void onItemEdit(View view, int position);
        void onItemDel(View view, int position);
    }


}
