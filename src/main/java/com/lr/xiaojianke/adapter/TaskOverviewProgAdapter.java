/*
 * Shows one person's tasks as progress rows: the task name, a progress bar filled to the done
 * ratio, and the done count over the target. A row's bar drawable and count color come from a
 * four-style cycle chosen by position, in the same order and colors as the task assessment list.
 * Click handling works as in the other adapters, through setOnItemClickListener.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.TaskOverviewBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskOverviewProgAdapter extends RecyclerView.Adapter<TaskOverviewProgAdapter.Holder> {
    private Context mContext;
    /**
     * Replaced by the constructor's list; TaskOverviewAdapter passes a TaskOverviewBean's task
     * list here. A null list shows no rows.
     */
    private List<TaskOverviewBean.TaskListDTO> list = new ArrayList<>();

    public TaskOverviewProgAdapter(Context mContext, List<TaskOverviewBean.TaskListDTO> list) {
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
     * Null unless set; without it, rows get no click handler.
     */
    private MyItemClickListener mListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建VH
        Holder mViewHolder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_taskoverviewprog, parent, false);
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
                    // Read at click time, so the position is current when the listener runs.
                    int position1 = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, position1);
                }
            });
        }
        // Stays null only if index were outside 0..3, which position % 4 prevents. The color
        // follows the position, so a row keeps its color when it is rebound.
        index = position % 4;
        Drawable drawable = null;
        // For example, position 5 gives 5 % 4 = 1, so the row uses progress_scale_purple with
        // purple text, while positions 0 and 4 both use blue. The bar and the text are set in the
        // same branch so their colors match.
        if (index == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_scale_blur);
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_blur));     //蓝色
        } else if (index == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_scale_purple);
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_purple));    //紫色
        } else if (index == 2) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_scale_red);
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_red));       //红色
        } else if (index == 3) {
            drawable = mContext.getResources().getDrawable(R.drawable.progress_scale_blurtwo);
            holder.tv_onnum.setTextColor(mContext.getResources().getColor(R.color.cpv_text_blurtwo));    //蓝色
        }
        // The drawable is set on every bind, so a recycled row does not keep the previous row's
        // bar style.
        holder.pb_on.setProgressDrawable(drawable);
        holder.tv_one.setText(list.get(position).getTaskName());
        // ProgressBar clamps the value to its range, 0 to 100 unless the layout sets another max,
        // so the done ratio is read on that scale; for example, 40 fills 40 percent of the bar.
        holder.pb_on.setProgress(list.get(position).getDoneRatio());
        // Appending an empty string turns the count into text; setText given a bare int would look
        // up a string resource instead.
        holder.tv_onnum.setText(list.get(position).getDoneNum()+"");
        holder.tv_allonnum.setText(" / "+list.get(position).getTarget());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;    //注意三目运算符的使用
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tv_one, tv_onnum, tv_allonnum;
        private ProgressBar pb_on;

        public Holder(View itemView) {
            super(itemView);
            tv_one = itemView.findViewById(R.id.tv_one);
            pb_on = itemView.findViewById(R.id.pb_on);
            tv_onnum = itemView.findViewById(R.id.tv_onnum);
            tv_allonnum = itemView.findViewById(R.id.tv_allonnum);
        }
    }
}
