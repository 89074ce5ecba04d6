/*
 * Lets the user create, edit or delete a book recommendation made of a title, a reason and an
 * optional picture. Intent extras prefill the form, and a non-empty commenId shows the delete
 * button and goes with the submit. A picture comes from the camera or gallery after a permission
 * check, then goes through a crop. onActivityResult decodes the crop's output file, and
 * setPicToView saves it as a JPEG and previews it. Submitting validates and URL-encodes the text,
 * then uploads it with the saved picture if that file exists; on success the form is cleared and
 * the picture deleted.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.jalnorio.xlzx.model.ZQUploadHeadModel;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.xlzx.util.FileProviderUtils;
import cn.com.jalnorio.xlzx.util.ImageUtils;
import cn.com.jalnorio.xlzx.util.SystemProgramUtils;
import cn.com.jalnorio.zqxh.R;

import com.bumptech.glide.Glide;
import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.ColseAbleUtil;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.permission.listener.JsPermissionListener;
import com.zaldevo.permission.utils.JsPermission;
import com.zaldevo.permission.utils.JsPermissionUtils;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;
import com.zaldevo.zqxh.ZQNetService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ZQTuijianBookActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    /**
     * Directory under external storage where the picture is saved; takePhoto also points the
     * camera's output at photoName inside it.
     */
    public static String HAND_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/handimage";//头像图片储存路径
    public static String HAND = "hand";
    public static String HAND_TITLE = "修改头像";
    public static String HAND_IMAGE = "从手机相册选择";
    public static String HAND_CAMERA = "相机";
    public static String photoName = "/hand_photo.jpg";
    /**
     * Id of the recommendation being edited. Null or empty means a new one, which hides the delete
     * button.
     */
    private String commenId = "";
    private String title = "";
    private String reason = "";
    private String url = "";
    private EditText et_tuijian_title, et_tuijian_reason;
    private Button bt_tuijian_xiangji, bt_tuijian_xiangce, bt_tuijian_commit;
    private MCCommonDialog loadingDialog;
    private MCCreateDialog createDialog = new MCCreateDialog();
    /**
     * Last bitmap decoded from the crop output file. setPicToView replaces it with the crop
     * reply's "data" bitmap when that is present.
     */
    private Bitmap newHandPhoto;
    private ImageView iv_tuijian_img, iv_discover_delete;
    /**
     * Created on demand by takePhoto before the camera writes into it.
     */
    private File fileHandPath = new File(HAND_IMAGE_PATH);
    private ImageButton ib_discover_back;

    /**
     * Main-thread handler. Message 55 is sent 1000 ms after a successful delete and closes the
     * screen, leaving the toast visible meanwhile.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 55) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian_book);
        mContext = this;
        // Any extra may be absent and leave its field null; initView treats null and empty alike
        // through TextUtils.isEmpty.
        if (getIntent() != null) {
            commenId = getIntent().getStringExtra("commenId");
            title = getIntent().getStringExtra("title");
            reason = getIntent().getStringExtra("reason");
            url = getIntent().getStringExtra("url");
        }
        initView();
    }

    private void initView() {
        ib_discover_back = (ImageButton) findViewById(R.id.ib_discover_back);
        ib_discover_back.setOnClickListener(this);
        iv_discover_delete = (ImageView) findViewById(R.id.iv_discover_delete);
        iv_discover_delete.setOnClickListener(this);
        et_tuijian_title = (EditText) findViewById(R.id.et_tuijian_title);
        et_tuijian_reason = (EditText) findViewById(R.id.et_tuijian_reason);
        bt_tuijian_xiangji = (Button) findViewById(R.id.bt_tuijian_xiangji);
        bt_tuijian_xiangji.setOnClickListener(this);
        bt_tuijian_xiangce = (Button) findViewById(R.id.bt_tuijian_xiangce);
        bt_tuijian_xiangce.setOnClickListener(this);
        iv_tuijian_img = (ImageView) findViewById(R.id.iv_tuijian_img);
        bt_tuijian_commit = (Button) findViewById(R.id.bt_tuijian_commit);
        bt_tuijian_commit.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            et_tuijian_title.setText(title);
        }
        if (!TextUtils.isEmpty(reason)) {
            et_tuijian_reason.setText(reason);
        }
        if (TextUtils.isEmpty(commenId)) {
            iv_discover_delete.setVisibility(View.GONE);
        } else {
            iv_discover_delete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url)){
            // The stored url is relative to the site, e.g. "/img/a.jpg" loads Const.SITE_LOCAL_URL
            // followed by "/img/a.jpg"; without a url the preview keeps its layout visibility.
            String mUrl= Const.SITE_LOCAL_URL+url;
            iv_tuijian_img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mUrl).crossFade().into(iv_tuijian_img);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_discover_back://返回
                finish();
                break;
            case R.id.iv_discover_delete://删除
                // The button listeners are attached in a Runnable posted 200 ms later on a new
                // main-thread Handler. Confirming calls delete and dismisses; cancelling only
                // dismisses.
                final MCCommonDialog dialog=new MCCreateDialog().createOkCancelDialog(this,"您确定要删除该推荐吗？");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setCommitListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                },200);
                break;
            case R.id.bt_tuijian_xiangji://相机
                // When runtime permissions apply, the camera opens only from onPermit; otherwise
                // it opens at once. Both paths pass the fixed path /mnt/sdcard/tupian.jpg, the
                // same file onActivityResult case 1 hands to the cropper.
                if (JsPermissionUtils.needRequestPermission()) {
                    JsPermission.with(this)
                            .requestCode(0x1e)
                            .permission(Manifest.permission.CAMERA)
                            .callBack(new JsPermissionListener() {
                                @Override
                                public void onPermit(int requestCode, String... permission) {
                                    SystemProgramUtils.paizhao(ZQTuijianBookActivity.this, new File("/mnt/sdcard/tupian.jpg"));
                                }

                                @Override
                                public void onCancel(int requestCode, String... permission) {
                                    Toast.makeText(ZQTuijianBookActivity.this, "您已禁止相机权限，请去设置中开启", Toast.LENGTH_LONG).show();
                                }
                            }).send();
                } else {
                    SystemProgramUtils.paizhao(ZQTuijianBookActivity.this, new File("/mnt/sdcard/tupian.jpg"));
                }

                break;
            case R.id.bt_tuijian_xiangce://相册
                // Same scheme as the camera button, but it asks for external storage write
                // permission under request code 0x1f before opening the gallery.
                if (JsPermissionUtils.needRequestPermission()) {
                    JsPermission.with(this)
                            .requestCode(0x1f)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callBack(new JsPermissionListener() {
                                @Override
                                public void onPermit(int requestCode, String... permission) {
                                    SystemProgramUtils.zhaopian(ZQTuijianBookActivity.this);
                                }

                                @Override
                                public void onCancel(int requestCode, String... permission) {
                                    Toast.makeText(ZQTuijianBookActivity.this, "您已禁止读写SD卡权限，请去设置中开启", Toast.LENGTH_LONG).show();
                                }
                            }).send();
                } else {
                    SystemProgramUtils.zhaopian(ZQTuijianBookActivity.this);
                }

                break;
            case R.id.bt_tuijian_commit://提交推荐信息
                commitBookInfo();
                break;
            default:
                break;
        }
    }

    private void delete(){
        // The first element of the reply list is read as a ZQUploadHeadModel; its state decides
        // whether the screen closes, and its info is toasted either way. A null or empty list is
        // reported as a network error.
        new ZQUserInfoService().deleteTuijianBook(mContext,commenId, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                if (resultList!=null&&resultList.size()>0){
                    ZQUploadHeadModel model= (ZQUploadHeadModel) resultList.get(0);
                    if (model.isState()){
                        MCToast.show(mContext,model.getInfo()+"");
                        mHandler.sendEmptyMessageDelayed(55,1000);
                    } else {
                        MCToast.show(mContext,model.getInfo()+"");
                    }

                }else {
                    MCToast.show(mContext,"网络错误");
                }
            }
        });
    }

    private void commitBookInfo() {
        // Only the title is required; an empty reason is sent as an empty string.
        if (TextUtils.isEmpty(et_tuijian_title.getText().toString().trim())) {
            MCToast.show(mContext, "您还没有输入标题");
            return;
        }
        String title = et_tuijian_title.getText().toString().trim();
        String reason = et_tuijian_reason.getText().toString().trim();
        // Checked before encoding, because the encoded text holds only ASCII and would always
        // pass.
        if (containsEmoji(title) || containsEmoji(reason)) {
            MCToast.show(mContext, "请勿输入表情");
            return;
        }
        // Both fields are percent-encoded as UTF-8, e.g. "a b" becomes "a+b". Java always supports
        // UTF-8, so the catch is not reached in practice.
        try {
            title = URLEncoder.encode(title, "utf-8");
            reason = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback dismisses this dialog whatever the outcome.
        loadingDialog = createDialog.createLoadingDialog(this, " 正在上传中，\n请耐心等待一下~");
        File file = new File(ZQMainActivity.HAND_IMAGE_PATH, ZQMainActivity.photoName);
        // The picture is sent only when the saved file exists; its path and name are passed either
        // way.
        boolean hasImg = false;
        if (file.exists()) {
            hasImg = true;
        }
        new ZQNetService().tuijianBook(hasImg, commenId, file.getAbsolutePath(), ZQMainActivity.photoName,
                Const.LOGIN_ID, title, reason, mContext, ZQUploadHeadModel.class, new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                        if (loadingDialog.isVisible()) {
                            loadingDialog.dismiss();
                        }
                        if (resultList != null && resultList.size() > 0) {
                            ZQUploadHeadModel model = (ZQUploadHeadModel) resultList.get(0);
                            if (model.isState()) {
                                // The OK dialog shows the server's message. Its listener, attached
                                // 200 ms later, sets the discover_refresh flag and closes the
                                // screen.
                                final MCCommonDialog dialog = createDialog.createOkDialog(ZQTuijianBookActivity.this, model.getInfo() + "");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setCommitListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SharedPreferenceUtils.saveData(mContext, "discover_refresh", true);
                                                finish();
                                            }
                                        });
                                    }
                                }, 200);
                                // Clearing runs at once, while the dialog is still open.
                                et_tuijian_reason.setText("");
                                et_tuijian_title.setText("");
                                iv_tuijian_img.setVisibility(View.GONE);
                                // The stored image goes with the sent form. After an error or an
                                // empty reply it stays, with its preview, for the next submit.
                                File fileHandImage = new File(ZQMainActivity.HAND_IMAGE_PATH, ZQMainActivity.photoName);
                                fileHandImage.delete();
                            } else {
                                // The server's message is shown in an OK dialog with no listener
                                // attached here.
                                createDialog.createOkDialog(ZQTuijianBookActivity.this, model.getInfo() + "");
                            }
                        } else {
                            createDialog.createOkDialog(ZQTuijianBookActivity.this, "上传失败");
                        }
                    }
                });
    }

    /**
     * Opens a gallery picker for any image type; the result arrives under request code 1.
     */
    public void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the camera with its output set to photoName in HAND_IMAGE_PATH; the result arrives
     * under request code 2.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (!fileHandPath.exists()) {
            fileHandPath.mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this,
                            "cn.com.jalnorio.zqxh.provider",
                            new File(HAND_IMAGE_PATH, photoName)));
        } else {
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(HAND_IMAGE_PATH, photoName)));
        }
        startActivityForResult(intent, 2);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system cropper for a 3:2 crop scaled to 240×160, with the bitmap returned in
        // the reply's "data" extra under request code 3. The grant flags let the crop app read and
        // write the Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "false");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 160);

        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void setPicToView(Intent picdata) {
        // A crop app may answer with no Intent at all, having written only the output file.
        Bundle extras = picdata == null ? null : picdata.getExtras();
        FileOutputStream fileOut = null;
        // Runs when the crop reply carries extras or a bitmap was already decoded. The "data"
        // bitmap wins when present; the result is compressed, written as a JPEG at quality 100
        // over any earlier file, and previewed.
        if (extras != null || newHandPhoto != null) {
            if (extras != null && extras.getParcelable("data") != null) {
                newHandPhoto = extras.getParcelable("data");
            }
            Bitmap head = ImageUtils.compressBitmap(newHandPhoto, 100);
            File filephone = new File(HAND_IMAGE_PATH);
            if (!filephone.exists()) {
                filephone.mkdirs();
            }
            File filw_phote = new File(HAND_IMAGE_PATH, photoName);
            if (filw_phote.exists()) {
                filw_phote.delete();
            }
            try {
                fileOut = new FileOutputStream(filw_phote);
                // 把处理过的图片存起来
                head.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
                // The preview is shown only when opening the stream and compressing threw no
                // exception.
                iv_tuijian_img.setVisibility(View.VISIBLE);
                iv_tuijian_img.setImageBitmap(head);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not writing failed, and also when it never
                // opened.
                ColseAbleUtil.colseable(fileOut);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step ends the capture–crop chain here.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Both crop requests below write to this fixed file, which case 3 then decodes.
        File outputFile = new File("/mnt/sdcard/tupian_out.jpg");
        switch (requestCode) {
            case 1:
                // Request 1 ignores data and crops the fixed capture file through the Uri built by
                // FileProviderUtils.
                File file = new File("/mnt/sdcard/tupian.jpg");
                Uri filtUri = FileProviderUtils.uriFromFile(this, file);
                SystemProgramUtils.Caiqie(this, filtUri, outputFile);
                break;
            case 2:
                // Request 2 needs a Uri in the reply; without one the chain stops here.
                if (data == null || data.getData() == null) {
                    return;
                }
                filtUri = data.getData();
                SystemProgramUtils.Caiqie(this, filtUri, outputFile);
                break;
            case 3:
                try {
                    // Request 3 decodes the crop output into newHandPhoto, then setPicToView saves
                    // and previews it. An exception such as a missing file is logged and leaves
                    // the preview unchanged.
                    Uri uri = Uri.fromFile(outputFile);
                    InputStream in = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    ColseAbleUtil.colseable(in);
                    newHandPhoto = bitmap;
                    setPicToView(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result on so the pending JsPermission request can call its onPermit or
        // onCancel.
        JsPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true at the first char outside the allowed set; an empty string gives false.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }


    /**
     * Checks one UTF-16 char. Allowed are NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, so
     * surrogates count as emoji. Any character beyond the basic plane therefore counts too, e.g.
     * U+1F600 is stored as 0xD83D 0xDE00. Control chars such as 0x1B and the values 0xFFFE and
     * 0xFFFF also count.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }
}
