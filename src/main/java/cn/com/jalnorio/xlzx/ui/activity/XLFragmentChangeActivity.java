/*
 * Picks one of three pages from the intent's type extra, "question", "note" or "download", sets
 * the shared title bar and adds the matching fragment into question_content. A fragment is added
 * only on a fresh start, because a recreated activity restores its fragment from saved state. Any
 * other type leaves the layout with no fragment and the default title.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.ui.download.DownloadFragment;
import com.zaldevo.imooc.ui.note.MCAllNoteMenuFragment;
import com.zaldevo.imooc.ui.question.MCAllQuestionMenuFragment;
import com.zaldevo.imooc.ui.search.MCMyNoteSearchActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

/**
 * 按传入的 type 显示答疑、笔记或缓存页面
 */
public class XLFragmentChangeActivity extends FragmentActivity{

    private BaseTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_question_activity);
        titleView = (BaseTitleView) findViewById(R.id.question_base_title);
        // A missing extra gives null, and the first equals call then throws a
        // NullPointerException.
        String type = getIntent().getStringExtra("type");
        // A transaction is begun only inside a matched branch, so an unknown type starts none.
        FragmentTransaction ft;
        if(type.equals("question")) {
            titleView.setTitle("我的答疑");
            // The right image is shown, but this branch gives it no click listener, unlike the
            // note page.
            titleView.setRightImgVisible(true);

            ft = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved. The cost is that the add can be lost if the activity is later restored.
            // A recreated activity gets its page back from the saved state and adds none.
            if (savedInstanceState == null) {
                ft.add(R.id.question_content, new MCAllQuestionMenuFragment()).commitAllowingStateLoss();
            }
        }else if(type.equals("note")){
            titleView.setTitle("我的笔记");
            // Tapping the right image opens the note search screen.
            titleView.setRigImageListener(new BaseTitleView.RightClickListener(){
                @Override
                public void onRightViewClick() {
                    XLFragmentChangeActivity.this.startActivity(new Intent(XLFragmentChangeActivity.this,
                            MCMyNoteSearchActivity.class));
                }
            });
            titleView.setRightImgVisible(true);
            ft = getSupportFragmentManager().beginTransaction();
            if (savedInstanceState == null) {
                ft.add(R.id.question_content, new MCAllNoteMenuFragment()).commitAllowingStateLoss();
            }

        }else if(type.equals("download")){
            titleView.setTitle("我的缓存");
            // The download page hides the right image.
            titleView.setRightImgVisible(false);
            ft = getSupportFragmentManager().beginTransaction();
            if (savedInstanceState == null) {
                ft.add(R.id.question_content, new DownloadFragment()).commitAllowingStateLoss();
            }

        }


    }
}
