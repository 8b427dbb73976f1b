/*
 * Lists resource contacts, one item_resources row per ResourceBean, showing the phone, status,
 * source, time, company, department and contact name. The status text is coloured by the resource
 * status. Taps on the row, the call icon and the more icon go to one MyItemClickListener together
 * with the row's position. Handlers are attached only while a listener is set, and each handler
 * reads the listener field when it is tapped.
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

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.Holder> {
    private List<ResourceBean> list=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    /**
     * Stores the given list reference, so each bind reads the caller's current contents.
     */
    public ResourcesAdapter(Context context, List<ResourceBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resources, viewGroup, false);
        SupportMultipleScreensUtil.scale(convertView);
        Holder holder = new Holder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int i) {
        //注册点击事件
        if (mListener != null){
            // The bind-time position i is captured for all three handlers, and they keep reporting
            // it until the holder is bound again.
            final int  position = i;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(holder.itemView, position);
                }
            });
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemCall(holder.itemView, position);
                }
            });
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemMore(holder.itemView, position);
                }
            });
        }
        holder.tv_phone.setText(list.get(i).getContactMobile());
        // The state icon is hidden for every row, whatever the status.
        holder.iv_state.setVisibility(View.GONE);
        // A colour is set in every branch so a recycled row never keeps the previous item's
        // colour. Values 1, 2 and 3 each pick their own colour, and any other value, such as 0,
        // falls to the default colour.
        if (list.get(i).getResourceStatus()==1){
            holder.tv_state.setTextColor(Color.parseColor("#5D86F7"));
        }else if (list.get(i).getResourceStatus()==2){
            holder.tv_state.setTextColor(Color.parseColor("#EB0000"));
        }else if (list.get(i).getResourceStatus()==3){
            holder.tv_state.setTextColor(Color.parseColor("#02D66B"));
        }else {
            holder.tv_state.setTextColor(Color.parseColor("#333333"));
        }
        holder.tv_state.setText(list.get(i).getResourceStatusName());
        // Source and time are shown after fixed label text inside the same TextView.
        holder.tv_source.setText("来源："+list.get(i).getReceiveWayName());
        holder.tv_date.setText("时间："+list.get(i).getAddTimeName());
        holder.tv_company.setText(list.get(i).getContactCompany());
        holder.tv_branch.setText(list.get(i).getDepartmentName());
        Glide.with(mContext).load("").placeholder(R.mipmap.userpic).into(holder.iv_photo);
        holder.tv_username.setText(list.get(i).getContactName());

    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }
    /**
     * Finds the eleven child views once per created row.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_phone,tv_state,tv_source,tv_date,tv_company,tv_branch,tv_username;
        ImageView iv_state,iv_photo,iv_call,iv_more;

        public Holder(View view) {
            super(view);
            tv_phone=view.findViewById(R.id.tv_phone);
            iv_state=view.findViewById(R.id.iv_state);
            tv_state=view.findViewById(R.id.tv_state);
            tv_source=view.findViewById(R.id.tv_source);
            tv_date = view.findViewById(R.id.tv_date);
            tv_company = view.findViewById(R.id.tv_company);
            tv_branch = view.findViewById(R.id.tv_branch);
            iv_photo=view.findViewById(R.id.iv_photo);
            tv_username=view.findViewById(R.id.tv_username);
            iv_call=view.findViewById(R.id.iv_call);
            iv_more=view.findViewById(R.id.iv_more);
        }
    }
    /**
     * Three callbacks, one for each tappable area; each one receives the row view, not the tapped
     * icon, together with the captured position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
        public void onItemCall(View view, int postion);
        public void onItemMore(View view, int postion);
    }
    /**
     * Replacing the listener affects rows that are already bound, because their handlers read this
     * field at tap time.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
