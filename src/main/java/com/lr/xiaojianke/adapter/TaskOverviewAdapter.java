/*
 * Shows one card per staff member with an avatar, a name and a department, and below them a nested
 * list of that person's tasks. Each bind loads the avatar with Glide, showing userpic until the
 * image arrives. It then gives the card's inner RecyclerView a new one-column vertical layout
 * manager and a TaskOverviewProgAdapter over the bean's task list. Clicks on a card go to the
 * listener set through setOnItemClickListener.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.TaskOverviewBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskOverviewAdapter extends RecyclerView.Adapter<TaskOverviewAdapter.Holder> {
    private Context mContext;
    /**
     * Replaced by the constructor's list; a null list shows no cards.
     */
    private List<TaskOverviewBean> list = new ArrayList<>();
    public TaskOverviewAdapter(Context mContext, List<TaskOverviewBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 创建一个回调接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    private MyItemClickListener mListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建VH
        Holder mViewHolder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_taskoverview, parent, false);
        SupportMultipleScreensUtil.scale(view);
        mViewHolder = new Holder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (mListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position1 = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position1);
                }
            });
        }
        // Glide replaces any request still pending on a recycled ImageView, so a card does not end
        // up showing an earlier person's avatar.
        Glide.with(mContext).load(list.get(position).getImagePath())
                .placeholder(R.mipmap.userpic)
                .into(holder.iv_userpic);

        holder.tv_name.setText(list.get(position).getStaffName());
        holder.tv_branch.setText(list.get(position).getDepartmentName());
        // A GridLayoutManager with one span lays the tasks out one per line. The inner list gets a
        // new manager and adapter on each bind, so a recycled card shows the current person's
        // tasks.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        holder.rlv_data.setLayoutManager(gridLayoutManager);
        // The task list is passed straight from the bean; a null list gives the inner adapter zero
        // rows, because its getItemCount checks for null.
        TaskOverviewProgAdapter progAdapter = new TaskOverviewProgAdapter(mContext,list.get(position).getTaskList());
        holder.rlv_data.setAdapter(progAdapter);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;    //注意三目运算符的使用
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView iv_userpic;
        private TextView tv_name, tv_branch;
        private RecyclerView rlv_data;

        public Holder(View itemView) {
            super(itemView);
            iv_userpic = itemView.findViewById(R.id.iv_userpic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_branch = itemView.findViewById(R.id.tv_branch);
            rlv_data = itemView.findViewById(R.id.rlv_data);
        }
    }
}
