/*
 * Serves a web page's file-upload request. openFileChooser asks for camera and storage permission,
 * then launches a system chooser offering capture intents for image, video or audio, chosen from
 * the accept type, plus a content picker. The pending callback and the camera output URI are kept
 * in static fields between that launch and onActivityResult, which the host activity must call
 * with its result. onActivityResult either downscales and recompresses the photo the camera wrote
 * or collects the picked URIs, hands the result to the callback, and clears both fields. A new
 * request answers any callback still pending with null before replacing it.
 */
package com.melrara.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;
import com.melrara.api.utils.FileUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Take pictures, choose pictures for Web upload control
 */
public final class FileChooser {

    /**
     * Callback of the single outstanding upload request, or null when none is pending; set in
     * openFileChooser, answered and cleared in onActivityResult.
     */
    private static IValueCallback<Object> uploadCallback;
    /**
     * Where the camera was told to write its photo; set only when the chooser offered image
     * capture, and cleared together with the callback.
     */
    private static Uri cameraImageUri;

    
    public static Intent createVideoCaptureIntent() {
        Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        return captureVideoIntent;   
    }
    
    
    /**
     * The given intents appear as extra options beside the main EXTRA_INTENT, which
     * openFileChooser adds afterward.
     */
    public static Intent createChooserIntent(Activity activity, Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.web_choose_upload));
        return chooser;
    }
    
    /**
     * mutlitype sets EXTRA_ALLOW_MULTIPLE, so pickers that honor it can return several items
     * through ClipData.
     */
    public static Intent createContentIntent(String acceptType,boolean mutlitype) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mutlitype);
        i.setType(acceptType);
        return i;
        
    }
    
    /**
     * Takes no request code; it answers whatever request is pending and does nothing if there is
     * none.
     */
    public static void onActivityResult(Activity activity, int resultCode, Intent intent) {
        
        if(uploadCallback == null) {
            return;
        }
        
        if(resultCode != Activity.RESULT_OK) {  
            
            // A cancel or failure answers the page with null, so the page is not left waiting.
            uploadCallback.onReceiveValue(null);
            
        } else {
            
            try {
                // A null intent together with a stored camera URI is taken as a photo capture,
                // because the camera writes to EXTRA_OUTPUT and returns no data.
                if (intent == null && cameraImageUri != null) {
                    try {
                        File file;
                        if("file".equals(cameraImageUri.getScheme())){
                            file = new File(cameraImageUri.getPath());
                        }else{
                            // Non-file URIs, such as FileProvider content URIs, are resolved by
                            // treating their path as relative to external storage.
                            file = new File(Environment.getExternalStorageDirectory(),cameraImageUri.getPath());
                        }
                        String imagePath = file.getAbsolutePath();
                        int screenWidth = ScreenUtils.getScreenWidth();
                        int screenHeight = ScreenUtils.getScreenHeight();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode pass reads only the image dimensions, without
                        // allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        int bmpHeight = options.outHeight;
                        int bmpWidth = options.outWidth;

                        options.inSampleSize = 1;
                        if (bmpHeight > screenHeight || bmpWidth > screenWidth) {
                            // The sample size is the smaller of the height and width ratios,
                            // floored and at least 1. For example, a 3000x4000 photo on a
                            // 1080x1920 screen gives min(4000/1920, 3000/1080) = 2.08, so 2, and
                            // the image decodes at 1500x2000.
                            options.inSampleSize = Math.max(1, (int) Math.min((float) bmpHeight / (float) screenHeight, (float) bmpWidth / (float) screenWidth));
                        }
                        options.inJustDecodeBounds = false;
                        Bitmap mCurrentPhoto = BitmapFactory.decodeFile(imagePath, options);
                        // The downsampled bitmap overwrites the original file as JPEG at quality
                        // 70; if any step fails, the error is logged and the file is uploaded
                        // unchanged.
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            mCurrentPhoto.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Opening the URI for reading checks that the file can be reached; if not,
                        // the page gets null and the request ends here.
                        ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(cameraImageUri, "r");
                        if (pfd != null) {
                            pfd.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                        cameraImageUri = null;
                        return;
                    }
                    try {
                        // The callback is first given a single Uri; if that throws, it is called
                        // again with a one-element array.
                        uploadCallback.onReceiveValue(cameraImageUri);
                    } catch (Exception e) {
                        uploadCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    }

                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = null;
                    Uri[] results = null;

                    // Below API 16 no URI is read, so results stays null.
                    if (Build.VERSION.SDK_INT >= 16) {
                        clipData = intent.getClipData();

                        if (clipData != null) {
                            // Multiple selections arrive in ClipData; a single pick falls back to
                            // the data string.
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        } else {
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }
                    // results is null when nothing was picked.
                    uploadCallback.onReceiveValue(results);
                }

            } catch (Exception e) {
                // Any error, for example a null intent with no camera URI, ends the request with
                // null.
                e.printStackTrace();
                uploadCallback.onReceiveValue(null);
            }
        }

        // Cleared on every path that reaches here, so a later result with no new request is
        // ignored.
        uploadCallback = null;
        cameraImageUri = null;

    }
   
    
    /**
     * acceptType must not be null because it is trimmed; params is read only on Lollipop and
     * later. If permission is denied, the callback receives null.
     */
    public static void openFileChooser(final Activity activity, final IValueCallback<?> callback,
                                       final String acceptType, final IWebChromeClient.FileChooserParams params) {
        PermissionHelper.requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // An earlier request that never got a result is answered with null before it is
                // replaced.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = (IValueCallback<Object>) callback;
                String type = acceptType;
                final List<Intent> intents = new ArrayList<Intent>();

                if (TextUtils.isEmpty(type.trim())) {
                    type = "*/*";
                }
                if (type.equals("*/*") || type.contains("image")) {
                    // take a picture
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    File imagePath = new File(FileUtils.getCacheDir(), "upload-photos");
                    if (!imagePath.exists()) {
                        imagePath.mkdirs();
                    }
                    // The file name is the current time in milliseconds, placed in an
                    // upload-photos folder under the cache directory.
                    File file = new File(imagePath, System.currentTimeMillis() + ".jpg");
                    // Android 7.0+ needs a content URI from the FileProvider
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // FileProvider.getUriForFile requires an authority declared for the app;
                        // here it is the package name plus ".provider".
                        cameraImageUri = FileProvider.getUriForFile(BrowserApp.getAppContext(), BrowserApp.getAppContext().getPackageName() + ".provider", file);
                    } else {
                        cameraImageUri = Uri.fromFile(file);
                    }
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    // These flags let the camera app write to and read the output URI.
                    captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intents.add(captureIntent);
                }
                if (type.equals("*/*") || type.contains("video")) {
                    // to camera
                    intents.add(createVideoCaptureIntent());
                }
                if (type.equals("*/*") || type.contains("audio")) {
                    // to record
                    intents.add(createAudioCaptureIntent());
                }

                Intent chooser = createChooserIntent(activity, intents.toArray(new Intent[intents.size()]));
                boolean multiValue = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Mode 1 turns on multiple selection in the content picker.
                    if (params.getMode() == 1) {
                        multiValue = true;
                    }
                }

                chooser.putExtra(Intent.EXTRA_INTENT,
                        createContentIntent(TextUtils.isEmpty(type) ? "*/*" : type, multiValue));
                // The selected result must reach onActivityResult above, which relies on the
                // static state rather than on request code 100.
                activity.startActivityForResult(chooser, 100);
            }

            @Override
            public void onDenied() {
                callback.onReceiveValue(null);
            }
        });
    }
    
    public static Intent createAudioCaptureIntent() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return intent;   
    }
    
    
}
