/*
 * Shows orders as RecyclerView rows from a list of OrderBean owned by the caller. Each row shows
 * the order time, contact details, submitter, order number and price, along with an audit status
 * label. The numeric audit status decides the label color and which of the adopt and reject icons
 * are visible. Taps on the row and on the two icons go to a MyItemClickListener, which must be set
 * before rows are bound for the handlers to be attached.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.Holder> {
    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list directly
     * rather than a copy.
     */
    private List<OrderBean> list = new ArrayList<>();
    private MyItemClickListener mListener;

    public AllOrderAdapter(Context mContext, List<OrderBean> recordBeans) {
        this.mContext = mContext;
        this.list = recordBeans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_allorder, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Handlers are attached only while a listener is set at bind time, so setting it later
        // leaves already bound rows without handlers until they are rebound.
        if (mListener != null) {
            // Each handler reads the row's index at click time, so a row moved since its bind
            // reports where it is now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.iv_adopt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemAdopt(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.iv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemReject(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // The label text comes from the status name and the color from the status number; the two
        // are read separately, so they can disagree if the bean carries inconsistent values.
        holder.tv_date.setText("订单时间：" + list.get(position).getAddTimeName());
        holder.tv_state.setText(list.get(position).getAuditorStatusName());
        // Audit status sets both the color and the buttons. Status 1 shows adopt and reject, 2
        // shows only reject, and 3 shows only adopt. Any other status sets gray text and shows
        // neither.
        if (list.get(position).getAuditorStatus() == 1) {
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.iv_adopt.setVisibility(View.VISIBLE);
            holder.iv_reject.setVisibility(View.VISIBLE);
        } else if (list.get(position).getAuditorStatus() == 2) {
            holder.tv_state.setTextColor(Color.parseColor("#00C156"));
            holder.iv_adopt.setVisibility(View.GONE);
            holder.iv_reject.setVisibility(View.VISIBLE);

        } else if (list.get(position).getAuditorStatus() == 3) {
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.iv_adopt.setVisibility(View.VISIBLE);
            holder.iv_reject.setVisibility(View.GONE);

        } else {
            holder.tv_state.setTextColor(Color.parseColor("#999999"));
            holder.iv_adopt.setVisibility(View.GONE);
            holder.iv_reject.setVisibility(View.GONE);
        }

        holder.tv_name.setText(list.get(position).getContactName());
        holder.tv_phone.setText(list.get(position).getContactMobile());
        holder.tv_company.setText(list.get(position).getContactCompany());
        // Department and staff name are joined by one space after the label; a null value shows as
        // "null".
        holder.tv_sub.setText("提交：" + list.get(position).getDepartmentName() + " " + list.get(position).getStaffName());
        holder.tv_orderNum.setText(list.get(position).getOrderSn());
        // The price is converted to text by string concatenation after the currency sign, in
        // whatever format the getter's type produces.
        holder.tv_price.setText("￥" + list.get(position).getOrderPrice());
    }


    @Override
    public int getItemCount() {
        //必须要判空
        return list != null ? list.size() : 0;

    }

    /**
     * Caches the eight text views and both icon views once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_state, tv_name, tv_phone, tv_company, tv_sub, tv_orderNum, tv_price;
        ImageView iv_adopt, iv_reject;

        public Holder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_company = (TextView) itemView.findViewById(R.id.tv_company);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
            tv_orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_adopt = (ImageView) itemView.findViewById(R.id.iv_adopt);
            iv_reject = (ImageView) itemView.findViewById(R.id.iv_reject);

        }
    }

    /**
     * 与activity回调
     */

    public void setOnItemClickListener(MyItemClickListener listener) {
        // Order matters: only rows bound after this call get click handlers.
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onItemAdopt(View view, int position);

        void onItemReject(View view, int position);


    }
}
