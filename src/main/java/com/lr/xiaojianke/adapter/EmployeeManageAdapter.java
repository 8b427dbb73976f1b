/*
 * Renders EmployeeBean records as item_employeemanage rows, each with a photo, name, department,
 * mobile number, a state label and an edit button. The photo loads through Glide, with a
 * placeholder shown while it loads. Row, edit and state taps all go to one MyItemClickListener,
 * which needs to be set before binding because handlers are attached only then. The public isEdit
 * field turns the edit button on or off for every row and is read during binding, so a change
 * shows only after rows are rebound.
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

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.EmployeeBean;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class EmployeeManageAdapter extends RecyclerView.Adapter<EmployeeManageAdapter.Holder> {
    private List<EmployeeBean> list = new ArrayList<>();
    private Context mContext;
    private MyItemClickListener mListener;
    /**
     * Read on each bind: a value of 1 shows every row's edit button, and any other value,
     * including the default 0, hides it.
     */
    public int isEdit;

    /**
     * Keeps the caller's list by reference rather than a copy.
     */
    public EmployeeManageAdapter(Context mContext, List<EmployeeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_employeemanage, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (mListener != null) {
            // Each callback reads the position when tapped, so a row moved since its last bind
            // reports where it is now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onEditClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onStateClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // Glide.with(mContext) ties the load to that context, and userpic is shown until the image
        // arrives.
        Glide.with(mContext).load(list.get(position).getImagePath())
                .placeholder(R.mipmap.userpic)
                .into(holder.iv_userpic);
        holder.tv_name.setText(list.get(position).getStaffName());
        holder.tv_branch.setText(list.get(position).getDepartmentName());
        holder.tv_phone.setText(list.get(position).getMobile());

        // An isPause of 0 and any nonzero value each set the text, background and colour, so a
        // recycled row always shows its own state.
        if (list.get(position).getIsPause() == 0) {
            holder.tv_state.setText("停用");
            holder.tv_state.setBackgroundResource(R.drawable.text_boxsix);
            holder.tv_state.setTextColor(Color.parseColor("#f89c63"));
        } else {
            holder.tv_state.setText("开启");
            holder.tv_state.setBackgroundResource(R.drawable.text_boxfive);
            holder.tv_state.setTextColor(Color.parseColor("#3FA6F5"));
        }
        // Because this is checked at bind time, the adapter must be refreshed after isEdit changes
        // for visible rows to follow.
        if (isEdit != 1) {
            holder.tv_edit.setVisibility(View.GONE);
        } else {
            holder.tv_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView iv_userpic;
        TextView tv_edit, tv_name, tv_branch, tv_phone, tv_state;


        /**
         * Looks up each child view once, so binding only writes to these cached views.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);


            iv_userpic = itemView.findViewById(R.id.iv_userpic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_branch = itemView.findViewById(R.id.tv_branch);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * 接口回调
     */
    public interface MyItemClickListener {
        /**
         * Every callback gets the whole row view, even for the edit and state taps, along with the
         * row's current layout position.
         */
        void onItemClick(View view, int postion);

        void onEditClick(View view, int postion);

        void onStateClick(View view, int postion);
    }

    /**
     * Rows bound while no listener was set get no handlers until they are rebound.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
