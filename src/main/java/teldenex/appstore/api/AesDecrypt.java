/*
 * Decrypts AES/CBC data from files or streams with a fixed key and IV, and returns the plaintext
 * as UTF-8 text. main runs it as a batch tool over the paths given as arguments and writes each
 * result under a local dec directory. Reading goes through readB. Every failure is printed and
 * reported as null, or as false from write, instead of being thrown.
 */
package teldenex.appstore.api;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密
 */

public class AesDecrypt
{

    /**
     * Does nothing when no arguments are given. Otherwise each argument is decrypted and timed in
     * turn, so one failed file does not stop the others.
     */
    public static void main(String args[]) throws Exception
    {

        if (args.length > 0)
        {

            File dstDir = new File("dec");
            if (!dstDir.exists())
                dstDir.mkdirs();

            for (int i = 0; i < args.length; i++)
            {
                System.out.println("decrypt file : " + args[i]);
                long startTime = System.currentTimeMillis();
                String content = decrypt(args[i]);
                String filename = args[i];
                // Only the part after the last '/' is kept, so "in/a.lua" is written as dec/a.lua.
                // A name that ends in '/', or whose only slash is at position 0, is kept whole.
                int index = filename.lastIndexOf('/');
                if (index > 0 && (index + 1) < filename.length())
                    filename = filename.substring(index + 1);
                write(dstDir.getPath() + File.separator + filename, content);
                long endTime = System.currentTimeMillis();
                System.out.println("Spend Time: " + (endTime - startTime) + " 毫秒");
            }

        }

    }

    /**
     * Key and IV are turned into bytes with the platform default charset. AES needs 16, 24 or 32
     * key bytes, and the CBC IV needs exactly 16.
     */
    private final static String AES_KEY = "YOUR_AES_KEY_16B";
    private final static String AES_IV = "YOUR_AES_IV_16BY";

    /**
     * Reads the whole file, decrypts it in one doFinal call and decodes the result as UTF-8.
     * Returns null if the file is missing, if the key or padding does not match, or if any other
     * step throws.
     */
    public static String decrypt(String filename)
    {

        byte[] bytes = AES_KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");
        byte[] ivs = AES_IV.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(ivs);
        String content = null;
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);

            byte[] byteMi = readB(filename);
            if (byteMi != null)
            {

                byte decryptedBytes[] = cipher.doFinal(byteMi);
                content = new String(decryptedBytes, "UTF-8");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return content;
    }
    
    /**
     * Works like the file form, but the stream is read to its end first. The stream is not closed
     * here.
     */
    public static String decrypt(InputStream in)
    {

        byte[] bytes = AES_KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");
        byte[] ivs = AES_IV.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(ivs);
        String content = null;
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);

            byte[] byteMi = readB(in);
            byte decryptedBytes[] = cipher.doFinal(byteMi);
            content = new String(decryptedBytes, "UTF-8");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return content;
    }

    public static byte[] readB(String filename)
    {
        byte[] bs = null;
        File F = new File(filename);
        if (F.exists())
        {
            try
            {
                // The buffer is sized from the file length cast to int, and readFully fills it
                // completely.
                bs = new byte[(int) F.length()];
                DataInputStream dis = new DataInputStream(new FileInputStream(F));
                dis.readFully(bs);
                dis.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bs;
    }
    
    public static byte[] readB(InputStream is)
    {
        byte[] bs = null;
        try
        {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numread = 0;
            // Copies 1024-byte chunks until read returns a value of 0 or less. An IOException is
            // swallowed silently and gives null.
            while ((numread = is.read(buf)) > 0)
            {
                bo.write(buf, 0, numread);
            }
            bs = bo.toByteArray();
        }
        catch (IOException e)
        {
        }
        return bs;
    }

    public static boolean write(String fileName, String fileContent)
    {
        boolean result = false;
        FileOutputStream fs;
        File f = new File(fileName);
        try
        {
            fs = new FileOutputStream(f);
            // Encodes with the platform default charset. A null fileContent throws here, which is
            // caught and reported as false.
            byte[] b = fileContent.getBytes();
            fs.write(b);
            fs.flush();
            fs.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
