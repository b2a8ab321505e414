/*
 * Checks whether a `su` binary can be reached and installs an APK through `su`. Both work by
 * piping shell commands into a child process and reading its output. `isRoot` builds one `ls`
 * probe per PATH directory and sends all of them through `run` to a single `/system/bin/sh`
 * process. It then judges by how many of the returned lines are error messages. `installPackage`
 * runs `pm install` in a separate `su` process on a new thread and returns at once, so the caller
 * gets no result from it.
 */
package com.gallelia.ddy.ui.update.model;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * apk安装包安装工具类
 */
public class PackageUtil {
    /**
     * 检查 PATH 中各目录下是否存在可访问的 su
     */
    public static boolean isRoot(){
        // PATH entries are separated by colons, and each directory becomes one `ls -l` probe for
        // `su`.
        String oldPath = System.getenv("PATH");
        ArrayList<String> commodList = new ArrayList<String>();
        String command = "";
        boolean result = false;
        String[] pathArray = oldPath.split(":");
        for(int i = 0;i<pathArray.length;i++){
            command = "ls -l "+pathArray[i]+"/su";
            commodList.add(command);
            System.out.println("commod : "+command);
        }
        // All probes go to one shell, and `run` appends `2>&1` to each, so error messages come
        // back on the same stream and can be counted below.
        ArrayList<String> resultList = PackageUtil.run("/system/bin/sh",commodList);
        String resultString="";
        for(int i=0;i<resultList.size();i++){
            resultString += resultList.get(i);
        }
        // `rows` counts the lines that are missing-file or permission errors. Example: with three
        // PATH directories where only one holds `su`, there are two error lines and one listing
        // line, so `rows` is 2 against a size of 3 and the result is true.
        int rows = 0;
        for(int i=0;i<resultList.size();i++){
            if (resultList.get(i).contains("No such file or directory") || resultList
                    .get(i).contains("Permission denied")) {
                rows++;
            }
        }
        // Any line that is not one of those two errors counts as a hit. Empty output gives 0 < 0,
        // which is false.
        if (rows < resultList.size()) {
            result = true;

        }
        return result;
    }
    /**
     * Starts the shell, writes each command with `2>&1` and a newline, then writes `exit`, and
     * collects every output line until the stream ends. On `IOException` or interruption, the
     * lines read so far are returned, and the process is destroyed in every case.
     */
    private static ArrayList<String> run(String shell, ArrayList<String> cmds) {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;

        try {
            //获取命令输出流
            localProcess = Runtime.getRuntime().exec(shell);
            BufferedOutputStream bufw = new BufferedOutputStream(localProcess.getOutputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            // 将命令写入
            for(Iterator<String> i = cmds.iterator();i.hasNext();){
                bufw.write((i.next()+" 2>&1\n").getBytes());
            }
            // 提交命令
            bufw.write("exit\n".getBytes());
            // 刷新流
            bufw.flush();

            // Output is drained before `waitFor`, so the child cannot stall on a full pipe while
            // this thread waits.
            while ((line = reader.readLine()) != null) {
                fullResponse.add(line);
            }

            localProcess.waitFor();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally{
            if (localProcess != null) {
                localProcess.destroy();
            }
        }

        return fullResponse;
    }
    /**
     * 安装
     * @param packagePath 安装文件apk所在的绝对路径
     */
    public static void installPackage(final String packagePath){
        // A new thread is used because reading the `su` output blocks until the install ends.
        // Exceptions are only printed.
        new Thread(){
            @Override
            public void run() {
                Process process = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    // 执行 pm install 命令
                    process = Runtime.getRuntime().exec("su");
                    out = process.getOutputStream();
                    // `-r` replaces an installed app of the same package. `packagePath` is
                    // inserted as-is, so the shell must read it as one word.
                    String command = "pm install -r " + packagePath + "\n";
                    out.write(command.getBytes());
                    out.write("exit\n".getBytes());
                    out.flush();
                    // 获取命令输出
                    in = process.getInputStream();
                    byte[] bs = new byte[256];
                    int read;
                    // Reads until `su` exits after the written `exit` line.
                    while (-1 != (read = in.read(bs))) {
                        new String(bs, 0, read).equals("Success\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 关闭流操作
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
