/*
 * Renders a customer ranking list, one item_ranking_customer row per CustomerRankingBean. The
 * first three positions are highlighted, and each row shows the person's photo, name, department,
 * overall total and today's total. Row taps go to a MyItemClickListener set through
 * setOnItemClickListener. Rows bound before a listener is set get no handler until they are bound
 * again.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerRankingBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class RankindCustomerAdapter extends RecyclerView.Adapter<RankindCustomerAdapter.Holder> {
    private List<CustomerRankingBean> list=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    /**
     * Stores the given list reference; a null list makes getItemCount report zero.
     */
    public RankindCustomerAdapter(Context context, List<CustomerRankingBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_customer, viewGroup, false);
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
                    // The position is read inside onClick, at the moment of the tap, so it gives
                    // the row's current place in the layout rather than the one it had when it was
                    // bound.
                    int  position = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Positions 0 to 2 get the boxed background and the matching medal image. Every position
        // from 3 onward is reset to a transparent background, with the medal hidden but still
        // taking its space, because a recycled holder may still carry top-three styling.
        if (i<3 ){
            holder.ll_box.setBackgroundResource(R.drawable.box_bgfive);
            holder.iv_ranking.setVisibility(View.VISIBLE);
            if (i==0){
                holder.iv_ranking.setBackgroundResource(R.mipmap.rankingone);

            }else if (i==1){
                holder.iv_ranking.setBackgroundResource(R.mipmap.rankingtwo);
            }else {
                holder.iv_ranking.setBackgroundResource(R.mipmap.rankingthree);
            }
        }else {
            holder.ll_box.setBackgroundResource(R.color.transparent);
            holder.iv_ranking.setVisibility(View.INVISIBLE);
        }


        // Glide shows the userpic placeholder until the photo arrives.
        Glide.with(mContext).load(list.get(i).getImagePath()).placeholder(R.mipmap.userpic).into(holder.iv_userpic);
        holder.tv_name.setText(list.get(i).getStaffName());
        holder.tv_branch.setText(list.get(i).getDepartmentName());
        // The string concatenation yields a String whatever type the getter returns, so the
        // CharSequence form of setText is used.
        holder.tv_allNum.setText(list.get(i).getAllTotal()+"");
        holder.tv_todayNum.setText(list.get(i).getTodayTotal()+"");

    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }
    /**
     * Child views are looked up once in the constructor and reused on every bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_allNum,tv_todayNum,tv_branch,tv_name;
        ImageView iv_userpic,iv_ranking;
        LinearLayout ll_box;
        public Holder(View view) {
            super(view);
            ll_box=view.findViewById(R.id.ll_box);
            iv_ranking=view.findViewById(R.id.iv_ranking);
            iv_userpic=view.findViewById(R.id.iv_userpic);
            tv_name=view.findViewById(R.id.tv_name);
            tv_branch=view.findViewById(R.id.tv_branch);
            tv_allNum=view.findViewById(R.id.tv_allNum);
            tv_todayNum = view.findViewById(R.id.tv_todayNum);

        }
    }

    /**
     * Single-method callback for row taps; the position it receives is the layout position at tap
     * time.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

    }
    /**
     * Handlers read this field when tapped, so replacing the listener also affects rows that are
     * already bound.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
