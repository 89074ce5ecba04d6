/*
 * Pages a list of ZQHomeZhuanQItemModel entries three at a time for a ViewPager. Each page shows
 * up to three slots, each with a round image and a title. The constructor fixes the page count and
 * the size of the last page from the list size. instantiateItem maps page p to list indices 3p,
 * 3p+1 and 3p+2, and hides the unused slots on a short last page. Every slot's click goes through
 * goWebActivity, which opens ZQWebViewActivity with that entry's webUrl.
 */
package cn.com.jalnorio.xlzx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQHomeZhuanQItemModel;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.xlzx.ui.view.CircularImage;
import cn.com.jalnorio.zqxh.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeZhuanQuAdapter extends PagerAdapter{

    private Context mContext;
    private List<ZQHomeZhuanQItemModel> list;
    /**
     * Number of pages. It is set only in the constructor and not recomputed if the list changes
     * later.
     */
    private int pages=0;
    /**
     * Entries on the last page when it is not full: 0 means the last page is full.
     */
    private int remainder=0;

    public HomeZhuanQuAdapter(Context context, List<ZQHomeZhuanQItemModel> list){
        this.mContext = context;
        this.list = list;
        // Example: 7 entries give remainder 1 and pages 7/3+1 = 3. 6 entries give remainder 0 and
        // pages 2. An empty list gives 0 pages.
        remainder = list.size()%3;
        if (remainder == 0){
            pages =list.size()/3;
        }
        if (remainder == 1||remainder == 2){
            pages =list.size()/3+1;
        }
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // a page with its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object){
        // The page view added in instantiateItem is removed here. Pages are not cached, so a page
        // scrolled back into range is inflated again.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position)
    {
        // A fresh layout with three fixed slots is inflated for every page.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_first_zhuanqu,null);

        LinearLayout item1 = (LinearLayout) view.findViewById(R.id.ll_home_first_zhuanqu1);
        CircularImage iv_home_first_zhuanqu_img1 = (CircularImage) view.findViewById(R.id.iv_home_first_zhuanqu_img1);
        TextView tv_home_first_zhuangqu_title1 = (TextView) view.findViewById(R.id.tv_home_first_zhuangqu_title1);

        LinearLayout item2 = (LinearLayout) view.findViewById(R.id.ll_home_first_zhuanqu2);
        CircularImage iv_home_first_zhuanqu_img2 = (CircularImage) view.findViewById(R.id.iv_home_first_zhuanqu_img2);
        TextView tv_home_first_zhuangqu_title2 = (TextView) view.findViewById(R.id.tv_home_first_zhuangqu_title2);

        LinearLayout item3 = (LinearLayout) view.findViewById(R.id.ll_home_first_zhuanqu3);
        CircularImage iv_home_first_zhuanqu_img3 = (CircularImage) view.findViewById(R.id.iv_home_first_zhuanqu_img3);
        TextView tv_home_first_zhuangqu_title3 = (TextView) view.findViewById(R.id.tv_home_first_zhuangqu_title3);

        // Only the last page can be partly filled, so only it branches on remainder.
        if (position == pages - 1) {
            if ( remainder == 0) {
                // With remainder 0 the last page is full and is bound the same way as any earlier
                // page.
                Glide.with(mContext).load(list.get(position * 3).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img1);
                tv_home_first_zhuangqu_title1.setText(list.get(position * 3).title);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3);
                    }
                });

                Glide.with(mContext).load(list.get(position * 3 + 1).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img2);
                tv_home_first_zhuangqu_title2.setText(list.get(position * 3 + 1).title);
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3+1);
                    }
                });

                Glide.with(mContext).load(list.get(position * 3 + 2).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img3);
                tv_home_first_zhuangqu_title3.setText(list.get(position * 3 + 2).title);
                item3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3+2);
                    }
                });
            } else if (remainder == 2) {
                // With remainder 2 the third slot is hidden with INVISIBLE rather than GONE. It
                // keeps its space, so the two shown slots stay in the same columns as on full
                // pages.
                item3.setVisibility(View.INVISIBLE);
                Glide.with(mContext).load(list.get(position*3).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img1);
                tv_home_first_zhuangqu_title1.setText(list.get(position * 3).title);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3);
                    }
                });

                Glide.with(mContext).load(list.get(position * 3 + 1).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img2);
                tv_home_first_zhuangqu_title2.setText(list.get(position * 3 + 1).title);
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3+1);
                    }
                });
            } else if (remainder == 1) {
                // Example: with 7 entries the last page is position 2. It shows only index 6 and
                // hides slots two and three.
                item2.setVisibility(View.INVISIBLE);
                item3.setVisibility(View.INVISIBLE);
                Glide.with(mContext).load(list.get(position*3).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img1);
                tv_home_first_zhuangqu_title1.setText(list.get(position * 3).title);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebActivity(position * 3);
                    }
                });
            }
        }else {
            // Every page before the last is guaranteed three entries, because pages rounds up only
            // for the final partial group.
            Glide.with(mContext).load(list.get(position * 3).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img1);
            tv_home_first_zhuangqu_title1.setText(list.get(position * 3).title);
            // Each listener captures the final page position and computes its list index at tap
            // time as position*3 plus the slot offset.
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goWebActivity(position * 3);
                }
            });

            Glide.with(mContext).load(list.get(position * 3 + 1).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img2);
            tv_home_first_zhuangqu_title2.setText(list.get(position * 3 + 1).title);
            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goWebActivity(position * 3+1);
                }
            });

            Glide.with(mContext).load(list.get(position * 3 + 2).imgUrl).crossFade().placeholder(R.drawable.home_zhuanqu_default).into(iv_home_first_zhuanqu_img3);
            tv_home_first_zhuangqu_title3.setText(list.get(position * 3 + 2).title);
            item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goWebActivity(position * 3+2);
                }
            });
        }
        // The view must be added to the container before it is returned as the page key.
        container.addView(view);
        return view;
    }

    /**
     * Looks up the entry at the given list index (not page number), logs its index and webUrl, and
     * starts ZQWebViewActivity with the URL in the "link" extra.
     */
    public void goWebActivity(int position){
        Log.e("Tag", "position--" + position + "    url--" + list.get(position).webUrl);
        Intent intent = new Intent(mContext, ZQWebViewActivity.class);
        intent.putExtra("link", list.get(position).webUrl);
        mContext.startActivity(intent);
    }
}
