package com.bytedance.common.antifraud.functionlality;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.ddy.base.util.AppUtils;
import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.util.FileIOUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.base.util.ZipUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.DeviceImeiUtil;
import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.base.utils.InformationUtils;
import com.zalrezo.ddy.thirdlib.lib_hwobs.HWYunManager;
import com.zalrezo.ddysdk.ddyobs.ObsContract;
import com.zalrezo.ddysdk.ddyobs.ObsRequestHelper;
import com.zalrezo.ddysdk.ddyobs.bean.response.CreatCertResponse;
import com.zalrezo.ddysdk.ddyobs.utils.ObsUtils;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.bean.request.InformationUploadRequest;
import com.gallelia.ddy.ui.welcome.model.InformationUploadManger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台处理机器自检数据工具类
 */
@SuppressWarnings("all")
public class ReadCpuTool {
    private static final String TAG = "SyncDeviceInfo";
    private static final String DDY_DIR = Utils.getApp().getExternalFilesDir("ddy").getAbsolutePath() + File.separator;
    private static final String DEST_PATH_DIR = DDY_DIR + "cpuInfo";
    /**
     * DEST_PATH is the same staging directory as DEST_PATH_DIR, but with a trailing separator so
     * that file names can be appended directly.
     */
    private static final String DEST_PATH = DDY_DIR + "cpuInfo" + File.separator;
    private static final String[] FILE_GROUP = new String[]  { "/proc/cpuinfo", "/proc/diskstats", "/sys/block/mmcblk0/device/cid", "/proc/filesystems"};
    private static final String[] DIR_GROUP = new String[]  {"/sys/devices/system/cpu"};
    private static final String[] LS_GROUP = new String[]{"/sys/block"};


