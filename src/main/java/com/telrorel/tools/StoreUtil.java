/*
 * Caches per-screen data as files: strings are written as raw bytes under a folder on external
 * storage when it is mounted (otherwise the app's cache dir), and objects are Java-serialized into
 * the app's cache dir. Each file name is the caller Context's simple class name followed by a
 * trimmed key, so a read only finds what a write made with the same kind of Context and key.
 * writeData sets the shared pathname through initCachepath just before use, while the readers
 * build their own paths. Static helpers also list or delete .mp3 files under a folder tree,
 * counting them in the shared field i, and delete a single file.
 */
package com.telrorel.tools;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class StoreUtil {
    private static final String TAG = "StoreUtil";
    /**
     * PATH has slashes on both sides, so joined paths may contain "//", which File treats as a
     * single separator.
     */
    private static String PATH = "/ListenHeadlineCache/";
    /**
     * Set by initCachepath and read right after by writeData; being static, it holds whichever
     * location the last call chose.
     */
    private static String pathname;

    /**
     * 创建缓存目录
     */
    private static void initCachepath(Context mContext) {
        // 如果SD卡可用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The external path is the storage root, then the package name, then PATH.
            String baoname = mContext.getApplicationInfo().packageName;
            pathname = Environment.getExternalStorageDirectory().getPath()
                    + "/" + baoname + "/" + PATH;
        } else {// SD卡不可用，使用应用的自身缓存目录
            pathname = mContext.getApplicationContext().getCacheDir() + PATH;
        }
        File file = new File(pathname);
        // The result of mkdirs is ignored, so an already existing folder is fine.
        file.mkdirs();
    }

    public static <T> void writeData(Context mContext,String content,String  unique) {
        initCachepath(mContext);
        // Example: a Context of class MainActivity with unique " list " gives a file named
        // "MainActivitylist" inside pathname.
        String filename = pathname +  mContext.getClass().getSimpleName() + checkedUnique(unique);
        try {
            FileOutputStream fos = new FileOutputStream(new File(filename));
            // getBytes uses the platform default charset, the same one data.toString() uses when
            // readDataFromCache decodes the file.
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void writeObjectData(Context mContext, Object object, String unique) {
        // Objects always go to the app cache dir, even when external storage is mounted, so an
        // object and a string stored under the same key are separate files.
        String filename = objectCachePath(mContext) + mContext.getClass().getSimpleName() + checkedUnique(unique);
        try {
            FileOutputStream fos = new FileOutputStream(new File(filename));
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fos);
            // The object must be Serializable, otherwise writeObject throws
            // NotSerializableException, an IOException that is printed below.
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Object readObjectDataFromCache(Context mContext,String unique) {
        String filename = objectCachePath(mContext) + mContext.getClass().getSimpleName() + checkedUnique(unique);
        File inputfile = new File(filename);
        // A missing file gives null, the same as any read failure, so callers cannot tell the two
        // apart.
        if (inputfile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(inputfile);
                ObjectInputStream objectInputStream = new ObjectInputStream(fis);
                // Returned as Object; the caller casts it back to the type that was written.
                return objectInputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String readDataFromCache(Context mContext, String unique) {
        String content = "";
        String baoname = mContext.getApplicationInfo().packageName;
        // The path is built like the mounted branch of initCachepath, without checking storage
        // state; if no file exists there the empty string is returned.
        String filename = Environment.getExternalStorageDirectory().getPath()
                + "/" + baoname + "/" + PATH + mContext.getClass().getSimpleName()+ checkedUnique(unique);
        File inputfile = new File(filename);
        if (inputfile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(inputfile);
                byte[] buffer = new byte[1024];
                int len;
                // The bytes are decoded once at the end, so no character is split between reads.
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
                content = data.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return content;
    }

    /**
     * Reads the file named by the Context's class name alone, which is what writeData produces
     * when unique is the empty string.
     */
    public static String readDataFromCache(Context mContext ) {
        String content = "";
        String baoname = mContext.getApplicationInfo().packageName;
        String filename = Environment.getExternalStorageDirectory().getPath()
                + "/" + baoname + "/" + PATH + mContext.getClass().getSimpleName();
        File inputfile = new File(filename);
        if (inputfile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(inputfile);
                byte[] buffer = new byte[1024];
                int len;
                // The bytes are decoded once at the end, so no character is split between reads.
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
                content = data.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return content;
    }
    /**
     * Incremented for each .mp3 found by getFiles or deleted by deleteFiles, across recursion and
     * across calls; nothing here resets it.
     */
    public static int i=0;
    /**
     * path must be an existing folder, since the loop reads files.length from listFiles; the list
     * holds bare file names, not their folders.
     */
    public static ArrayList<String> getFiles(String path)
    {
        ArrayList<String> list =new ArrayList<String>();
        File file =new File(path);
        File[] files =file.listFiles();
        for(int j =0;j<files.length;j++)
        {
            String name = files[j].getName();// 取得文件或文件夹名称
            if(files[j].isDirectory()) // 如果為目錄則遞迴查詢
            {
                String filepath = files[j].toString();
                // The added "/" is harmless because File drops a trailing separator.
                getFiles(filepath+"/");
            }
            else// 如果檔案為.mp3則加入Arraylist
            {
                // The suffix check is case sensitive, so "song.MP3" is skipped.
                if(files[j].isFile() & name.endsWith(".mp3"))
                {
                    list.add(files[j].getName());
                    i++;
                }
            }
        }
        return list;
    }
    /**
     * Deletes .mp3 files inside path and its subfolders. The returned list is always empty.
     */
    public static ArrayList<String> deleteFiles(String path)
    {
        ArrayList<String> list =new ArrayList<String>();
        File file =new File(path);
        File[] files =file.listFiles();
        for(int j =0;j<files.length;j++)
        {
            String name = files[j].getName();// 取得文件或文件夹名称
            if(files[j].isDirectory()) // 如果為目錄則遞迴查詢
            {
                String filepath = files[j].toString();
                deleteFiles(filepath+"/");
            }
            else// 如果檔案為.mp3則刪除
            {
                if(files[j].isFile() & name.endsWith(".mp3"))
                {
                    // The result of delete is not checked, so i also grows when a deletion fails.
                    files[j].delete();
                    i++;
                }
            }
        }
        return list;
    }

    private static String objectCachePath(Context mContext) {
        File dir = new File(mContext.getApplicationContext().getCacheDir() + PATH);
        dir.mkdirs();
        // File drops the trailing separator, so "/" is added back to let callers append a file
        // name directly.
        return dir.getPath() + "/";
    }

    /**
     * Example: "  a " becomes "a", while "   " trims to empty and is kept as "   "; unique must
     * not be null since trim is called on it.
     */
    private static String checkedUnique(String unique){
        return !unique.trim().equals("")?unique.trim():unique;
    }

    public static boolean deleteFile(String path) {
        boolean b = false;
        File file = new File(path);
        // Returns true only when the path is not a directory and no longer exists afterwards, so a
        // path that never existed also gives true, and a directory gives false and is left
        // untouched.
        if (!file.isDirectory()) {
            file.delete();
            if (!file.exists()){
                b = true;
            }
        }
        return  b;
    }
}
