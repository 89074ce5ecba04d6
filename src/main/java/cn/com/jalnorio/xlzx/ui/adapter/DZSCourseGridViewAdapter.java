/*
 * Backs a grid of course entries. Each cell shows the image and name of one DZSNewCourseItemModel
 * from the list passed in. Tapping a cell's check_bg area opens ZQWebViewActivity with that
 * entry's webUrl. Cells are inflated once and then recycled through a ViewHolder kept in the
 * view's tag.
 */
package cn.com.jalnorio.xlzx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.DZSNewCourseItemModel;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.asyncimage.MCImageView;

import java.util.List;

public class DZSCourseGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<DZSNewCourseItemModel> dataList;

    /**
     * The list is kept by reference, not copied. Its entries are read as DZSNewCourseItemModel, so
     * the raw List must hold only that type.
     */
    public DZSCourseGridViewAdapter(Context context, List list)
    {
        mContext=context;
        dataList=list;

    }
    @Override
    public int getCount() {
        // The count reads the stored list on each call, so changes to it show up after the adapter
        // is told to refresh.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the grid has no recycled cell, so one is inflated and its child
        // views are looked up once.
        if(convertView==null)
        {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.new_course_gv_item,null);
            holder.tv=(TextView)convertView.findViewById(R.id.tv_name_course);
            holder.iv=(MCImageView)convertView.findViewById(R.id.iv_gv_course);
            holder.rl_check_bg=(RelativeLayout)convertView.findViewById(R.id.check_bg);
            // The holder is stored in the tag, so later recycles skip findViewById.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Image, text and listener are all set on every call, because a recycled cell still shows
        // the previous position's data.
        holder.iv.setImageUrl(dataList.get(position).imgUrl);
        holder.tv.setText(dataList.get(position).itemName);
        // A new listener replaces the old one on each bind. It captures the final position, so a
        // tap opens the entry for the row it was bound to.
        holder.rl_check_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ZQWebViewActivity.class);
                // The entry's webUrl is passed under the "link" extra.
                intent.putExtra("link",dataList.get(position).webUrl);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView tv;
        MCImageView iv;
        RelativeLayout rl_check_bg;
    }
}
