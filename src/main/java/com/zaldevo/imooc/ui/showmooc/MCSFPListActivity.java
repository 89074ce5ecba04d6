/*
 * Lists the items of an SFPSectionModel received in the intent, and opens a player when one is
 * tapped. onCreate reads the section, course, item model and base path from the intent, then fills
 * the list. onItemClick builds the cloud links from the base path and the tapped item. By the
 * item's type, it starts the image activity or one of two screen activities, passing the section,
 * course and links on.
 */
package com.zaldevo.imooc.ui.showmooc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.SFPItemModel;
import com.zaldevo.base.model.SFPSectionModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPImageBaseActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenNoThumbActivity;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

public class MCSFPListActivity extends MCBaseActivity implements AdapterView.OnItemClickListener{
   private QuickAdapter adapter;
   private BaseTitleView titleView;
   private SFPSectionModel model;
   private ListView lv_list;
   private MCCourseModel mCourse;
   protected MCSectionModel section;
   /**
    * Prefix taken from the "path" extra; every link built in onItemClick starts with it.
    */
   private String path=null;
   private List<SFPItemModel> modelList= new ArrayList<SFPItemModel>();
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.sfp_list_activity);
        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.section = (MCSectionModel) bundle.getSerializable("section");
			this.mCourse = (MCCourseModel) bundle.getSerializable("course");
		}
		// The intent must carry "itemModel", since its itemModel list is read right away.
		this.model = (SFPSectionModel)(this.getIntent().getSerializableExtra("itemModel"));
		this.path=this.getIntent().getStringExtra("path");
		// modelList and the adapter are filled from the same list, so a clicked position indexes
		// the matching item in modelList.
		this.modelList=model.itemModel ;
		// initView adds the items to the adapter, so the adapter must be built first.
		initAdapter();
		initView();
		
    }

    private void initView() {
    	this.lv_list=(ListView)this.findViewById(R.id.sfp_listview);
    	this.titleView=(BaseTitleView)this.findViewById(R.id.sfp_title);
    	this.adapter.addAll(this.model.itemModel);
    	this.lv_list.setAdapter(this.adapter);
    	this.lv_list.setOnItemClickListener(this);
	}

	private void initAdapter() {
		adapter=new QuickAdapter(this,R.layout.sfp_list_item) {
			// Typed overload, reached through the generic convert below after its cast.
			protected void convert(BaseAdapterHelper helper, SFPItemModel objModel) {
				TextView title=helper.getView(R.id.title_name);
				title.setText(objModel.itemTitle);
			}
			@Override
			protected void convert(BaseAdapterHelper helper, Object objModel) {
				convert(helper,(SFPItemModel)objModel);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SFPItemModel itemModel=this.modelList.get(position);
		String cloudPath=itemModel.itemCloudPath;
    	// header is "user/site" and is also passed on as the "header" extra.
    	String header=itemModel.itemCloudUserName+"/"+itemModel.itemCloudSiteCode;
    	// With path "P", user "u", site "s" and cloudPath "/c", this gives
    	// "Pu/s&path=/c/Data/jalnorioPresentation.xml".
    	String link=path+header+"&path="+cloudPath+"/Data/jalnorioPresentation.xml";
		// Same prefix and header as link, but ending in "/imsmanifest.xml"; it is sent as the
		// "path" extra.
		String manifestPath=path+header+"&path="+itemModel.itemCloudPath+"/imsmanifest.xml";
		Intent intent = null;
		// Only "video_image" and "video_video" start an activity; any other item type does
		// nothing.
		if(itemModel.itemType.equals("video_image")){
			intent=new Intent(this, MCSFPImageBaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("section", this.section);
			bundle.putSerializable("course", this.mCourse);
			intent.putExtras(bundle);
			intent.putExtra("link", link);//云端地址
			intent.putExtra("path", manifestPath);//云端地址
			intent.putExtra("cloudPath", cloudPath);//云端地址
			intent.putExtra("header", header);// 当前云用户id和站点
			startActivity(intent);
		}else if(itemModel.itemType.equals("video_video")){
    		// A section name containing "FLASH" (case-sensitive) picks the no-thumbnail screen.
    		if(this.section.getName().contains("FLASH")) { // 判断是flash视频还是音频视频
        		intent = new Intent(this,MCSFPScreenNoThumbActivity.class);
    		}else{
    			intent = new Intent(this,MCSFPScreenActivity.class);
    		}
    		Bundle bundle = new Bundle();
    		// This activity's section object is changed to the tapped item's id before being
    		// bundled, so later launches from this list also carry the change.
    		this.section.setId(itemModel.itemId);
    		bundle.putSerializable("section", this.section);
    		bundle.putSerializable("course", this.mCourse);
    		intent.putExtras(bundle);
    		intent.putExtra("link", link);//云端地址
    		intent.putExtra("path", manifestPath);//云端地址
    		intent.putExtra("cloudPath", cloudPath);//云端地址
    		intent.putExtra("header", header);// 当前云用户id和站点
    		startActivity(intent);
    	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity and returns false without calling super.onKeyDown.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		this.finish();
			return false;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
