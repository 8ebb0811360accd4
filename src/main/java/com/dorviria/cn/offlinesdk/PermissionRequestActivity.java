/*
 * Requests Android runtime permissions for callers that may not be activities, such as the
 * application context, by starting this activity only when something is still missing. The static
 * launchActivity overloads sort the asked-for permissions into already granted and still needed.
 * They report at once when nothing is needed; otherwise they start this activity in a new task,
 * with intent extras tagged "v1" (an array) or "v2" (one permission plus an optional rationale
 * dialog). onCreate reads the tag and issues the system request. onRequestPermissionsResult adds
 * grants to the shared static set, reports through the stored callback and finishes. The static
 * fields carry state from the launch call to the activity instance, so only one request is tracked
 * at a time.
 */
package com.dorviria.cn.offlinesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dorviria.cn.offlinesdk.utils.LogHelper;
import com.dorviria.cn.offlinesdk.utils.PermissionUtil;

import java.util.HashSet;

public class PermissionRequestActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Results carrying any other request code are ignored in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Static so that the launcher, which has no activity instance, can hand the callback and both
     * sets to the activity it starts; a new launch replaces them.
     */
    private static ResultCallback mCallback = null;
    private static HashSet<String> mGrantedPermissions = null;
    private static HashSet<String> mRequestPermissions = null;

    /**
     * Replaces both sets with new ones rather than emptying the granted set, so a set already
     * passed to an earlier callback keeps its contents; the callback is dropped too.
     */
    private static void clear() {
        if (mRequestPermissions != null) {
            mRequestPermissions.clear();
            mRequestPermissions = null;
        }

        mGrantedPermissions = new HashSet<>();
        mRequestPermissions = new HashSet<>();
        mCallback = null;
    }

    /**
     * Nothing happens, and no callback fires, when context is null or the set is null or empty.
     * Example: {CAMERA, LOCATION} with CAMERA held gives granted={CAMERA}, request={LOCATION}, and
     * the activity is started with ["LOCATION"].
     */
    public static void launchActivity(Context context, HashSet<String> permissions, ResultCallback callback) {
        if (null != context && permissions != null && permissions.size() > 0) {
            LogHelper.i("PermissionRequestActivity,requested permission: " + permissions);
            // Must run before the callback is stored, because clear() nulls it.
            clear();
            mCallback = callback;
            for (String permission : permissions) {
                if (PermissionUtil.isPermissionGranted(context, permission)) {
                    LogHelper.i("Already Granted Permission => " + permission);
                    mGrantedPermissions.add(permission);
                } else {
                    mRequestPermissions.add(permission);
                }
            }
            // Everything is already held, so the callback runs synchronously on the caller's
            // thread and no activity is started.
            if (mRequestPermissions.size() <= 0) {
                if (mCallback != null) {
                    mCallback.onCompleted(RTGConstants.SUCCESS_CODE, "all granted", mGrantedPermissions);
                }
                return;
            }

            // start activity
            Intent intent = new Intent(context, PermissionRequestActivity.class);
            // Needed because the context may be an Application or a service rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] permissionArr = new String[mRequestPermissions.size()];
            permissionArr = mRequestPermissions.toArray(permissionArr);

            // onCreate branches on this tag; "v1" carries an array and no rationale text.
            intent.putExtra("type", "v1");
            intent.putExtra("permissions", permissionArr);
            context.startActivity(intent);
        }
    }

    /**
     * Single-permission variant whose title and reason feed the rationale dialog; a null context
     * or empty permission is ignored without a callback.
     */
    public static void launchActivity(Context context, String permission, String title, String reason, ResultCallback callback) {
        if (null != context && !TextUtils.isEmpty(permission)) {
            LogHelper.i("PermissionRequestActivity,requested permission: " + permission);
            clear();
            mCallback = callback;
            if (PermissionUtil.isPermissionGranted(context, permission)) {
                LogHelper.i("Already Granted Permission => " + permission);
                mGrantedPermissions.add(permission);
                if (mCallback != null) {
                    mCallback.onCompleted(RTGConstants.SUCCESS_CODE, "granted", mGrantedPermissions);
                }
            } else {
                // start activity
                Intent intent = new Intent(context, PermissionRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", "v2");
                intent.putExtra("permission", permission);
                intent.putExtra("title", title);
                intent.putExtra("reason", reason);
                context.startActivity(intent);
            }
        }
    }

    /**
     * A missing intent, a missing type or an unknown type finishes at once without invoking the
     * stored callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String type = intent.getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        if ("v1".equalsIgnoreCase(type)) {
            // The "v1" path never shows a rationale and requests the whole array directly.
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra("permissions"), PERMISSION_REQUEST_CODE);
            return;
        }

        if ("v2".equalsIgnoreCase(type)) {
            requestPermission(intent.getStringExtra("permission"), intent.getStringExtra("title"), intent.getStringExtra("reason"));
            return;
        }

        finish();

    }

    /**
     * The dialog appears only when a reason was given and the system reports a rationale should be
     * shown; in every other case the system request is made directly.
     */
    private void requestPermission(String permission, String title, String reason) {
        LogHelper.i("requestPermission: " + permission + "  => called");
        if (!TextUtils.isEmpty(reason)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationaleUi(permission, title, reason);
            } else {
                request(permission);
            }
        } else {
            request(permission);
        }
    }

    private void request(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    /**
     * show rationale ui
     *
     * @param title  dialog title
     * @param reason message
     */
    public void showRationaleUi(final String permission, String title, String reason) {
        // Not cancelable and with only an OK button, so dismissing it always leads to the system
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionRequestActivity.this);
        builder.setTitle(title);
        builder.setMessage(reason);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request(permission);
            }
        });
        builder.show();
    }

    /**
     * request permission result callback
     *
     * @param requestCode  request permission code
     * @param permissions  permission list
     * @param grantResults result list
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.i("OnRequestPermissionsResultCallback.onRequestPermissionsResult CALLED");
        // Results for another request code leave the activity open and the callback pending.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result (the request was interrupted or cancelled) grants nothing.
            boolean isAllGranted = null != permissions && permissions.length > 0;
            if (null != permissions && permissions.length > 0) {
                for (int i = 0, size = permissions.length; i < size; i++) {
                    // Indexes grantResults by the same position as permissions, so both arrays are
                    // expected to have equal length.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // The static set is null until a launch has run clear(); this guard lets
                        // the add proceed either way.
                        if (mGrantedPermissions == null) {
                            mGrantedPermissions = new HashSet<>();
                        }
                        LogHelper.i("Granted permission => " + permissions[i]);
                        mGrantedPermissions.add(permissions[i]);
                    } else {
                        isAllGranted = false;
                        LogHelper.e("Denied permission => " + permissions[i]);
                    }
                }
            }
            // Example: permissions [A, B] with results [GRANTED, DENIED] give EXIT_CANCELLED, and
            // the set holds A plus anything found already granted at launch.
            if (isAllGranted) {
                callback(RTGConstants.SUCCESS_CODE, "all granted");
            } else {
                callback(RTGConstants.ResponseCode.EXIT_CANCELLED, "not all granted");
            }
        }
    }

    /**
     * Always finishes after reporting, so the activity closes whether or not a callback is set.
     */
    private void callback(int code, String msg) {
        if (mCallback != null) {
            mCallback.onCompleted(code, msg, mGrantedPermissions);
        }
        finish();
    }

    /**
     * Receives the result; grantedPermissions is the shared static set itself, which the next
     * launch replaces.
     */
    public interface ResultCallback {
        /**
         * request result
         *
         * @param code               code
         * @param msg                message
         * @param grantedPermissions granted permission list
         */
        void onCompleted(int code, String msg, HashSet<String> grantedPermissions);
    }
}
