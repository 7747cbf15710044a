package com.selmetra.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LAN push server: upload into the push folder, port fallback. */
@RunWith(RobolectricTestRunner.class)
public class PushServerTest {

    @After
    public void stop() {
        PushLauncher.getInstance().stopService();
    }

    static volatile String progress = "";
    static volatile int finish;

    static LaunchHelper start(Context context, final List<Map<String, String>> pushes) {
        File dir = new File(context.getFilesDir(), "push");
        dir.mkdirs();
        LaunchHelper helper = new LaunchHelper(dir.getAbsolutePath(), 12345, new OnPushListener() {
            public void onStart(String ip, int port, int status) { }
            public void onStop(String account, int status) { }
            public void onPush(String filePath, Map<String, String> params, int status) { pushes.add(params); }
            public void onProgress(long read, long total) { progress = read + "/" + total; }
            public void onFinish(int status) { finish = status; }
        }, context);
        PushLauncher.getInstance().startService(helper);
        return helper;
    }

    /** Posts a file as the push page does (multipart field "file", upload_status 10). */
    static String post(String address, String name, byte[] data) throws Exception {
        String boundary = "----pushtest";
        HttpURLConnection c = (HttpURLConnection) new URL(address + "/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload_status\"\r\n\r\n10\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/vnd.android.package-archive\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        return body.toString("UTF-8");
    }

    /** The app's own package file stands for a pushed APK. */
    static java.nio.file.Path apkBytesPath() {
        return new File("target/resources.ap_").toPath();
    }

    static byte[] apkBytes() throws Exception {
        return Files.readAllBytes(apkBytesPath());
    }

    @Test
    public void pushedApkLandsInPushFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
        LaunchHelper helper = start(context, pushes);
        assertEquals(Constant.REASON_SUCCESS, helper.getStatus());
        assertEquals("http://" + Utils.getLocalIPAddress() + ":" + helper.getPort(), helper.getHttpAddress());
        String answer = post(helper.getHttpAddress(), "store.apk", apkBytes());

        File pushed = new File(helper.getSaveDir(), "store.apk");
        assertTrue(pushed.isFile());
        assertTrue(answer, answer.contains("\"upload_success\": \"true\""));
        assertEquals(1, pushes.size());
        assertEquals("com.selmetra.appstore", pushes.get(0).get("packageName"));
        assertEquals(pushed.getAbsolutePath(), pushes.get(0).get("filePath"));
        // the listener heard the whole body come in, then the end of the handled push
        assertTrue(progress, progress.matches("(\\d+)/\\1"));
        assertEquals(Constant.UPLOAD_SUCCESS, finish);
    }

    @Test
    public void apkSentWithItsFolderLandsInPushFolder() throws Exception {
        LaunchHelper helper = start(RuntimeEnvironment.getApplication(), new ArrayList<Map<String, String>>());
        String answer = post(helper.getHttpAddress(), "apks/store.apk", apkBytes());
        assertTrue(answer, answer.contains("\"upload_success\": \"true\""));
        assertTrue(new File(helper.getSaveDir(), "store.apk").isFile());
    }

    @Test
    public void takenPortMovesToNext() throws Exception {
        ServerSocket taken = new ServerSocket(12345, 1, InetAddress.getByName(Utils.getLocalIPAddress()));
        try {
            LaunchHelper helper = start(RuntimeEnvironment.getApplication(), new ArrayList<Map<String, String>>());
            assertEquals(Constant.REASON_SUCCESS, helper.getStatus());
            assertEquals(12346, helper.getPort());
        } finally {
            taken.close();
        }
    }
}
