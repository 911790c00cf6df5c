/*
 * Persists one string in the app-private file account_data, reads it back, and deletes it. save
 * replaces the whole content. load joins the file's lines and also copies the result into the
 * static LoginHttp.Message. If reading fails, load returns the literal "No File" instead of null,
 * so callers must compare against that string. deleteData looks in getFilesDir(), the directory
 * that openFileOutput and openFileInput use, so it removes the same file.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.content.Context;

import com.welretia.account.ATLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AccountDataManager {
    /**
     * 保存数据到账号本地文件
     */
    public void save(Context context, String value){
        BufferedWriter bufferedWriter = null;
        try {
            // MODE_PRIVATE without MODE_APPEND truncates any existing file, so each save replaces
            // the previous value.
            FileOutputStream  fileOutputStream = context.openFileOutput("account_data", Context.MODE_PRIVATE);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            // No line terminator is added, and load joins lines without separators, so a value
            // containing line breaks comes back without them.
            bufferedWriter.write(value);
        } catch (IOException e) {
            e.printStackTrace();
            ATLog.e("写入文件时发生错误："+e);
        } finally {
            // The writer is null if openFileOutput threw, so the close is skipped in that case.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ATLog.e("关闭写入流时发生错误："+e);
                }
            }
        }
        // Reached after both a successful write and a caught IOException.
        ATLog.d("数据保存完成");
    }

    /**
     * 读取本地文件保存的账号数据
     */
    public String load(Context context){
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it goes to
            // the catch below.
            FileInputStream fileInputStream = context.openFileInput("account_data");
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips the terminators and nothing is put back, so a file holding
                // "ab\ncd" yields "abcd".
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ATLog.e("没有本地文件："+e);
            // The finally block still runs after this return, so the reader is closed, and
            // LoginHttp.Message is left unchanged on this path.
            return "No File";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ATLog.e("关闭输出流时发生错误："+e);
                }
            }
        }
        // getInstance is called only for its effect and its result is discarded; the static
        // Message then holds the loaded text, which is empty for an empty file.
        LoginHttp.getInstance();
        LoginHttp.Message  = stringBuilder.toString();
        return stringBuilder.toString();
    }

    /**
     * 删除本地保存的游客账号信息
     */
    public void deleteData(Activity activity){
        File file = new File(activity.getFilesDir(),"account_data");
        // If the file is absent, nothing is deleted and nothing is logged.
        if (file.exists()){
            file.delete();
            ATLog.d("删除本地文件成功");
        }
    }
}
