/*
 * Shows orders in a RecyclerView, one item_order row per OrderBean, and the review status decides
 * the status colour and which of the edit and delete icons appear. The adapter keeps the list
 * object it is given, so onBindViewHolder reads whatever that list holds when a row is bound, and
 * getItemCount reports its size. Taps on the row, the edit icon and the delete icon go to one
 * MyItemClickListener. Handlers are attached only while that listener is set, so
 * setOnItemClickListener should be called before rows are bound.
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

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
    private List<OrderBean> list=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    /**
     * Stores the caller's list reference instead of the empty ArrayList from the field
     * initializer, so later changes made through the caller's reference show up when rows are
     * bound again; a null list is treated as empty by getItemCount.
     */
    public OrderAdapter(Context context,List<OrderBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, viewGroup, false);
        SupportMultipleScreensUtil.scale(convertView);
        Holder holder = new Holder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int i) {
        //注册点击事件
        if (mListener != null){
            // The position is read once, at bind time, and all three handlers of this row report
            // that captured value until the holder is bound again and gets new handlers.
            final int  position = holder.getLayoutPosition();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(holder.itemView, position);
                }
            });
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemEdit(holder.itemView, position);
                }
            });
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemDel(holder.itemView, position);
                }
            });
        }
        holder.time.setText(list.get(i).getAddTimeName());
        holder.tv_state.setText(list.get(i).getAuditorStatusName());
        // This is reset before the status branch because holders are recycled; a row that last
        // showed a status 3 item would otherwise keep its reason line visible.
        holder.tv_reason.setVisibility(View.GONE);
        // Status 1 shows both edit and delete, status 2 hides both, and status 3 shows edit only
        // along with the reason. Any other status changes the text colour and hides both.
        if (list.get(i).getAuditorStatus()==1){
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.VISIBLE);
        }else if (list.get(i).getAuditorStatus()==2){
            holder.tv_state.setTextColor(Color.parseColor("#00C156"));
            holder.iv_edit.setVisibility(View.GONE);
            holder.iv_del.setVisibility(View.GONE);
        }else if (list.get(i).getAuditorStatus()==3){
            //已驳回
            holder.tv_state.setTextColor(Color.parseColor("#369AFF"));
            holder.tv_reason.setVisibility(View.VISIBLE);
            // The reason line is filled only in this branch, with the label text in front of the
            // refuse reason.
            holder.tv_reason.setText("驳回原因："+list.get(i).getRefuseReason());
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.GONE);
        }else {
            holder.tv_state.setTextColor(Color.parseColor("#999999"));
            holder.iv_edit.setVisibility(View.GONE);
            holder.iv_del.setVisibility(View.GONE);
        }
        holder.tv_name.setText(list.get(i).getContactName());
        // A currency sign is prepended to whatever getOrderPrice returns.
        holder.tv_price.setText("￥"+list.get(i).getOrderPrice());
        holder.tv_phone.setText(list.get(i).getContactMobile());
        holder.tv_company.setText(list.get(i).getContactCompany());
        holder.tv_orderNum.setText(list.get(i).getOrderSn());

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for an item.
        return list!=null?list.size():0;
    }
    /**
     * Looks up every child view once when the row is created, so each bind only sets values on the
     * cached fields.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView time,tv_state,tv_name,tv_company,tv_reason,tv_orderNum,tv_phone,tv_price;
        ImageView iv_edit,iv_del;
        public Holder(View view) {
            super(view);
            time=view.findViewById(R.id.time);
            tv_state=view.findViewById(R.id.tv_state);
            tv_name=view.findViewById(R.id.tv_name);
            tv_price=view.findViewById(R.id.tv_price);
            tv_phone=view.findViewById(R.id.tv_phone);
            tv_company = view.findViewById(R.id.tv_company);
            tv_reason = view.findViewById(R.id.tv_reason);
            tv_orderNum=view.findViewById(R.id.tv_orderNum);
            iv_edit=view.findViewById(R.id.iv_edit);
            iv_del=view.findViewById(R.id.iv_del);
        }
    }
    /**
     * Each callback receives the whole row view, not the tapped icon, together with the position
     * captured at bind time.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
        public void onItemDel(View view, int postion);
        public void onItemEdit(View view, int postion);
    }
    /**
     * Existing handlers read this field when tapped, so a new listener also takes effect for rows
     * already bound. Rows bound while the field was null have no handler until they are bound
     * again.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
