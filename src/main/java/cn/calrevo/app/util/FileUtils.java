package cn.calrevo.app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param path
	 *            被删除目录的文件路径
	 * @return 未出现异常时返回true，否则返回false
	 */
	public static boolean deleteDir(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			// 如果dir对应的文件不存在，或者不是一个目录，则跳过
			if (!file.exists() || !file.isDirectory()) {
			} else {
				File[] tempList = file.listFiles();
				if (tempList.length == 0) {
					file.delete();
				} else {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// 删除子目录
						if (files[i].isDirectory()) {
							deleteDir(files[i].getAbsolutePath());
						}
						// 删除子文件
						files[i].delete();
					}
				}
			}
			file.delete();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * byte数组写入文件
	 */
	public static boolean writeBytesToFile(byte[] bytes, String dir, String fileName) {
		boolean r = false;
		String rootDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootDir = dir + File.separator;
		} else {
			return r;
		}
		// 判断文件目录是否存在
		File _dir = new File(rootDir);
		if (!_dir.exists()) {
			_dir.mkdirs();
		}
		File file = new File(rootDir + fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
			r = false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return r;
	}

    public static boolean copyFile(java.io.File oldfile, java.io.File newfile) {
        try {
            java.io.InputStream inStream = new java.io.FileInputStream(oldfile); // 读入原文件
            java.io.FileOutputStream fs = null;
            try {
                fs = new java.io.FileOutputStream(newfile);
                byte[] buffer = new byte[1024 * 1024];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
            } finally {
                inStream.close();
                if (fs != null) {
                    fs.close();
                }
            }
            return true;
        } catch (java.io.FileNotFoundException e) {
            Log.i("复制文件异常", e.toString());
        } catch (java.io.IOException e) {
            Log.i("复制文件异常", e.toString());
        }
        return false;
    }

}
