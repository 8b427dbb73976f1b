/*
 * Shows a set of menu entries in a RecyclerView, each row an icon and a name taken from a Menu
 * object. Rows are inflated from item_menu and passed to SupportMultipleScreensUtil.scale once
 * when created, then filled on each bind. A tap on a row is passed to the listener from
 * setOnItemClickListener with the row's current position.
 */
package com.lr.xiaojianke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.Menu;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

    private Context mContext;
    private List<Menu> menu = new ArrayList<>();
    private MyItemClickListener mListener;

    /**
     * Keeps the caller's list object, not a copy; a null list yields no rows.
     */
    public MenuAdapter(Context context, List<Menu> data){
        this.mContext = context;
        this.menu = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu,parent,false);
        SupportMultipleScreensUtil.scale(view);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        //监听器的使用
        if (mListener != null) {
            // Set only when a listener exists during bind, so the listener has to be registered
            // before the rows are bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // getIcon supplies a drawable resource id, used here as the image view's background rather
        // than its image source.
        holder.iv_icon.setBackgroundResource(menu.get(position).getIcon());
        holder.tv_name.setText(menu.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        if (menu != null) {
            return menu.size();
        }else{
            return 0;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }


    //添加一个回调接口
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Called with the row's root view and its position at the moment of the tap.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


}
