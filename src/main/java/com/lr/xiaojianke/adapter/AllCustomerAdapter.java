/*
 * Displays a list of customer records as RecyclerView rows, one row per CustomerBean in the list
 * given to the constructor. Each row shows the contact name and phone, company, submitter,
 * follow-up time and content, and a status label colored by the numeric status, plus an icon
 * chosen by customer type. Taps on the row, the call icon and the more icon are forwarded to a
 * MyItemClickListener as the row view and an index. The listener must be set before rows are
 * bound, because click handlers are only attached during binding.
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
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class AllCustomerAdapter extends RecyclerView.Adapter<AllCustomerAdapter.Holder> {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list object, so the caller owns
     * the data and changes to it show here once the RecyclerView is notified.
     */
    private List<CustomerBean> list = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called; while null, binding attaches no click
     * handlers.
     */
    private MyItemClickListener mListener;

    public AllCustomerAdapter(Context mContext, List<CustomerBean> recordBeans) {
        this.mContext = mContext;
        this.list = recordBeans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes layout params from the parent but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_allcustomer, parent, false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Rows bound while no listener is set get no handlers, and they stay without them until
        // they are bound again.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position passed to this bind call, which is captured in the
                    // closure and not looked up at click time.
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

        // Only statuses 1 to 4 set a text color; the label text itself always comes from
        // getCustomerStatusName.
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
        // Each label is joined by string concatenation, so a null field value shows up as the text
        // "null" after the label.
        holder.tv_date.setText("时间：" + list.get(position).getAddTimeName());

        holder.tv_company.setText("公司：" + list.get(position).getContactCompany());
        // Department and staff name are joined with two spaces after the label.
        holder.tv_sub.setText("提交：" + list.get(position).getDepartmentName() +
                "  " + list.get(position).getStaffName());
        holder.tv_followTime.setText(list.get(position).getFollowTimeName());
        holder.tv_followContent.setText(list.get(position).getFollowContent());

        holder.tv_name.setText(list.get(position).getContactName());
        // Customer types 1 to 4 each pick one of four mipmap backgrounds for the type icon; other
        // values set no background here.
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
     * Looks up each child view once, when the row is inflated, so binding a recycled row needs no
     * view searches.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_phone, tv_state, tv_date, tv_company, tv_sub, tv_followTime, tv_followContent, tv_name;
        ImageView iv_photo, iv_call, iv_more,iv_type;

        public Holder(View itemView) {
            super(itemView);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_company = (TextView) itemView.findViewById(R.id.tv_company);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
            tv_followTime = (TextView) itemView.findViewById(R.id.tv_followTime);
            tv_followContent = (TextView) itemView.findViewById(R.id.tv_followContent);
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
        // Only affects rows bound after this call, since handlers are attached inside
        // onBindViewHolder.
        this.mListener = listener;
    }

    //接口回调要实现的方法
    public interface MyItemClickListener {
        void onItemClick(View view, int position);

        void onItemCall(View view, int position);

        void onItemMore(View view, int position);

    }


}
