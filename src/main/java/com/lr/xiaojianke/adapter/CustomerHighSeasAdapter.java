/*
 * Binds a list of CustomerBean records to item_customerhighseas rows in a RecyclerView, filling in
 * the contact, company, follow-up and status fields of each row. The adapter holds the caller's
 * list by reference and reads it again on every bind, so changes to that list appear once the
 * adapter is notified. Row taps and taps on the add and delete icons all go to one
 * MyItemClickListener. Click handlers are attached only during binding, so the listener has to be
 * set through setOnItemClickListener before rows are bound.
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

public class CustomerHighSeasAdapter extends RecyclerView.Adapter<CustomerHighSeasAdapter.Holder> {
    private List<CustomerBean> list = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;

    /**
     * Stores the passed list itself in place of the empty default, so the caller and the adapter
     * share one list and no copy is made.
     */
    public CustomerHighSeasAdapter(Context mContext, List<CustomerBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent so the row gets its layout params, but with attachToRoot false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customerhighseas, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (mListener != null) {
            // The position is read once, here, so all three callbacks report the layout position
            // the row had at this bind.
            final int pos = holder.getLayoutPosition();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemAdd(holder.itemView, pos);
                }
            });
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemDel(holder.itemView, pos);
                }
            });

        }
        holder.tv_phone.setText(list.get(position).getContactMobile());

        // Statuses 1 to 4 each set their own text colour, and any other value leaves the colour
        // the view already had; the status name below is set in every case.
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

        holder.tv_date.setText("时间：" + list.get(position).getAddTimeName());
        holder.tv_company.setText("公司：" + list.get(position).getContactCompany());
        holder.tv_followTime.setText(list.get(position).getFollowTimeName());
        holder.tv_followContent.setText(list.get(position).getFollowContent());
        holder.tv_name.setText(list.get(position).getContactName());
        // Types 1 to 4 each pick one of four mipmap backgrounds for iv_type; any other value
        // leaves the background as it was.
        if (list.get(position).getCustomerType() == 1) {
            holder.iv_type.setBackgroundResource(R.mipmap.a);
        } else if (list.get(position).getCustomerType() == 2) {
            holder.iv_type.setBackgroundResource(R.mipmap.b);
        } else if (list.get(position).getCustomerType() == 3) {
            holder.iv_type.setBackgroundResource(R.mipmap.c);
        } else if (list.get(position).getCustomerType() == 4) {
            holder.iv_type.setBackgroundResource(R.mipmap.d);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind ever calls list.get on it.
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up the row's child views once per holder, so each bind only writes values into these
     * cached views.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_phone,tv_state,tv_date,tv_company,tv_followTime,tv_followContent,tv_name;
        ImageView iv_photo,iv_type,iv_add,iv_del;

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
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_del = itemView.findViewById(R.id.iv_del);
            iv_type = itemView.findViewById(R.id.iv_type);
        }
    }

    /**
     * 接口回调
     */
    public interface MyItemClickListener {
        /**
         * All three callbacks receive the whole row view, not the tapped icon, together with the
         * position captured at bind time.
         */
        void onItemClick(View view, int postion);
        void onItemAdd(View view, int postion);
        void onItemDel(View view, int postion);
    }

    /**
     * The handlers read mListener at click time, so a replacement takes effect at once; rows bound
     * while it was null have no handlers until they are rebound.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
