/*
 * Shows a text-file browser: the path field starts from the "destPath" intent extra, and each Open
 * call roots a file picker at whatever path the field holds at that moment. Picking a file writes
 * its text into the content field and its parent directory back into the path field, so the next
 * Open starts where the last pick was made.
 */
package com.zalrezo.ddy.lib_test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.qqtheme.framework.picker.FilePicker;

import com.zalrezo.ddy.base.util.FileIOUtils;
import com.zalrezo.ddy.base.util.LogUtils;
import com.zalrezo.ddy.base.util.ToastUtils;

public class VisitDirFileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_dir_file);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		EditText editText_path;
		EditText editText_content;
		String destPath;

		// The extra may be absent; null is then logged as "destPath null" and passed to setText.
		destPath = getIntent().getStringExtra("destPath");
		LogUtils.iTag(VisitDirFileActivity.class.getSimpleName(), "destPath " + destPath);

		editText_path = (EditText) findViewById(R.id.edittext_path);
		editText_path.setText(destPath);

		editText_content = (EditText) findViewById(R.id.edittext_content);
	}

	public void Open(View v) {
		EditText editText_path;
		String destPath;

		editText_path = (EditText) findViewById(R.id.edittext_path);
		destPath = editText_path.getText().toString();

		// FILE mode, limited to the ".txt" extension with hidden folders left out; the root is the
		// raw field text, not checked beforehand.
		FilePicker picker = new FilePicker(this, FilePicker.FILE);
		picker.setShowHideDir(false);
		picker.setAllowExtensions(new String[] {".txt"});
		picker.setRootPath(destPath);
		picker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
			@Override
			public void onFilePicked(String currentPath) {
				ToastUtils.showShort(currentPath);

				((EditText) findViewById(R.id.edittext_path)).setText(currentPath.substring(0, currentPath.lastIndexOf("/")));
				((EditText) findViewById(R.id.edittext_content)).setText(FileIOUtils.readFile2String(currentPath));
			}
		});
		picker.show();
	}
}
