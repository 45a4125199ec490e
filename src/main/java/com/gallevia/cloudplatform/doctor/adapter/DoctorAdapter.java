/*
 * Shows a list of Doctor beans as item_doctor rows and reuses each inflated row through a
 * ViewHolder kept in the view's tag. Each bind loads the photo through ImageUtility and sets the
 * name and fee with a grey HTML label. It also sets the department, a title label picked from a
 * numeric code, stars and a score text worked out from the review score, and the queue and
 * consultation counts. setList swaps the backing list and asks the list view to redraw.
 */
package com.gallevia.cloudplatform.doctor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;
import com.gallevia.cloudplatform.common.view.RatingBar;
import com.gallevia.cloudplatform.doctor.bean.Doctor;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DoctorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, not a copy. getCount calls size() on it, so it must
     * not be null.
     */
    private ArrayList<Doctor> mList;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public DoctorAdapter(Context context, ArrayList<Doctor> list) {
        this.mList = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(R.mipmap.ic_launcher);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow a doctor after setList reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Doctor bean = mList.get(position);
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The layout is inflated once and its
        // child views are looked up once into the holder, so later binds of the reused row skip
        // findViewById.
        if (convertView == null) {
            // With a null root, the layout params declared on item_doctor's root view are not
            // taken from a parent during inflation.
            convertView = inflater.inflate(R.layout.item_doctor, null);
            viewHolder = new ViewHolder();
            viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            viewHolder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_doctor_department);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_doctor_title);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_doctor_money);
            viewHolder.tvGrad = (TextView) convertView.findViewById(R.id.tv_doctor_grade);
            viewHolder.tvQueue = (TextView) convertView.findViewById(R.id.tv_queue);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.imgStatu = (ImageView) convertView.findViewById(R.id.img_statu);
            viewHolder.ratingBar = (com.gallevia.cloudplatform.common.view.RatingBar) convertView.findViewById(R.id.ratingbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The photo is requested on every bind, because a recycled row still shows the previous
        // doctor's image.
        imageUtility.showImage(bean.getImageUrl(), viewHolder.imgPhoto);
        // Html.fromHtml turns the font tag into a span, so only the label is grey. The doctor's
        // name is added after it as raw text, so any markup in the name is parsed too.
        String name = "<font color='#848484'>专家姓名： </font>" + bean.getDocName();
        viewHolder.tvName.setText(Html.fromHtml(name));
        viewHolder.tvDepartment.setText("科室： " + bean.getDepartmentName());
        // Title codes "0" to "4" each pick a fixed label. Any other code sets no text on this
        // call.
        if (bean.getTitle().equals("0")) {
            viewHolder.tvTitle.setText("职称： 主任医师");
        } else if (bean.getTitle().equals("1")) {
            viewHolder.tvTitle.setText("职称： 教授");
        } else if (bean.getTitle().equals("2")) {
            viewHolder.tvTitle.setText("职称： 副主任医师");
        } else if (bean.getTitle().equals("3")) {
            viewHolder.tvTitle.setText("职称： 副教授");
        } else if (bean.getTitle().equals("4")) {
            viewHolder.tvTitle.setText("职称： 主治医师");
        }
        String str = "<font color='#848484'>咨询费用:  </font>" + bean.getPrice();
        viewHolder.tvMoney.setText(Html.fromHtml(str));

        String score_string = bean.getReviewScore();
        // A null or blank score hides the stars and shows the no-score text in the else branch
        // below.
        if (score_string != null && score_string.trim().length() > 0) {
            // Text that is not a number makes parseFloat throw NumberFormatException.
            float score_t = Float.parseFloat(score_string);
            // The BigDecimal takes the float's shortest decimal form, and the score is then
            // rounded half-up to one decimal. For example, "2.45" becomes 2.5 and "4.35" becomes
            // 4.4.
            BigDecimal bidD = new BigDecimal(Float.toString(score_t));
            float singleSc = bidD.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // The cast truncates toward zero. For example, a rounded 3.7 gives 3, so three stars
            // show with the text "3.7分". Anything under 1, negatives included, gives zero stars.
            int singleInt = (int) singleSc;
            if (singleInt < 1) {
                viewHolder.ratingBar.setStar(0f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            } else if (singleInt == 1) {
                viewHolder.ratingBar.setStar(1f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            } else if (singleInt == 2) {
                viewHolder.ratingBar.setStar(2f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            } else if (singleInt == 3) {
                viewHolder.ratingBar.setStar(3f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            } else if (singleInt == 4) {
                viewHolder.ratingBar.setStar(4f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            } else if (singleInt == 5) {
                viewHolder.ratingBar.setStar(5f);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.tvGrad.setText(singleSc + "分");
            }
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
            viewHolder.tvGrad.setText("暂无评分");
        }

        // TextUtils.isEmpty is true for both null and "", so a missing count shows "0 人".
        // Whitespace-only text is shown as it is.
        if (!TextUtils.isEmpty(bean.getArrayNum())) {
            viewHolder.tvQueue.setText("当前排队人数： " + bean.getArrayNum() + "人");
        } else {
            viewHolder.tvQueue.setText("当前排队人数： " + "0 人");
        }
        if (!TextUtils.isEmpty(bean.getTreatTotal())) {
            viewHolder.tvCount.setText("累计问诊人数： " + bean.getTreatTotal() + "人");
        } else {
            viewHolder.tvCount.setText("累计问诊人数： " + "0 人");
        }
        return convertView;
    }

    /**
     * Caches the row's child views after the first inflate, so reused rows can be bound without
     * new lookups.
     */
    class ViewHolder {
        ImageView imgPhoto;
        TextView tvName;
        TextView tvDepartment;
        TextView tvTitle;
        TextView tvMoney;
        TextView tvQueue;
        TextView tvCount;
        ImageView imgStatu;
        TextView tvGrad;
        RatingBar ratingBar;

    }

    public void setList(ArrayList<Doctor> list) {
        // The new list replaces the old reference. notifyDataSetChanged makes the list view ask
        // for the count and rows again.
        this.mList = list;
        notifyDataSetChanged();
    }

}
