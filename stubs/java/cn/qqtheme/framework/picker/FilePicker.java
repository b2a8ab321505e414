// Stand-in for AndroidPicker's FilePicker (cn.qqtheme.framework:FilePicker, not served): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a file in a plain list dialog: folders first (a tap opens them, ".." goes up), then the
 * files with an allowed extension; a tap on a file hands its path to the listener.
 */
public class FilePicker {

    /** Mode: pick a file. */
    public static final int FILE = 1;

    private final Activity mActivity;
    private final int mMode;
    private boolean mShowHideDir = true;
    private String[] mAllowExtensions;
    private String mRootPath;
    private OnFilePickListener mListener;

    public FilePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    /** Whether names starting with a dot are listed. */
    public void setShowHideDir(boolean showHideDir) {
        mShowHideDir = showHideDir;
    }

    /** Extensions such as ".txt" (a missing dot is added); null or empty allows every file. */
    public void setAllowExtensions(String[] allowExtensions) {
        mAllowExtensions = allowExtensions;
    }

    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        mListener = listener;
    }

    public void show() {
        String root = mRootPath;
        if (root == null || root.isEmpty()) {
            root = mActivity.getFilesDir().getAbsolutePath();
        }
        showDir(new File(root));
    }

    private void showDir(final File dir) {
        final List<File> entries = listEntries(dir);
        final File parent = dir.getParentFile();
        final int offset = parent != null ? 1 : 0;
        String[] names = new String[entries.size() + offset];
        if (parent != null) {
            names[0] = "..";
        }
        for (int i = 0; i < entries.size(); i++) {
            File f = entries.get(i);
            names[i + offset] = f.isDirectory() ? f.getName() + "/" : f.getName();
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(dir.getAbsolutePath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which < offset) {
                            showDir(parent);
                            return;
                        }
                        File picked = entries.get(which - offset);
                        if (picked.isDirectory()) {
                            showDir(picked);
                        } else if (mListener != null) {
                            mListener.onFilePicked(picked.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private List<File> listEntries(File dir) {
        List<File> dirs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                if (!mShowHideDir && f.getName().startsWith(".")) {
                    continue;
                }
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (mMode == FILE && isAllowed(f.getName())) {
                    files.add(f);
                }
            }
        }
        dirs.addAll(files);
        return dirs;
    }

    private boolean isAllowed(String name) {
        if (mAllowExtensions == null || mAllowExtensions.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : mAllowExtensions) {
            if (ext == null || ext.isEmpty()) {
                continue;
            }
            String e = ext.toLowerCase(Locale.ROOT);
            if (!e.startsWith(".")) {
                e = "." + e;
            }
            if (lower.endsWith(e)) {
                return true;
            }
        }
        return false;
    }

    public interface OnFilePickListener {

        void onFilePicked(String currentPath);
    }
}
