/*
 * Runs an app update from one dialog: callers chain the setters, the confirm button downloads the
 * package with OkHttp into the app's external Downloads folder under mFileName, and a successful
 * download opens the system installer. OkHttp reports on a background thread, so every UI change
 * is posted to the main thread through mHandler. mApkFile stays null until a download succeeds;
 * from then on confirm opens the saved file instead of downloading again. setFileName and
 * setAppDownUrl have to be called before confirm is tapped.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnevan.frame.R;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.toast.BaseToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新: 下载安装包后打开安装界面
 * Android 8.0 以上没有"安装未知应用"权限时先打开设置页(requestCode 0xFF01), 返回后由页面调用 openApk()
 */
public class XDialogUpdateAPP extends Dialog {

    /**
     * Request code the hosting activity gets back in onActivityResult after the install-permission
     * settings screen.
     */
    public static final int REQUEST_INSTALL = 0xFF01;

    private Activity mActivity;
    private String mFileName;
    private String mAppDownUrl;
    private File mApkFile;
    private TextView mTitleView;
    private TextView mMsgView;
    private TextView mConfirmView;
    private ProgressBar mProgressBar;
    /**
     * Bound to the main looper so progress and result updates from OkHttp's background callbacks
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public XDialogUpdateAPP(Activity activity) {
        super(activity, R.style.base_dialog);
        this.mActivity = activity;
        setContentView(R.layout.base_dialog_update_app);
        // Back and outside taps are ignored; only the cancel button closes the dialog, and closing
        // it does not stop a running download.
        setCancelable(false);
        mTitleView = (TextView) findViewById(R.id.base_update_title);
        mMsgView = (TextView) findViewById(R.id.base_update_msg);
        mProgressBar = (ProgressBar) findViewById(R.id.base_update_progress);
        mConfirmView = (TextView) findViewById(R.id.base_update_confirm);
        findViewById(R.id.base_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApkFile != null)
                    openApk();
                else
                    download();
            }
        });
    }

    public XDialogUpdateAPP setFileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public XDialogUpdateAPP setMsg(String msg) {
        mMsgView.setText(msg);
        return this;
    }

    public XDialogUpdateAPP setAppDownUrl(String appDownUrl) {
        this.mAppDownUrl = appDownUrl;
        return this;
    }

    public XDialogUpdateAPP setUpdataVersionCode(String versionCode) {
        mTitleView.setText(mActivity.getString(R.string.base_update_title) + " " + versionCode);
        return this;
    }

    private void download() {
        // Disabled during the download so a second tap cannot start another one.
        mConfirmView.setEnabled(false);
        mConfirmView.setText(R.string.base_update_downloading);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        // An existing file of the same name is overwritten when the response is written.
        final File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mFileName);
        Request request = new Request.Builder().url(mAppDownUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (response.isSuccessful()) {
                        // contentLength is -1 when the server sends no length; then no progress is
                        // posted until the final 100.
                        long total = response.body().contentLength();
                        long sum = 0;
                        int progress = 0;
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            // Posts only when the whole percent rises, so about 100 UI updates at
                            // most: with total 1,000,000, after 16,384 bytes the value is 1 and is
                            // posted once. The long arithmetic keeps large files from overflowing.
                            if (total > 0 && sum * 100 / total > progress) {
                                progress = (int) (sum * 100 / total);
                                final int p = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress(p);
                                    }
                                });
                            }
                        }
                        // Reached only when the status was successful and the body was read to the
                        // end without an exception.
                        success = true;
                    }
                } catch (IOException e) {
                    // A read or write error leaves success false, so the main-thread step below
                    // shows the failure.
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                final boolean done = success;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            // Stored only on success, which puts the confirm button into install
                            // mode.
                            mApkFile = file;
                            mProgressBar.setProgress(100);
                            mConfirmView.setEnabled(true);
                            mConfirmView.setText(R.string.base_update_install);
                            // Opens the installer at once; the button stays enabled in case the
                            // user backs out of it.
                            openApk();
                        } else {
                            downloadFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Puts the button back to its download label; mApkFile is still null, so the next tap retries
     * the download.
     */
    private void downloadFail() {
        mProgressBar.setVisibility(View.GONE);
        mConfirmView.setEnabled(true);
        mConfirmView.setText(R.string.base_update_confirm);
        BaseToast.getInstance().setMsg(mActivity.getString(R.string.base_update_fail)).show();
    }

    /**
     * 打开下载好的安装包
     */
    public void openApk() {
        // On Oreo and later, without the install-unknown-apps permission, opens that settings page
        // for this package and stops; the activity has to call openApk again when it returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mActivity.getPackageManager().canRequestPackageInstalls()) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(settings, REQUEST_INSTALL);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, AndroidUtil.getPackageName() + ".fileProvider", mApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mApkFile);
        }
        // The APK MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }
}
