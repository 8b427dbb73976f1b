/*
 * Displays customers that carry coordinates as RecyclerView rows, one per CoordinatesCustomerBean
 * in the caller's list. Each row shows the contact name and phone, company, add time, next
 * follow-up time, a status label colored by status number, and a type icon. Taps on the row, the
 * call icon and the more icon reach a MyItemClickListener with the row view and an index. Handlers
 * are attached only during binding, so the listener has to be set before rows are bound.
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
import com.lr.xiaojianke.bean.CoordinatesCustomerBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class CoordinatesCustomerAdapter extends RecyclerView.Adapter<CoordinatesCustomerAdapter.Holder> {
    private Context mContext;
    /**
     * The constructor swaps this empty list for the caller's list, and the adapter then reads it
     * by reference.
     */
    private List<CoordinatesCustomerBean> list = new ArrayList<>();
    /**
     * While this is null, bound rows receive no click handlers at all.
     */
    private MyItemClickListener mListener;

    public CoordinatesCustomerAdapter(Context mContext, List<CoordinatesCustomerBean> recordBeans) {
        this.mContext = mContext;
        this.list = recordBeans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the row itself while layout params
        // still come from the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coordinatescustomer, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Rows bound before a listener exists stay without handlers until they are bound again.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the bind-time position captured by the closure; the call and more
                    // handlers below pass the same value.
                    mListener.onItemClick(holder.itemView, position);
                }
            });
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemCall(holder.itemView, position);
                }
            });
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemMore(holder.itemView, position);
                }
            });
        }

        holder.tv_phone.setText(list.get(position).getContactMobile());

        // Statuses 1 to 4 each set a text color; no other value changes the color here.
        if (list.get(position).getCustomerStatus() == 1) {
            holder.tv_state.setTextColor(Color.parseColor("#EB3200"));
        } else if (list.get(position).getCustomerStatus() == 2) {
            holder.tv_state.setTextColor(Color.parseColor("#005EEB"));
        } else if (list.get(position).getCustomerStatus() == 3) {
            holder.tv_state.setTextColor(Color.parseColor("#17abff"));
        } else if (list.get(position).getCustomerStatus() == 4) {
            holder.tv_state.setTextColor(Color.parseColor("#00C156"));
        }
        holder.tv_state.setText(list.get(position).getCustomerStatusName());
        // Add time and company get fixed label prefixes through string concatenation, so a null
        // value prints as "null".
        holder.tv_date.setText("时间：" + list.get(position).getAddTimeName());
        holder.tv_company.setText("公司：" + list.get(position).getContactCompany());
        // The next follow-up time is shown exactly as the bean returns it, with no label.
        holder.tv_nextfollowTime.setText(list.get(position).getNextFollowTime());
        holder.tv_name.setText(list.get(position).getContactName());
        // Types 1 to 4 map to four mipmap backgrounds on the type icon; any other type sets none.
        if (list.get(position).getCustomerType() == 1) {
            holder.iv_type.setBackgroundResource(R.mipmap.a);
        }else if (list.get(position).getCustomerType() == 2){
            holder.iv_type.setBackgroundResource(R.mipmap.b);
        }else if (list.get(position).getCustomerType() == 3){
            holder.iv_type.setBackgroundResource(R.mipmap.c);
        }else if (list.get(position).getCustomerType() == 4){
            holder.iv_type.setBackgroundResource(R.mipmap.d);
        }
    }

    @Override
    public int getItemCount() {
        //必须要判空
        return list != null ? list.size() : 0;

    }

    /**
     * Looks up the row's views once at creation so later binds only assign values.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_phone, tv_state, tv_date, tv_company, tv_nextfollowTime, tv_name;
        ImageView iv_photo, iv_call, iv_more,iv_type;

        public Holder(View itemView) {
            super(itemView);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_company = (TextView) itemView.findViewById(R.id.tv_company);
            tv_nextfollowTime = (TextView) itemView.findViewById(R.id.tv_nextfollowTime);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);

        }
    }

    /**
     * 与activity回调
     */

    public void setOnItemClickListener(MyItemClickListener listener) {
        // Only rows bound after this call pick up the listener.
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onItemCall(View view, int position);

        void onItemMore(View view, int position);

    }


}
