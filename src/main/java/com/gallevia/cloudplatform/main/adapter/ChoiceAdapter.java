/*
 * Turns a list of Choice items into RecyclerView rows inflated from item_choice, each showing the
 * item's icon resource and title. The click listener is looked up when a tap happens, not when the
 * row is bound, so it can be set or swapped after the adapter is attached. The list is held by
 * reference, so later changes to it appear only once the adapter is notified.
 */
package com.gallevia.cloudplatform.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.main.bean.Choice;

import java.util.List;

/**
 * The My tab's row of order-status shortcuts (icon over label); a tap reports its position.
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    private List<Choice> list;
    private OnItemClickListener onItemClickListener;

    public ChoiceAdapter(List<Choice> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Choice choice = list.get(position);
        holder.ivIcon.setImageResource(choice.getIconRes());
        holder.tvTitle.setText(choice.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    // Reads the position at tap time rather than capturing the bound position, so
                    // moved rows report their current index; during removal it can be
                    // RecyclerView.NO_POSITION (-1).
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
