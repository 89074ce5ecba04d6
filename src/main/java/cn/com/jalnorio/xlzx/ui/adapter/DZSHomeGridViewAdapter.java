package cn.com.jalnorio.xlzx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.DZSEightItemModel;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.asyncimage.MCImageView;

import java.util.List;

public class DZSHomeGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<DZSEightItemModel> dataList;

    /**
     * The list is kept by reference. Its entries are read as DZSEightItemModel, so the raw List
     * must hold only that type.
     */
    public DZSHomeGridViewAdapter(Context context, List list)
    {
        mContext=context;
        dataList=list;

    }
    @Override
    public int getCount() {
        // The size is read live from the stored list.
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
        // Cells are inflated only when no recycled view is supplied. Otherwise the holder saved in
        // the tag is reused.
        if(convertView==null)
        {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.gv_item_layout,null);
            holder.tv=(TextView)convertView.findViewById(R.id.tv_name);
            holder.iv=(MCImageView)convertView.findViewById(R.id.iv_gv);
            holder.rl_check_bg=(RelativeLayout)convertView.findViewById(R.id.check_bg);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // All fields and the listener are rebound on every call, so a recycled cell never keeps
        // another position's image, text or click target.
        holder.iv.setImageUrl(dataList.get(position).imgUrl);
        holder.tv.setText(dataList.get(position).itemName);
        // The listener captures the final position and reads the list when tapped, not when bound.
        holder.rl_check_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends only on an exact string match of itemName. Renaming that
                // entry's data sends it down the web-page path instead. An entry with a null
                // itemName would throw here.
                if(dataList.get(position).itemName.equals("课程学习"))
                {

                    // This path does not use mContext. It relies on ZQMainActivity.mainActivity
                    // being set when the tap happens.
                    ZQMainActivity.mainActivity.setCheckToStudy();

                }else{
                    Intent intent=new Intent(mContext, ZQWebViewActivity.class);
                    intent.putExtra("link",dataList.get(position).webUrl);
                    mContext.startActivity(intent);
                }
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
