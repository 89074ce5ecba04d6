/*
 * Tests how MCLearningRecordService uploads the study log file and offline study time to the stub
 * site. Each test first sets the static BASE_PATH, then starts the stub and puts a fresh session
 * for login id 13800000001 into COOKIE_VALUE, which the service's requests carry. Both operations
 * finish in the background, so the tests poll with TestSite.waitFor until the file or the record
 * is gone.
 */
package com.zaldevo.imooc.logic.service_;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.jalnorio.zqxh.TestSite;

import com.sun.net.httpserver.HttpServer;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCLearningRecordServiceTest {
    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Const.BASE_PATH = "/learnspace";
        stub = TestSite.start();
        Const.COOKIE_VALUE = "JSESSIONID=" + stub.newSession("13800000001");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The log host is fixed in the code; the JVM's host mapping (jdk.net.hosts.file) sends it here. */
    private static boolean logHostIsMapped() {
        try {
            // Only a loopback answer counts; a failed lookup reports the host as unmapped, and the
            // test that needs it is then skipped.
            return InetAddress.getByName("log.example").isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theStudyLogIsUploadedEntryByEntryAndDeletedOnSuccess() throws Exception {
        Assume.assumeTrue("log.example is not mapped to the loopback", logHostIsMapped());
        // The stub also serves port 80, so requests to the log host's default port reach it; the
        // listener is closed in finally even when an assertion fails.
        HttpServer logHost = stub.listenAlso(80);
        try {
            try (FileOutputStream out = context.openFileOutput("mooc.txt", Context.MODE_PRIVATE)) {
                // Entries are split on @@; the first piece is not sent, as the expected list below
                // holds only the two after it.
                out.write("头部@@播放 c1/v1@@暂停 c1/v1".getBytes(StandardCharsets.UTF_8));
            }
            File log = new File(context.getFilesDir(), "mooc.txt");
            new MCLearningRecordService().recordJalnorioLog(context);
            // The file is deleted only after the upload succeeds, so its absence ends the wait.
            TestSite.waitFor(() -> !log.exists());
            assertEquals(Arrays.asList("播放 c1/v1", "暂停 c1/v1"), stub.list("logEntries"));
        } finally {
            logHost.stop(0);
        }
    }

    @Test
    public void anOfflineTimeOverTenMinutesIsClearedInsteadOfKeptForEver() {
        OfflineDao dao = new OfflineDao();
        // 700 s is more than ten minutes (600 s), the case this test covers.
        dao.addStudyTime("v1001", "c1001", 700, "630", 0);
        List<MCServiceResult> answers = new ArrayList<>();
        new MCLearningRecordService().saveTimeRecord("c1001", "v1001", "700", "630", MCMediaType.MC_VIDEO_TYPE,
                (result, list) -> answers.add(result), context);
        // The oversized time is not posted; the callback reports an empty result instead.
        assertEquals(MCResultCode.MC_RESULT_CODE_EMPTY, answers.get(0).getResultCode());

        new MCLearningRecordService().updateStudyTime(context);
        TestSite.waitFor(() -> dao.queryAll().isEmpty());
        // The record was dropped and no study time reached the stub.
        assertEquals(0, stub.list("studyTimes").size());
    }
}
