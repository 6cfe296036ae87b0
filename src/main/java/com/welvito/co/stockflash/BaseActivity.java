/*
 * Base activity that holds shared integer codes (layout modes, request codes, permission request
 * codes, image kinds) and the current upload image kind, and starts the crop screen. A subclass
 * sets the kind with setUPLOAD_IMAGE_TYPE and then calls launchCropImageActivity, which starts
 * CustomCropActivity for a result. The result then returns through onActivityResult under request
 * code WAIT_FOR_CROP_IMAGE_ACTIVITY.
 */
package com.welvito.co.stockflash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.welvito.co.stockflash.ToolUtil.CustomCropActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Public disclaimer kinds, readable from outside this class hierarchy.
     */
    public static final int DISCLAIMER_FOR_TIP = 0;
    public static final int DISCLAIMER_FOR_STOCK = 1;
    protected static final int OTHER_USER_PROFILE_SET = 6;
    protected static final int PERSONAL_PAGE_SET = 2;
    protected static final int STOCK_DETAIL_SET = 3;
    protected static final int PERSONAL_PROFILE_EDIT_DETAIL_SET = 5;
    protected static final int WAIT_FOR_CROP_IMAGE_ACTIVITY = 1013;
    protected static final int PERSONAL_PROFILE_SET = 4;
    protected static final int POST_IMAGE_PREVIEW_TOOL_BAR_SET = 7;
    protected static final int POST_CREATION_SET = 8;
    protected static final int MY_GIFT_SET = 10;
    protected static final int TIP_POST_DETAIL_SET = 9;

    public static final int PROFILE_IMAGE = 1;
    public static final int PROFILE_BACKGROUND_IMAGE = 2;
    protected static final int HANDLE_IMAGE_CROPPED_RESULT = 9999;
    protected static final int SAVE_CROP_IMAGE_RESULT_SUCCESS = 1007;
    protected static final int HANDLE_IMAGE_CROPPED_RESULT_UPLOADED_TO_SERVER = 100000;
    protected static final int SHOW_TITLE_AND_BACK_BUTTON_ONLY = -1;
    //media values
    protected static final int MEDIA_FOR_POST = 0;
    protected static final int MEDIA_FOR_COMMENT  = 1;
    protected static final int SEARCHING_NOW = 0;
    protected static final int SEARCH_BAR_LAYOUT_WITH_L_BUTTON = 0;
    protected static final int SEARCH_BAR_LAYOUT_WITH_R_BUTTON = 1; // searchbar's right button
    protected static final int SEARCH_BAR_LAYOUT_WITH_L_R_BUTTON = 2; // searchbar's left and right button
    protected static final int SEARCH_BAR_LAYOUT_WITHOUT_BUTTON = 131415; // for activities without any buttons in searchbar
    protected static final int SEARCH_BAR_WITH_R_BUTTON = 1;

    /**
     * Gallery picker request codes that tell apart which screen opened the picker (post creation
     * or the comment widget) when the result returns.
     */
    protected static final int REQUEST_CODE_GALLERY_PICKER_FROM_POST_CREATION = 23;
    protected static final int REQUEST_CODE_GALLERY_PICKER_FROM_COMMENT_WIDGET = 29;


    /**
     * Permission request codes that tell apart which permission set was asked for when the
     * permission result comes back.
     */
    protected static final int PERMISSION_REQUEST_CODE_READ_EX_AND_CAMERA = 10001;
    protected static final int PERMISSION_REQUEST_CODE_CAMERA = 10002;
    protected static final int PERMISSION_REQUEST_CODE_READ_EX = 10003;

    /**
     * Starts at -1 and keeps that value until a subclass sets it; launchCropImageActivity reads it
     * when the intent is built, so it must be set before that call.
     */
    protected int UPLOAD_IMAGE_TYPE = -1;

    public int getUPLOAD_IMAGE_TYPE() {
        return UPLOAD_IMAGE_TYPE;
    }

    public void setUPLOAD_IMAGE_TYPE(int UPLOAD_IMAGE_TYPE) {
        this.UPLOAD_IMAGE_TYPE = UPLOAD_IMAGE_TYPE;
    }

    protected Uri mCropImageUri;

    /**
     * The URI and upload kind go in as intent extras under the keys "IMAGE_URI" and "UPLOAD_TYPE",
     * and the receiving activity has to read those same keys.
     */
    protected void launchCropImageActivity(Context context, Uri fileUri) {
        Intent intent = new Intent(context, CustomCropActivity.class);
        intent.putExtra("IMAGE_URI", fileUri);
        intent.putExtra("UPLOAD_TYPE", getUPLOAD_IMAGE_TYPE());
        // Request code 1013 lets the caller's onActivityResult tell the crop result apart from the
        // gallery (23, 29) and permission (10001 to 10003) codes.
        startActivityForResult(intent, WAIT_FOR_CROP_IMAGE_ACTIVITY);
    }

}
