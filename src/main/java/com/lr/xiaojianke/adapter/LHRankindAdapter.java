/*
 * Shows a staff ranking in a RecyclerView, one row per LHRankingBean.RankingListDTO in list order,
 * so the list is expected to arrive already ranked. Each item view holds two layouts: positions 0
 * to 2 use rl_one with a medal image and a 1, 2 or 3 label, and every later position uses rl_two
 * with a plain rank number. Both layouts show the staff photo loaded by Glide, the name, the
 * target period, the target, a price-and-ratio line and a progress bar fed by the same done ratio.
 * Row taps go to a listener set through setOnItemClickListener before binding.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.LHRankingBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class LHRankindAdapter extends RecyclerView.Adapter<LHRankindAdapter.Holder> {

    private Context mContext;
    private List<LHRankingBean.RankingListDTO> list = new ArrayList<>();
    private MyItemClickListener mListener;

    /**
     * Stores the caller's list reference, replacing the empty list the field starts with; a null
     * list gives zero rows.
     */
    public LHRankindAdapter(Context context, List<LHRankingBean.RankingListDTO> list){
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lhrankind,parent,false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        //监听器的使用
        if (mListener != null) {
            // Attached only if a listener exists at bind time; the position is read at tap time,
            // so it matches the row's current place in the list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // Each branch sets the visibility of iv_ranking, rl_one and rl_two, which matters because
        // a recycled holder may last have shown the other layout.
        if (position <3) {
            holder.iv_ranking.setVisibility(View.VISIBLE);
            holder.rl_one.setVisibility(View.VISIBLE);
            holder.rl_two.setVisibility(View.GONE);

            // Position 2 falls through to the last branch, so it gets the third medal and the
            // label "3".
            if (position == 0) {
                holder.iv_ranking.setBackgroundResource(R.mipmap.lhrankone);
                holder.tv_num.setText("1");
            }else if (position == 1) {
                holder.iv_ranking.setBackgroundResource(R.mipmap.lhranktwo);
                holder.tv_num.setText("2");
            }else {
                holder.iv_ranking.setBackgroundResource(R.mipmap.lhrankthree);
                holder.tv_num.setText("3");
            }

            // Glide shows the userpic image while the staff photo loads and draws into the
            // top-three image view; the lower rows use iv_userpictwo instead.
            Glide.with(mContext).load(list.get(position).getImagePath()).placeholder(R.mipmap.userpic).into(holder.iv_userpic);
            holder.tv_name.setText(list.get(position).getStaffName());
            holder.tv_target.setText(list.get(position).getTargetPeriod());
            holder.tv_targetMoney.setText(list.get(position).getTarget());
            // Builds the text from order price and done ratio, for example price 1200 and ratio 45
            // gives "￥1200 -- 45%", and the same ratio becomes the bar's progress value.
            holder.tv_one.setText("￥"+list.get(position).getOrderPrice()+" -- "+list.get(position).getDoneRatio()+"%");
            holder.pb_call.setProgress(list.get(position).getDoneRatio());

        }else{
            holder.iv_ranking.setVisibility(View.GONE);
            holder.rl_one.setVisibility(View.GONE);
            // Rank is position plus one, so position 3 shows "4"; concatenating with "" makes it a
            // String, since setText with a bare int would be taken as a resource id.
            holder.tv_numtwo.setText((position+1)+"");
            holder.rl_two.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(list.get(position).getImagePath()).placeholder(R.mipmap.userpic).into(holder.iv_userpictwo);
            holder.tv_nametwo.setText(list.get(position).getStaffName());
            holder.tv_targetTwo.setText(list.get(position).getTargetPeriod());
            holder.tv_targetMoneyTwo.setText(list.get(position).getTarget());
            holder.tv_two.setText("￥"+list.get(position).getOrderPrice()+" -- "+list.get(position).getDoneRatio()+"%");
            holder.pb_calltwo.setProgress(list.get(position).getDoneRatio());
        }

    }

    @Override
    public int getItemCount() {
        // A null list is counted as empty so no rows are drawn.
        if (list != null) {
            return list.size();
        }else{
            return 0;
        }
    }

    /**
     * Caches the views of both layouts once per holder, so binding only toggles visibility and
     * sets values instead of searching the view tree again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_ranking;
        TextView tv_num;
        TextView tv_numtwo;
        RelativeLayout rl_one;
        RelativeLayout rl_two;

        ImageView iv_userpic;
        TextView tv_name,tv_target,tv_targetMoney,tv_one;
        ProgressBar pb_call;

        ImageView iv_userpictwo;
        TextView tv_nametwo,tv_targetTwo,tv_targetMoneyTwo,tv_two;
        ProgressBar pb_calltwo;
        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_ranking = itemView.findViewById(R.id.iv_ranking);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_numtwo = itemView.findViewById(R.id.tv_numtwo);
            rl_one = itemView.findViewById(R.id.rl_one);
            rl_two = itemView.findViewById(R.id.rl_two);
            iv_userpic = itemView.findViewById(R.id.iv_userpic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_target = itemView.findViewById(R.id.tv_target);
            tv_targetMoney = itemView.findViewById(R.id.tv_targetMoney);
            tv_one = itemView.findViewById(R.id.tv_one);
            pb_call = itemView.findViewById(R.id.pb_call);
            iv_userpictwo = itemView.findViewById(R.id.iv_userpictwo);
            tv_nametwo = itemView.findViewById(R.id.tv_nametwo);
            tv_targetTwo = itemView.findViewById(R.id.tv_targetTwo);
            tv_targetMoneyTwo = itemView.findViewById(R.id.tv_targetMoneyTwo);
            tv_two = itemView.findViewById(R.id.tv_two);
            pb_calltwo = itemView.findViewById(R.id.pb_calltwo);
        }
    }


    //添加一个回调接口
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped row's root view and its position at tap time.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


}
