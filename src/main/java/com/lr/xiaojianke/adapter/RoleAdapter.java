/*
 * Lists roles by name, one item_drop row per RoleBean, with the row image always hidden, and
 * forwards row taps with their layout position to an optional MyItemClickListener.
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
import com.lr.xiaojianke.bean.RoleBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.Holder> {
    /**
     * The empty initial list is replaced by the constructor argument, so this field ends up
     * holding the caller's own list.
     */
    private List<RoleBean> drop=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    public RoleAdapter(Context context, List<RoleBean> drop ){
        this.mContext=context;
        this.drop=drop;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drop, viewGroup, false);
        SupportMultipleScreensUtil.scale(convertView);
        Holder holder = new Holder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int i) {
        if (mListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at tap time, so it matches the row's current place in
                    // the layout.
                    int  position = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }
        holder.tv_name.setText(drop.get(i).getRoleName());
        // The image in the item_drop layout is hidden on every bind, so no role row shows it.
        holder.iv_img.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return drop!=null?drop.size():0;
    }
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView iv_img;
        public Holder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            iv_img=view.findViewById(R.id.iv_img);
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

    }
    /**
     * Handlers read this field when tapped, so a later listener replaces the earlier one for rows
     * already bound. Rows bound while the field was null stay without a handler until they are
     * bound again.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
