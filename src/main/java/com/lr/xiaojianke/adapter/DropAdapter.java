/*
 * Lists DropBean names as item_drop rows and marks each bean whose isFla flag is set with a
 * highlight colour and a visible iv_img. The selection state lives in the beans, not in the
 * adapter, so changing which bean is flagged and refreshing the adapter moves the highlight. Taps
 * go to a single MyItemClickListener, which must be set before rows are bound.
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
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class DropAdapter  extends RecyclerView.Adapter<DropAdapter.Holder> {
    private List<DropBean> drop=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;

    /**
     * Stores the caller's list by reference, so edits to it show after the adapter is notified.
     */
    public DropAdapter(Context mContext, List<DropBean> drop) {
        this.mContext =mContext ;
        this.drop =drop ;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view=LayoutInflater.from(mContext).inflate(R.layout.item_drop,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches where the row sits now.
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView,pos);
                }
            });


        }
        holder.tv_name.setText(drop.get(position).getName());
        // Both branches set the colour and the visibility, so a recycled row never keeps a
        // previous row's highlight.
        if (drop.get(position).isFla()){
            holder.tv_name.setTextColor(Color.parseColor("#4694FF"));
            holder.iv_img.setVisibility(View.VISIBLE);
        }else{
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.iv_img.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return drop!=null?drop.size():0;
    }

    public class Holder extends  RecyclerView.ViewHolder{
          TextView  tv_name;
          ImageView  iv_img;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            iv_img=itemView.findViewById(R.id.iv_img);

        }
    }
    /**
     * 接口回调
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);

    }
    /**
     * Rows bound while no listener was set keep no click handler until they are bound again.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
