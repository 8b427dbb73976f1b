/*
 * Renders a call ranking list, one item_ranking_call row per CallRankingBean, and highlights the
 * first three positions with a boxed background and a medal image. Each row shows a photo loaded
 * with Glide, plus the name, department, call totals, durations and connect ratio taken straight
 * from the bean. There is no click handling, and the adapter only reads the list it was built
 * with.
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
import com.lr.xiaojianke.bean.CallRankingBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class RankindCallAdapter extends RecyclerView.Adapter<RankindCallAdapter.Holder> {
    private List<CallRankingBean> list=new ArrayList<>();
    private Context mContext;
    /**
     * Keeps the caller's list object rather than a copy, so rows reflect that list's contents at
     * the moment they are bound.
     */
    public RankindCallAdapter(Context context,List<CallRankingBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_call, viewGroup, false);
        SupportMultipleScreensUtil.scale(convertView);
        Holder holder = new Holder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int i) {
        // Rank decoration comes from the adapter position alone, so the list must already be in
        // ranking order. For example, position 2 reaches the inner else and shows rankingthree,
        // and position 3 takes the outer else.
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
            // Both branches set the background and the visibility because a recycled holder keeps
            // whatever a top-three row left on it. INVISIBLE keeps the image's space, so lower
            // rows line up with the top three.
            holder.ll_box.setBackgroundResource(R.color.transparent);
            holder.iv_ranking.setVisibility(View.INVISIBLE);
        }

        // The placeholder is shown while the photo loads, which also stops a recycled row from
        // showing the previous person's picture in the meantime.
        Glide.with(mContext).load(list.get(i).getImagePath()).placeholder(R.mipmap.userpic).into(holder.iv_userpic);
        holder.tv_name.setText(list.get(i).getStaffName());
        holder.tv_branch.setText(list.get(i).getDepartmentName());
        holder.tv_allTime.setText(list.get(i).getTotalDurationName());
        holder.tv_averageTime.setText(list.get(i).getAverageDurationName());
        holder.tv_callNum.setText(list.get(i).getTotalNum());
        holder.tv_connectNum.setText(list.get(i).getConnectNum());
        holder.tv_connectRatio.setText(list.get(i).getConnectRatioName());


    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }
    /**
     * Finds the child views once per created row and reuses them on every bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_allTime,tv_callNum,tv_connectNum,tv_branch,tv_name,tv_averageTime,tv_connectRatio;
        ImageView iv_userpic,iv_ranking;
        LinearLayout ll_box;
        public Holder(View view) {
            super(view);
            ll_box=view.findViewById(R.id.ll_box);
            iv_ranking=view.findViewById(R.id.iv_ranking);
            iv_userpic=view.findViewById(R.id.iv_userpic);
            tv_name=view.findViewById(R.id.tv_name);
            tv_branch=view.findViewById(R.id.tv_branch);
            tv_allTime=view.findViewById(R.id.tv_allTime);
            tv_averageTime = view.findViewById(R.id.tv_averageTime);
            tv_callNum = view.findViewById(R.id.tv_callNum);
            tv_connectNum=view.findViewById(R.id.tv_connectNum);
            tv_connectRatio=view.findViewById(R.id.tv_connectRatio);
        }
    }

}
