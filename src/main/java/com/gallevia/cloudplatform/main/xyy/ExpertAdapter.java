/*
 * Adapter that lists SysUser experts with avatar, name, level text and a star rating, and lets the
 * user pick at most one of them. The pick is held only as the row index nowPos. Tapping a row's
 * choice icon toggles that index and redraws every row, so only the chosen row shows
 * icon_choice_pre. getNowExpert reads the same index back out of the list, so if the list changes
 * after a pick it returns whatever item now sits at that index.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.main.bean.SysUser;

import java.util.List;

public class ExpertAdapter extends BaseAdapter {
    private Context mContent;
    private List<SysUser> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    /**
     * Index of the picked row, or -1 when nothing is picked. The adapter starts with no pick.
     */
    private int nowPos = -1;

    public ExpertAdapter(Context context, List<SysUser> list) {
        mContent = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageUtility = new ImageUtility(R.mipmap.mr_expert);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        SysUser bean = (SysUser) getItem(position);
        if (v == null) {
            v = inflater.inflate(R.layout.item_experts, null);
            vh = new ViewHolder();
            vh.ivExpert = v.findViewById(R.id.iv_expert);
            vh.tvName = v.findViewById(R.id.tv_name);
            vh.tvDesc = v.findViewById(R.id.tv_desc);
            vh.ivChoice = v.findViewById(R.id.iv_choice);
            vh.rtbScore = v.findViewById(R.id.rtb_score);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        imageUtility.showImage(bean.getAvatar(), vh.ivExpert);
        vh.tvName.setText(bean.getName());
        vh.tvDesc.setText(bean.getExpertLevel());
        vh.rtbScore.setMax(5);
        // The bar shows the whole-number part of the score, with a maximum of five.
        vh.rtbScore.setProgress(bean.getPraixeNum().intValue());
        if (nowPos == position) {
            vh.ivChoice.setImageResource(R.mipmap.icon_choice_pre);
        } else {
            vh.ivChoice.setImageResource(R.mipmap.icon_choice);
        }
        vh.ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already picked clears the pick. Tapping another row
                // moves it there, and the full redraw resets the icon on the row picked before.
                if (nowPos == position) {
                    nowPos = -1;
                } else {
                    nowPos = position;
                }
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /**
     * Returns null when no row is picked.
     */
    public SysUser getNowExpert() {
        if (nowPos != -1) {
            return list.get(nowPos);
        }
        return null;
    }

    class ViewHolder {
        ImageView ivExpert, ivChoice;
        TextView tvName, tvDesc;
        RatingBar rtbScore;
    }
}
