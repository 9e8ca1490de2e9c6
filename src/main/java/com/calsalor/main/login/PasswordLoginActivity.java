/*
 * Handles phone-and-password sign-in. It checks the two fields on the UI thread, sends them to the
 * login endpoint on a worker thread, and passes the result map back to the UI thread through
 * loginhandler via the shared loginMap field. On success it stores the id, phone and token, caches
 * the User, tries to load a cached head image, and announces the login with a "loginSuccess"
 * broadcast before closing. When the launching intent's "login_type" extra is "unlogin",
 * navigation changes: forget-password forwards that value, and a successful login replaces
 * MyUnLoginActivity with MyActivity.
 */
package com.calsalor.main.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.my.MyActivity;
import com.calsalor.main.my.MyUnLoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.ui.ClearableEditTextWithIcon;
import com.calsalor.util.SaveUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PasswordLoginActivity extends TActivityWhite implements View.OnClickListener{

    private ClearableEditTextWithIcon edit_login_account;
    private ClearableEditTextWithIcon edit_login_password;
    private ImageView display_password;
    private ImageView hide_password;
    private View back;
    private Button done;
    private TextView forget_password;

    NimApplication application = null;
    /**
     * The launching intent is kept so its "login_type" extra can be read again, both when
     * forget-password is tapped and after a successful login.
     */
    private Intent intent;
    private User user;
    /**
     * Written by the login worker thread and read by loginhandler once the message arrives. A null
     * value means the request threw, so the handler shows the generic failure toast.
     */
    private Map<String,Object> loginMap=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_login_activity);
        application = (NimApplication) getApplicationContext();
        intent = getIntent();
        //加载控件
        init();
    }

    /**
     * 加载界面控件
     */
    private void init(){
        edit_login_account = (ClearableEditTextWithIcon)findViewById(R.id.edit_login_account);
        edit_login_password = (ClearableEditTextWithIcon)findViewById(R.id.edit_login_password);
        edit_login_account.setIconResource(R.mipmap.user_account_icon);
        edit_login_password.setIconResource(R.mipmap.user_pwd_lock_icon);

        display_password = (ImageView)findViewById(R.id.display_password);
        hide_password = (ImageView)findViewById(R.id.hide_password);
        display_password.setOnClickListener(this);
        hide_password.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        done = (Button)findViewById(R.id.done);
        done.setOnClickListener(this);

        forget_password = (TextView)findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);

        // Both fields pass the inverse of their current focus state to manageClearButton on every
        // focus change.
        edit_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edit_login_password.manageClearButton(!hasFocus);
            }
        });
        edit_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edit_login_account.manageClearButton(!hasFocus);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done:
                login();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.hide_password:
                // Tapping the hide icon reveals the password: the plain-text transformation is
                // applied, the two icons swap visibility, and the lock image is replaced, so only
                // one of the two icons is visible at a time.
                edit_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hide_password.setVisibility(View.INVISIBLE);
                display_password.setVisibility(View.VISIBLE);
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                Selection.setSelection(edit_login_password.getText(), edit_login_password
                        .length());
                edit_login_password.setIconResource(R.mipmap.user_pwd_icon);
                break;
            case R.id.display_password:
                // This reverses the hide_password case: masking is restored, and the icons and the
                // lock image go back to their starting state.
                edit_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                Selection.setSelection(edit_login_password.getText(), edit_login_password
                        .length());
                display_password.setVisibility(View.INVISIBLE);
                hide_password.setVisibility(View.VISIBLE);
                edit_login_password.setIconResource(R.mipmap.user_pwd_lock_icon);
                break;
            case R.id.forget_password:
                Intent i = new Intent(PasswordLoginActivity.this,ForgetPasswordActivity.class);
                // Only the exact value "unlogin" is forwarded to the forget-password screen; any
                // other or absent value is not passed on. This screen finishes after starting it.
                if(intent.getStringExtra("login_type")!=null&&intent.getStringExtra("login_type").equals("unlogin")) {
                    i.putExtra("login_type", "unlogin");
                }
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }
    private void login(){
        // Both fields must be non-empty after trimming before the phone check runs. Otherwise only
        // one prompt is shown, and the account prompt wins when both are blank.
        if(edit_login_account.getText().toString().trim().length()>0&&edit_login_password.getText().toString().trim().length()>0){
            // matches() tests the whole trimmed string, which must be exactly 11 digits starting
            // with 1. So "13800000000" passes, while "1380000000" (10 digits) or "23800000000" is
            // rejected with a toast.
            if(!edit_login_account.getText().toString().trim().matches("[1]\\d{10}")) {
                Toast.makeText(getApplicationContext(),"手机号码不合法",Toast.LENGTH_LONG).show();
            }else{
                // The request runs off the UI thread. The worker only fills loginMap and posts an
                // empty message, leaving all UI work to loginhandler.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            List<BasicNameValuePair> list = UtilList.initList();
                            list.add(new BasicNameValuePair("password", edit_login_password.getText().toString().trim()));
                            list.add(new BasicNameValuePair("phone", edit_login_account.getText().toString().trim()));
                            loginMap = ServerMain.login(getResources().getString(R.string.path) + getResources().getString(R.string.loginByPassword), list);
                            loginhandler.sendMessage(new Message());
                        }catch (Exception e){
                            e.printStackTrace();
                            // Clearing loginMap on any exception makes the handler show the
                            // generic failure toast instead of a result left over from an earlier
                            // attempt.
                            loginMap = null;
                            loginhandler.sendMessage(new Message());
                        }
                    }
                }).start();

            }
        }else{
            if(edit_login_account.getText().toString().trim().length()<=0) {
                Toast.makeText(getApplicationContext(),"请填写账号哦~",Toast.LENGTH_LONG).show();
            }else{
                if (edit_login_password.getText().toString().trim().length()<=0) {
                    Toast.makeText(getApplicationContext(),"请填写密码哦~",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * This handler is created while the activity is built on the main thread, so handleMessage
     * runs there and may touch views. A result is accepted only when status is "200" and the map
     * holds a non-null "user"; any other status shows the server's "msg" text.
     */
    Handler loginhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loginMap==null){
                Toast.makeText(getApplicationContext(), "操作失败",Toast.LENGTH_LONG).show();
            }else{
                if(loginMap.get("status").toString().equals("200")){
                    user = (User) loginMap.get("user");
                    if(user == null){
                        Toast.makeText(getApplicationContext(), "操作失败",Toast.LENGTH_LONG).show();
                    }else{
                        // saveLoginInfo must run before the head-image lookup below, because that
                        // file name is built from Preferences.getUserId(), which this call has
                        // just set.
                        saveLoginInfo(user.getId(),user.getPhone(),loginMap.get("token").toString());
                        Preferences.saveUsedPhone(user.getPhone());
                        application.setUser(user);
                        SaveUser.saveUser(user,PasswordLoginActivity.this);
                        Bitmap b= null;
                        File file=null;
                        try {
                            // The cached head image is named after the stored user id, with
                            // "headimg.jpg" used when the id is null or empty. For id "42" the
                            // file is "42.jpg" in the cacheupload_headImg directory.
                            file = new File(StorageUtils.getOwnCacheDirectory(PasswordLoginActivity.this, getPackageName() + "/cacheupload_headImg"), Preferences.getUserId() == null ? "headimg.jpg" : Preferences.getUserId().length()<=0?"headimg.jpg":Preferences.getUserId() + ".jpg");
                            FileInputStream in = new FileInputStream(file.getPath());
                            b = BitmapFactory.decodeStream(in);
                            in.close();
                            application.setHeadimg(b);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // When entered from the not-logged-in screen, that screen is closed
                        // through its static instance, if one exists, and MyActivity is opened in
                        // its place.
                        if (intent.getStringExtra("login_type") != null && intent.getStringExtra("login_type").equals("unlogin")) {
                            if (MyUnLoginActivity.instance != null) {
                                MyUnLoginActivity.instance.finish();
                            }
                            startActivity(new Intent(PasswordLoginActivity.this, MyActivity.class));
                        }
                        // This local intent shadows the field, so the login_type check has to stay
                        // above it.
                        Intent intent = new Intent();
                        intent.setAction("loginSuccess");
                        sendBroadcast(intent);
                        finish();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), loginMap.get("msg").toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * 存储登陆信息
     * @param id
     * @param phone
     * @param token
     */
    private void saveLoginInfo(String id,String phone,String token) {
        // 保存用户账号信息
        Preferences.saveUserId(id);
        Preferences.saveUserPhone(phone);
        Preferences.saveToken(token);
        // DemoCache receives the same phone and user id that were written to Preferences, with the
        // id used as the account.
        DemoCache.setMobile(phone);
        DemoCache.setAccount(id);
    }
}
