/*
 * Tests the book recommendation screen: submitting with a photo, reopening it for edit and
 * deleting it, the camera-to-crop picture path, and keeping the photo when the upload fails. The
 * picture passes through one file, ZQMainActivity.HAND_IMAGE_PATH plus photoName: the crop result
 * is written there and submit reads it, so the tests create or inspect that file directly. setUp
 * starts the stub server, logs in and sets Const.LOGIN_ID to the test account; each test builds
 * its own activity after any file it needs is in place.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQTuijianBookActivityTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        TestSite.logIn();
        Const.LOGIN_ID = "13800000001";
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void aRecommendationWithAPhotoIsStoredThenDeleted() throws Exception {
        // The cropped picture, where the crop step saves it.
        File photo = new File(ZQMainActivity.HAND_IMAGE_PATH, ZQMainActivity.photoName);
        // The image folder may not exist yet in fresh storage.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 240 by 160 JPEG at quality 90; its exact bytes are kept in sent to compare with
            // what the server received.
            Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] sent = Files.readAllBytes(photo.toPath());

        ZQTuijianBookActivity activity = Robolectric.buildActivity(ZQTuijianBookActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_tuijian_title)).setText("证券法释义 第二版");
        ((EditText) activity.findViewById(R.id.et_tuijian_reason)).setText("条文解读详细，适合备考");
        activity.findViewById(R.id.bt_tuijian_commit).performClick();
        // The stub list already holds one entry, so two means the new one has arrived; the photo's
        // deletion marks the end of submit, so both conditions together wait for the whole submit.
        TestSite.waitFor(() -> stub.list("bookCommends").size() == 2 && !photo.exists());

        JSONObject commend = stub.list("bookCommends").getJSONObject(1);
        assertEquals("证券法释义 第二版", commend.getString("title"));
        assertEquals("条文解读详细，适合备考", commend.getString("reason"));
        // The picture field holds Base64; decoded it must equal the file's bytes exactly.
        assertArrayEquals(sent, Base64.getDecoder().decode(commend.getString("picture")));

        // Reopens the screen as an edit of the stored entry; the id extra's key is "commenId",
        // spelled as the screen reads it.
        Intent edit = new Intent(activity, ZQTuijianBookActivity.class).putExtra("commenId", commend.getString("id"))
                .putExtra("title", commend.getString("title")).putExtra("reason", commend.getString("reason"))
                .putExtra("url", commend.getString("url"));
        ZQTuijianBookActivity editor = Robolectric.buildActivity(ZQTuijianBookActivity.class, edit).setup().get();
        // With an id passed in, the delete icon is visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_discover_delete).getVisibility());
        editor.findViewById(R.id.iv_discover_delete).performClick();
        // 300 ms of looper time lets the confirm dialog tagged "okCancel" be shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment dialog = (DialogFragment) editor.getFragmentManager().findFragmentByTag("okCancel");
        // The commit button id comes from the library's R class, not the app's.
        dialog.getDialog().findViewById(cn.com.zaldevo.mooc.R.id.dialog_commit).performClick();
        TestSite.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stub.find("bookCommends", "id", commend.getString("id")));
        // After the success toast, 1100 ms of looper time lets the delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(true, editor.isFinishing());
    }

    @Test
    public void theCameraWritesThroughTheFileProviderAndItsPictureGoesToCrop() {
        // Camera permission is granted up front so the tap can start the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZQTuijianBookActivity activity = Robolectric.buildActivity(ZQTuijianBookActivity.class).setup().get();
        activity.findViewById(R.id.bt_tuijian_xiangji).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is a content Uri under the app's FileProvider authority rather than a
        // file Uri.
        assertEquals("content://cn.com.jalnorio.zqxh.provider/sdcard/tupian.jpg", picture.toString());

        // Answering the camera with RESULT_OK and no data is enough to start the crop step.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop step works on the same Uri the camera wrote to.
        assertEquals(picture, crop.getData());

        // The crop app writes its output file and answers with no Intent, or with extras but no bitmap.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Whatever the screen opens at the crop output file's Uri is served these JPEG bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(
                Uri.fromFile(new File("/mnt/sdcard/tupian_out.jpg")), () -> new ByteArrayInputStream(jpeg.toByteArray()));
        File stored = new File(ZQMainActivity.HAND_IMAGE_PATH, ZQMainActivity.photoName);
        // Both answers, null and an Intent with extras but no bitmap, must lead to the picture
        // being read from the output file.
        for (Intent answer : new Intent[] {null, new Intent().putExtra("crop", "done")}) {
            // Deleting first makes each round prove its own write.
            stored.delete();
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, answer);
            assertTrue(stored.length() > 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tuijian_img).getVisibility());
        }
    }

    @Test
    public void aFailedUploadKeepsThePictureForTheNextSubmit() throws Exception {
        File photo = new File(ZQMainActivity.HAND_IMAGE_PATH, ZQMainActivity.photoName);
        photo.getParentFile().mkdirs();
        // Any bytes do here, since the upload never succeeds.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ZQTuijianBookActivity activity = Robolectric.buildActivity(ZQTuijianBookActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_tuijian_title)).setText("证券法释义");
        // Stopping the stub before submitting makes the upload fail.
        stub.stop();
        activity.findViewById(R.id.bt_tuijian_commit).performClick();
        // The failure is shown in a dialog tagged "ok".
        TestSite.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ok") != null);
        // Unlike a successful submit, which deletes it, a failed one leaves the photo for the next
        // try.
        assertTrue(photo.exists());
    }
}
