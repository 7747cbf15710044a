/*
 * Lazily created singleton that reads content for the file server. Bundled resources come back as
 * a stream or as one string, disk files as a stream, and a stream can be copied into a file.
 * Failures are printed rather than thrown and become a null stream, an empty string or false, so
 * callers must check those results.
 */
package com.selmetra.appstore.push;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 提供网页、图片、CSS、JS资源获取方法的选择器资源
 */
public class ResourceGetter {
    private static ResourceGetter getter = null;

    private ResourceGetter() {

    }

    public static final ResourceGetter getInstance() {
        if (getter == null) {
            getter = new ResourceGetter();
        }
        return getter;
    }

    /**
     * 将流的内容以文件的形势保存到磁盘
     *
     * @param saveFilePath 文件保存路径
     * @param in           获取文件内容的输入流
     * @return 如果成功保存返回true, 否则返回false
     */
    boolean saveFile(String saveFilePath, InputStream in) {
        // Copies in 1 KB chunks until read returns -1. The result is true only when the copy and
        // both closes finish; any exception leaves it false, and a null stream returns false at
        // once.
        boolean flag = false;
        if (in != null) {
            FileOutputStream out;
            try {
                out = new FileOutputStream(saveFilePath);
                int len;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                in.close();
                out.close();
                flag = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 获取指定路径资源文件的输入流
     *
     * @param absolutePath 资源文件绝对路径
     * @return 指定路径资源文件的输入流
     */
    InputStream getInputStream(String absolutePath) {
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package. So the server's "/main.css", passed as "main.css", is looked up beside
        // ResourceGetter, and a missing resource gives null.
        return ResourceGetter.class
                .getResourceAsStream(absolutePath);
    }

    /**
     * 获取指定路径资源文件的输入流, 路径是SD卡中资源
     *
     * @param absolutePath 资源文件绝对路径
     * @return 指定路径资源文件的输入流
     */
    InputStream getIcon(String absolutePath) {
        // A missing file or null path gives null, which the server passes on as the response body.
        FileInputStream in = null;
        try {
            in = new FileInputStream(absolutePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 获取Html资源文件返回以字符串的形式表示
     *
     * @param absolutePath 资源文件绝对路径
     * @return HTML网页字符串
     */
    String getHtml(String absolutePath) {
        // Starting empty means a missing resource or a read failure produces an empty page instead
        // of an error.
        String html = "";
        InputStream inputStream = getInputStream(absolutePath);
        if (inputStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            int len;
            byte[] buffer = new byte[1024];
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                html = out.toString();
                inputStream.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return html;
    }
}
