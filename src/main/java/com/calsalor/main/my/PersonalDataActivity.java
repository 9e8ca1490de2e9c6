/*
 * Profile screen that shows the current user's avatar, name and phone, taken from the application
 * object. Tapping the avatar opens an image picker. onActivityResult decodes the chosen image,
 * saves it as a JPEG in the per-user cache file, stores the bitmap in the application and
 * broadcasts the change. The name and phone rows open edit screens and close this one. The back
 * control and the hardware back key both start MyActivity explicitly instead of returning through
 * the back stack.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 个人资料：头像、昵称、手机号
 */
public class PersonalDataActivity extends TActivityWhite implements View.OnClickListener {
    /**
     * Request code for the picker; onActivityResult ignores results carrying any other code.
     */
    private static final int PICK_HEAD_IMG = 1;
    private NimApplication application;
    private ImageView personal_head_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data);
        application = (NimApplication) getApplicationContext();
        User user = application.getCurrentUser();
        personal_head_img = (ImageView) findViewById(R.id.personal_head_img);
        // The bitmap cached in the application; when it is null the layout's default image stays.
        if (application.getHeadimg() != null) {
            personal_head_img.setImageBitmap(application.getHeadimg());
        }
        ((TextView) findViewById(R.id.personal_name)).setText(user.getUsername());
        ((TextView) findViewById(R.id.personal_mobile)).setText(TextUtils.isEmpty(user.getPhone()) ? "未绑定" : user.getPhone());
        findViewById(R.id.personal_back).setOnClickListener(this);
        findViewById(R.id.personal_head_view).setOnClickListener(this);
        findViewById(R.id.personal_name_view).setOnClickListener(this);
        findViewById(R.id.personal_mobile_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_back:
                back();
                break;
            case R.id.personal_head_view:// 从相册选择头像
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_HEAD_IMG);
                break;
            case R.id.personal_name_view:
                startActivity(new Intent(this, ModifyNameActivity.class));
                // This screen finishes, so it is not left under the edit screen.
                finish();
                break;
            case R.id.personal_mobile_view:// 未绑定手机号则绑定，已绑定则更换
                // The choice uses the phone at tap time: none bound opens binding, otherwise the
                // change-binding screen opens.
                startActivity(new Intent(this, TextUtils.isEmpty(application.getCurrentUser().getPhone())
                        ? BindMobileActivity.class : ChangeBindMobileActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no data.
        if (requestCode != PICK_HEAD_IMG || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for a stream it cannot decode. The compress call below
            // then throws, and the catch shows the failure toast.
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            // 保存到“我的”页面读取头像的位置
            File file = new File(StorageUtils.getOwnCacheDirectory(this, getPackageName() + "/cacheupload_headImg"),
                    TextUtils.isEmpty(Preferences.getUserId()) ? "headimg.jpg" : Preferences.getUserId() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 90 whatever the picked format was; the file is
            // overwritten on each change.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The application's copy is updated, so screens that read getHeadimg see the new
            // avatar without decoding the file.
            application.setHeadimg(b);
            personal_head_img.setImageBitmap(b);
            // Announces the new avatar with the action "modifyHeadImg_success" for any registered
            // receiver.
            sendBroadcast(new Intent("modifyHeadImg_success"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "头像修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void back() {
        startActivity(new Intent(this, MyActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key-down, so holding the key does not start MyActivity
        // repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
