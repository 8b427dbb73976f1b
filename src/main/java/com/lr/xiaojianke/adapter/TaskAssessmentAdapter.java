/*
 * Lists task assessments, one row per MyTaskBean, showing the task name and its done count over
 * its target. The done count's text color comes from a four-color cycle keyed by position, so rows
 * 0, 4 and 8 share a color. Clicks go to the listener registered through setOnItemClickListener,
 * with the row's layout position at click time.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.MyTaskBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAssessmentAdapter extends RecyclerView.Adapter<TaskAssessmentAdapter.Holder> {
    private Context mContext;
    /**
     * Replaced by the constructor's list; a null list shows no rows.
     */
    private List<MyTaskBean> list = new ArrayList<>();

    public TaskAssessmentAdapter(Context mContext, List<MyTaskBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 创建一个回调接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; binding attaches a click handler only when a listener is present.
     */
    private MyItemClickListener mListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建VH
        Holder mViewHolder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_taskassessment, parent, false);
        SupportMultipleScreensUtil.scale(view);
        mViewHolder = new Holder(view);
        return mViewHolder;
    }

    /**
     * The row's place in the four-color cycle, set from its position on each bind.
     */
    private int index = 0;

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (mListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken at click time, so the position reflects any inserts or removals made
                    // since the bind.
                    int position1 = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position1);
                }
            });
        }
        // The color follows the position, so a row keeps its color when it is rebound, the same
        // cycle as the circles above the list.
        index = position % 4;
        // Every value from 0 to 3 has a branch. For example, position 6 gives 6 % 4 = 2, which is
        // red, and position 7 gives 3, the second blue.
        if (index == 0) {
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_blur));     //蓝色
        } else if (index == 1) {
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_purple));    //紫色
        } else if (index == 2) {
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_red));       //红色
        } else if (index == 3) {
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_blurtwo));    //蓝色
        }
        holder.tv_one.setText(list.get(position).getTaskName());
        // Appending an empty string turns the count into a String; if the count is an int, setText
        // would otherwise treat it as a string resource id.
        holder.tv_onnum.setText(list.get(position).getDoneNum()+"");
        // The target is prefixed with " / ", so the two views together read like "3 / 10".
        holder.tv_allonnum.setText(" / "+list.get(position).getTarget());
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;    //注意三目运算符的使用
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tv_one, tv_onnum, tv_allonnum;

        public Holder(View itemView) {
            super(itemView);
            tv_one = itemView.findViewById(R.id.tv_one);
            tv_onnum = itemView.findViewById(R.id.tv_onnum);
            tv_allonnum = itemView.findViewById(R.id.tv_allonnum);
        }
    }
}
