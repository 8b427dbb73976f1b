/*
 * Renders an order ranking list, one item_ranking_order row per OrderRankingBean, and marks the
 * first three positions with a boxed background and a medal image. Each row shows a photo, name,
 * department, order count and amount. Row taps go to an optional MyItemClickListener, which must
 * be set before rows are bound for their taps to reach it.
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
import com.lr.xiaojianke.bean.OrderRankingBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class RankindOrderAdapter extends RecyclerView.Adapter<RankindOrderAdapter.Holder> {
    private List<OrderRankingBean> list=new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    /**
     * Keeps the caller's list object, so rows show that list's contents at bind time; a null list
     * is treated as empty by getItemCount.
     */
    public RankindOrderAdapter(Context context, List<OrderRankingBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_order, viewGroup, false);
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
                    // The position is looked up at click time, so inserts or removals made since
                    // binding do not shift the reported position.
                    int  position = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Decoration depends only on the adapter position: position 0 shows rankingone, position 1
        // shows rankingtwo and position 2 shows rankingthree, while position 5, for example, takes
        // the outer else.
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
            // This reset applies to positions 3 and above, since a recycled holder may still carry
            // a top-three background and a visible medal.
            holder.ll_box.setBackgroundResource(R.color.transparent);
            holder.iv_ranking.setVisibility(View.INVISIBLE);
        }

        Glide.with(mContext).load(list.get(i).getImagePath()).placeholder(R.mipmap.userpic).into(holder.iv_userpic);
        holder.tv_name.setText(list.get(i).getStaffName());
        holder.tv_branch.setText(list.get(i).getDepartmentName());
        // The order count is concatenated into a String before it is shown; the amount goes to
        // setText exactly as the getter returns it.
        holder.tv_orderNum.setText(list.get(i).getOrderCount()+"");
        holder.tv_amount.setText(list.get(i).getOrderPrice());

    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }
    /**
     * Child views are found once in the constructor and reused on every bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_orderNum,tv_amount,tv_branch,tv_name;
        ImageView iv_userpic,iv_ranking;
        LinearLayout ll_box;
        public Holder(View view) {
            super(view);
            ll_box=view.findViewById(R.id.ll_box);
            iv_ranking=view.findViewById(R.id.iv_ranking);
            iv_userpic=view.findViewById(R.id.iv_userpic);
            tv_name=view.findViewById(R.id.tv_name);
            tv_branch=view.findViewById(R.id.tv_branch);
            tv_orderNum=view.findViewById(R.id.tv_orderNum);
            tv_amount = view.findViewById(R.id.tv_amount);

        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

    }
    /**
     * Existing row handlers read this field when tapped, so a new listener takes effect for them
     * too. Rows bound while the field was null have no handler until they are bound again.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