    /**
     * Steps run in this order: copy files, copy the directory tree, save the listings, append the
     * native result, zip, empty the staging directory, upload. The zip is written beside the
     * staging directory, so emptying it keeps the zip.
     */
    public static void copyFile2SdCard() {
        FileUtils.createOrExistsDir(DEST_PATH);

        for (int i = 0; i < FILE_GROUP.length; i++) {
            // Sources are flattened by file name, so "/proc/cpuinfo" becomes DEST_PATH +
            // "cpuinfo". Names in FILE_GROUP must therefore be unique.
            final String destName = DEST_PATH + FileUtils.getFileName(FILE_GROUP[i]);
            boolean isOk = FileUtils.copy(FILE_GROUP[i], destName);
            log2File(FILE_GROUP[i], destName, isOk);
            CLog.i(TAG, "upFile" + FILE_GROUP[i] + isOk);
        }

        for (int i = 0; i < DIR_GROUP.length; i++) {
            recursiveCopyFile(DIR_GROUP[i], DIR_GROUP[i]);
            CLog.i(TAG, "updir" + DIR_GROUP[i]);

        }

        for (int i = 0; i < LS_GROUP.length; i++) {
            ShellUtils.CommandResult result = ShellUtils.execCmd("ls -la " + LS_GROUP[i], false);
            if (0 == result.result) {

                FileWriter fw = null;
                try {
                    // For "/sys/block" the name is "block.txt", so the listing is saved as
                    // "ls_block.txt". It is saved only when the command exits with 0.
                    fw = new FileWriter(DEST_PATH + "ls_" + FileUtils.getFileName(LS_GROUP[i] + ".txt"));
                    fw.write(result.successMsg);
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                CLog.i(TAG, "lsFile" + LS_GROUP[i]);
            }
        }


        // An empty result is replaced by a JSON object holding brand and model. It stays "" only
        // if building that JSON fails.
        String cpuResult = getResult(true);
        if (TextUtils.isEmpty(cpuResult)) {
            JSONObject rootObj = new JSONObject();
            try {
                JSONObject sysPropsObj = new JSONObject();
                rootObj.put("sys_props", sysPropsObj);
                sysPropsObj.put("ro.product.brand", Build.BRAND);
                sysPropsObj.put("ro.product.model", Build.MODEL);
                cpuResult = rootObj.toString();

            } catch (JSONException e1) {
                e1.printStackTrace();

            }
        }
        // The file is opened in append mode, but it is cleared with the staging directory after
        // zipping, so each zip holds only this run's line.
        FileIOUtils.writeFileFromString(DEST_PATH + "cpuCache.txt", cpuResult + "\n", true);


        try {
            boolean isOk = ZipUtils.zipFile(DEST_PATH_DIR, DDY_DIR + "cpuInfo.zip");
            log2File(DEST_PATH_DIR, DDY_DIR + "cpuInfo.zip", isOk);

        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.deleteAllInDir(DEST_PATH_DIR);
            return;
        }
        FileUtils.deleteAllInDir(DEST_PATH_DIR);


        // The zip is deleted only after a successful upload, so after a failure it stays in
        // DDY_DIR.
        uploadZipFile2Obs(DDY_DIR + "cpuInfo.zip");

    }


    private static void uploadZipFile2Obs(final String filePath) {
        final String ucid = LoginManager.getInstance().getUCID();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = TimeUtils.getNowString(sdf);
        time = time + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        // The time part is yyyyMMddHHmmss, then model, then release, joined by underscores.
        // Spaces, for example in model names, also become underscores. The user id appears only as
        // its MD5.
        final String obsPath = String.format(Locale.getDefault(), "cpuinfo-%s/%s/%s/%s",
                AppUtils.getAppVersionName(),
                EncryptUtils.encryptMD5ToString(ucid), time.replace(" ", "_"), FileUtils.getFileName(filePath));

        CLog.i(TAG, "doObs" + obsPath);

        ObsRequestHelper.getInstance().requestObsCreatCert(2, ucid, new ObsContract.Callback<CreatCertResponse>() {
            @Override
            public void onSuccess(final CreatCertResponse response) {
                // uploadObject returns its result directly, so the upload runs on a new thread
                // instead of inside the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CLog.i(TAG, "doUpObs");
                        int upLoadResult = HWYunManager.getInstance().uploadObject(obsPath, filePath, true, new HWYunManager.UploadProgressCallback() {
                            @Override
                            public void onProgress(int progress, long upSize) {
                            }
                        }, ObsUtils
                                .FromCertResponse(response));
                        // Only result 1 counts as success. The URL is reported and the local zip
                        // removed only in that case.
                        if (1 == upLoadResult) {
                            String publicUrl = HWYunManager.getPublicUrl(obsPath, response.EndPoint, response.BucketName);
                            upObsUrl2Web(publicUrl);
                            FileUtils.delete(filePath);
                        }
                    }
                }).start();

            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failed certificate request is only logged and is not retried.
                CLog.i(TAG, "doObsFail");

            }
        });
    }

    private static void upObsUrl2Web(final String obsUrl) {
        // The report is built inside the OAID callback. A null or empty OAID is sent as "".
        UMConfigure.getOaid(BaseApplication.getInstance(), new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                CLog.i(TAG, "doUp oaid " + oaid);
                InformationUploadRequest request = new InformationUploadRequest();
                request.setPhoneModel(Build.MODEL);
                request.setMotherboard(InformationUtils.getSystemProperty("ro.product.board"));
                request.setVendor(Build.BRAND);
                request.setCPUModel(InformationUtils.getSystemProperty("ro.board.platform"));
                request.setGPUModel(InformationUtils.checkOpenglRender());
                request.setSystemVersion(Build.VERSION.RELEASE);
                request.setSerialNumber(InformationUtils.getSerial());
                request.setIMSI(DeviceImeiUtil.getImei());
                request.setRomName(InformationUtils.getRomName());
                request.setRomVersion(InformationUtils.getRomVersion());
                request.setResolution(InformationUtils.getResolution());
                request.setOaid(TextUtils.isEmpty(oaid) ? "" : oaid);

                Map<String, String> allPros = InformationUtils.getAllProp();
                // These keys overwrite any properties of the same name.
                allPros.put("cpuInfoUrl", obsUrl);

                allPros.put("sensor", InformationUtils.getSensor(BaseApplication.getInstance()));
                allPros.put("drm", InformationUtils.getDrm());

                String otherInfo = GsonUtils.toJson(allPros);
                CLog.i(TAG, otherInfo);
                request.setOtherInfo(otherInfo);

                InformationUploadManger informationUploadManger = new InformationUploadManger();
                informationUploadManger.informationUpload(request);
            }
        });

    }


    /**
     * 获取CPU信息
     *
     * @param refresh 是否需要刷新缓存，不需要则false，需要则true
     * @return 信息字符串
     */
    public static String getResult(boolean refresh) {
        // Returns "" when the library is absent. refresh is passed to the native code as hasInit.
        if (!AntiFraud.isExists()) {
            return "";
        }
        String result = "";
        try {
            result = new AntiFraud().getResult(refresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static void recursiveCopyFile(String rootPath, String srcPath) {
        final List<File> files = getFiles(srcPath);
        for (File file : files) {
            String srcFile = file.getPath();
            // Paths are rebased onto the root's name. "/sys/devices/system/cpu/cpu0/online" maps
            // to DEST_PATH + "cpu/cpu0/online".
            String destFile = srcFile.replace(rootPath, DEST_PATH + FileUtils.getFileName(rootPath));
            FileUtils.createOrExistsDir(destFile);

            if (file.isFile()) {
                boolean isOk = FileUtils.copy(srcFile, destFile);
                log2File(srcFile, destFile, isOk);
            } else if (file.isDirectory()) { // 子文件夹
                // The recursion is finite because getFiles rejects symlinks, so link cycles under
                // /sys are never followed.
                recursiveCopyFile(rootPath, srcFile);
            }
        }
    }

    /**
     * Only failures are written, as "[false]\tsource\tdestination".
     */
    private static void log2File(String srcFile, String destFile, boolean isOk) {
        StringBuilder sd = new StringBuilder();

        sd.append("[").append(isOk).append("]");
        sd.append("\t");
        sd.append(srcFile);
        sd.append("\t");
        sd.append(destFile);
        if (!isOk) {
            FileIOUtils.writeFileFromString(DEST_PATH + "log.txt", sd.toString() + "\n", true);
        }

    }

    /**
     * Accepts readable entries whose canonical path equals their absolute path, which excludes
     * symlinks. If getCanonicalPath throws, "" never matches, so the entry is rejected.
     */
    private static List<File> getFiles(String path) {
        return FileUtils.listFilesInDirWithFilter(path, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String absFilePath = pathname.getAbsolutePath();
                String canFilePath = "";
                try {
                    canFilePath = pathname.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                boolean isCanonical = TextUtils.equals(absFilePath, canFilePath);
                boolean canRead = pathname.canRead();

                Log.i("XXX", pathname.getName() + "\t" + canRead + "\t" + isCanonical + "\n" + absFilePath + "\n" + canFilePath);
                return canRead && isCanonical;
            }
        });
    }
}
