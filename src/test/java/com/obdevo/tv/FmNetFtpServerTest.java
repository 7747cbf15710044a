package com.obdevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.business.ftp.FTPServerService;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.FileOpener;

/** The FTP server serves the chosen volume to an FTP client (list, fetch, upload). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FmNetFtpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clientLogsInListsAndFetchesTheVolumesFile() throws Exception {
        AppInitializer.appContext = RuntimeEnvironment.getApplication();
        File volume = tmp.newFolder("usb");
        Files.write(new File(volume, "notes.txt").toPath(), "served over ftp".getBytes(StandardCharsets.UTF_8));
        FileOpener.open(volume); // what the volume screen's remote button does

        ServiceController<FTPServerService> service =
                Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
        FTPClient ftp = new FTPClient();
        try {
            FmNetTestSupport.await(60000, () -> {
                try {
                    ftp.connect("127.0.0.1", FTPServerService.getPort());
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            assertTrue(ftp.login("guest", "any"));
            ftp.enterLocalPassiveMode();
            FTPFile[] files = ftp.listFiles("/");
            assertEquals(1, files.length);
            assertEquals("notes.txt", files[0].getName());
            assertEquals(15, files[0].getSize());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile("notes.txt", out));
            assertEquals("served over ftp", out.toString("UTF-8"));
            // and an upload lands on the volume
            assertTrue(ftp.storeFile("up.txt", new java.io.ByteArrayInputStream("from the pc".getBytes(StandardCharsets.UTF_8))));
            assertEquals("from the pc", new String(Files.readAllBytes(new File(volume, "up.txt").toPath()), StandardCharsets.UTF_8));
            // a PORT naming another host, or malformed, is refused and the session goes on; a STOR
            // with no data connection leaves the file whole; the client's own PORT is served
            assertEquals(501, ftp.sendCommand("PORT", "10,9,8,7,4,1"));
            assertEquals(501, ftp.sendCommand("PORT", "1,2,3"));
            assertEquals(425, ftp.sendCommand("STOR", "notes.txt"));
            assertEquals(15, new File(volume, "notes.txt").length());
            ftp.enterLocalActiveMode();
            assertTrue(ftp.retrieveFile("notes.txt", new ByteArrayOutputStream()));
            ftp.logout();
        } finally {
            ftp.disconnect();
            service.destroy();
        }
    }
}
