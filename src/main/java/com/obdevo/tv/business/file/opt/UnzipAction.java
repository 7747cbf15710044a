/*
 * Extracts a .zip file into a new directory beside it and reports byte progress. execute derives
 * and creates the target directory, registers this action as the pair's progress handler and calls
 * unzip. unzip first sums the entry sizes for the total, then streams each entry to disk through
 * the inputStream and outputStream fields. cancel uses those fields and the pair's cancelledFlag
 * to stop extraction: it sets the flag, deletes the target directory and closes the streams. Any
 * failure inside unzip also deletes the whole target directory.
 */
package com.obdevo.tv.business.file.opt;

import android.text.TextUtils;

import com.obdevo.tv.umeng.ZipDef.ZipErrorMsg;
import com.obdevo.tv.umeng.ZipDef.ZipStatus;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.UmengReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.io.FileUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import java.util.zip.ZipException;

public class UnzipAction extends FileOperation implements ProgressReporter {
    /**
     * The pair being extracted; its cancelledFlag is polled inside the copy loops.
     */
    private SourceTargetPair task;
    public InputStream inputStream;
    public OutputStream outputStream;
    private long totalSize;
    private long  bytesWritten = 1;
    /**
     * The directory being written to, which cleanTarget deletes.
     */
    private String targetDir=null;
    @Override
    public boolean execute(final SourceTargetPair item) throws IOException {
        task = item;
        task.handler = this;
        String extension = PathUtils.getFileExtension(item.getSourcePath());
        // Removes "." plus the extension from the path; with an extension of zip, /mnt/a.zip gives
        // /mnt/a.
        targetDir = item.getSourcePath().replace("." + extension, "");
        File targetFile = new File(targetDir);
        // An existing directory of that name is left as it is, and a unique name in the same
        // parent is used instead.
        if (targetFile.exists()) {
            targetDir = targetFile.getParent() + File.separator + FileUtil.getUniqueFileName(targetFile.getParent(), targetDir.replace(targetFile.getParent(), ""), true);
            new File(targetDir).mkdirs();
        }else
            targetFile.mkdirs();


        File zipFile = new File(item.getSourcePath());
        // Readable files whose path does not end in .zip are not extracted and fall through to
        // return false.
        if (zipFile.exists() && zipFile.canRead()) {
            if(item.getSourcePath().endsWith(".zip")){
                // Records the chosen directory on the pair, so its target path names the real
                // output location.
                item.target.filePath=targetDir;
                try {
                    unzip(zipFile.getPath(),targetDir);
                } catch (ZipException e) {
                    UmengReporter.onKeyValueEvent("zip", "zip_error", ZipErrorMsg.NO_ZIP_FILE.name());
                    throw new IOException(" not a zip file ");
                }
            }
        } else {
            UmengReporter.onKeyValueEvent("zip", "zip_error", ZipErrorMsg.FILE_NOT_FOUND.name());
            throw new IOException("找不到文件!");
        }
        // Also reached after a completed extraction, so OperationHandler receives false here too.
        return false;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getProgress() {
        return bytesWritten;
    }


    public void unzip(String zipFileName, String extPlace)throws IOException {
        ZipFile zipFile = null;
        try{
            zipFile = new ZipFile(zipFileName,"UTF-8");

            // The first pass sums every entry's size, so getTotalSize is known before any bytes
            // are written.
            Enumeration sizes = zipFile.getEntries();
            while (sizes.hasMoreElements()){
                ZipArchiveEntry entry =(ZipArchiveEntry) sizes.nextElement();
                totalSize+=entry.getSize();
            }

            // 1 << 19 gives a 524288-byte buffer that is reused for every entry.
            byte b[] = new byte[1 << 19];
            final Enumeration entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                // Checked before each entry; on cancel, open streams are closed and the remaining
                // entries are skipped.
                if (task.cancelledFlag) {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    break;
                }
                final ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
                String entryName = entry.getName();
                // U+FFFD in a name means UTF-8 decoding failed, so the raw name bytes are decoded
                // again as GBK.
                if (entryName.indexOf("\uFFFD") > -1)
                    entryName = new String(entry.getRawName(), "GBK");
                File file = new File(extPlace, entryName);
                // Entries whose canonical path falls outside the extraction directory, such as
                // ../x, are skipped.
                if (!isInside(new File(extPlace), file)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates parent folders for entries whose folder had no directory entry of its
                // own.
                file.getParentFile().mkdirs();
                int trans = 0;

                    // The streams are kept in fields rather than locals so cancel can close them.
                    inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    while ((trans = inputStream.read(b)) > 0) {
                        // An interrupt or a cancel ends this entry only. The outer loop then stops
                        // on cancelledFlag, whereas an interrupt alone moves on to the next entry.
                        if (Thread.currentThread().isInterrupted() || task.cancelledFlag)
                        {

                            break;
                        }
                        // Progress counts bytes written, which getProgress compares against the
                        // summed entry sizes.
                        bytesWritten+=trans;
                        outputStream.write(b, 0, trans);
                    }

                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
            zipFile.close();
            UmengReporter.onKeyValueEvent("zip","zip_stauts",ZipStatus.SUCCESS.name());
        }catch (FileNotFoundException e){
            cleanTarget();
            task.done = false;
            ExceptionLogger.logException(e);
            UmengReporter.onKeyValueEvent("zip", "zip_stauts", ZipStatus.ERROR.name());
            UmengReporter.onKeyValueEvent("zip", "zip_error", ZipErrorMsg.FILE_NOT_FOUND.name());

            throw new FileNotFoundException("file not found");

        }

        catch (Exception ex) {
            // Any other failure deletes the output and is rethrown as a plain IOException, which
            // OperationHandler maps to OTHER_IO.
            cleanTarget();
            task.done = false;
            ExceptionLogger.logException(ex);
            UmengReporter.onKeyValueEvent("zip", "zip_stauts", ZipStatus.ERROR.name());
            UmengReporter.onKeyValueEvent("zip", "zip_error", ZipErrorMsg.UNKNOW_ERROR.name());
            UmengReporter.reportError(" ZIP ERROR :"+ex.getMessage());
            throw new IOException(" unzip faild ");
        }finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if( zipFile != null ) zipFile.close();
            outputStream = null;
            inputStream = null;
        }
    }

    @Override
    public OperationType getOperateType() {
        return OperationType.ZIP;
    }

    protected void closeQuietly(final Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (IOException e) {
            FileLog.error("file operation", "can't close stream.");
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Sets the flag polled by unzip, deletes the output directory, then closes and clears the
        // streams in use.
        task.cancelledFlag = true;
        this.cleanTarget();
        closeQuietly(inputStream);
        closeQuietly(outputStream);
        inputStream = null;
        outputStream = null;
    }
    /**
     * Canonical paths resolve "..", and the added trailing separator stops /a/bc from counting as
     * inside /a/b.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * commons-io deleteDirectory removes the whole tree. Failures are ignored, and nothing happens
     * when no target directory has been chosen.
     */
    private void cleanTarget() {
        if (!TextUtils.isEmpty(targetDir))
            try {
                FileUtils.deleteDirectory(new File(targetDir));

            } catch (final Exception ignored) {
            }
    }

}
