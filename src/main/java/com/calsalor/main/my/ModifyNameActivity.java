/*
 * Lets the user change their username. The field is prefilled with the current name, and a trimmed
 * value of 6 to 20 characters is sent to the server on a worker thread. The reply map is handled
 * on the UI thread. Status 200 updates the cached and saved user and returns to
 * PersonalDataActivity. Status 201 logs the user out and opens login, and any other status shows
 * the server's msg. Leaving through the back view or the back key also reopens
 * PersonalDataActivity before finishing.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.User;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;
import com.calsalor.util.SaveUser;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ModifyNameActivity extends TActivityWhite implements View.OnClickListener {
    private View modify_name_back;
    private EditText modify_name_content;
    private TextView modify_name_button;
    NimApplication application = null;
    /**
     * Server reply. The worker thread writes it and the handler reads it; null means no usable
     * reply.
     */
    private Map<String, Object> map = null;
    /**
     * This is taken when the user submits, so the handler saves exactly the value that was sent
     * even if the field has been edited since.
     */
    private String username;// 提交给服务器的用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name);
        application = (NimApplication) getApplicationContext();
        init();
    }

    private void init() {
        modify_name_back = findViewById(R.id.modify_name_back);
        modify_name_back.setOnClickListener(this);
        modify_name_content = (EditText) findViewById(R.id.modify_name_content);
        modify_name_content.setText(application.getCurrentUser().getUsername());
        Editable etext = modify_name_content.getText();
        // Places the cursor after the prefilled name.
        Selection.setSelection(etext, etext.length());
        modify_name_button = (TextView) findViewById(R.id.modify_name_button);
        modify_name_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_name_back:
                startActivity(new Intent(ModifyNameActivity.this, PersonalDataActivity.class));
                finish();
                break;
            case R.id.modify_name_button:
                // The length is checked after trimming, so "  abcde  " counts as 5 and is
                // rejected, while a 20-character name is accepted.
                if (modify_name_content.getText().toString().trim().length() >= 6 && modify_name_content.getText().toString().trim().length() <= 20) {
                    username = modify_name_content.getText().toString().trim();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Starts from the parameters built by UtilList.initList and adds
                                // the new username.
                                List<BasicNameValuePair> list = UtilList.initList();
                                list.add(new BasicNameValuePair("username", username));
                                map = ServerMain.modifyInfo(getResources().getString(R.string.path) + getResources().getString(R.string.modifyUsername), list);
                                handler.sendMessage(new Message());
                            } catch (Exception e) {
                                // On an exception the error is only printed and no message is
                                // posted, so the handler does not run.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(getApplicationContext(), "请规范填写用户名", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The handler is created on the main thread while the activity is constructed, so it can
     * update views and start activities. It reads map and username from the fields.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (map == null) {
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
            } else {
                // The status is compared as text after toString, so a numeric or a string 200 both
                // match.
                if (map.get("status").toString().equals("200")) {
                    User user = application.getCurrentUser();
                    user.setUsername(username);
                    // The same changed user object is put back into the application and saved
                    // locally, so other screens see the new name.
                    application.setUser(user);
                    SaveUser.saveUser(user, ModifyNameActivity.this);
                    startActivity(new Intent(ModifyNameActivity.this, PersonalDataActivity.class));
                    finish();
                }else if (map.get("status").toString().equals("201")) {
                    Toast.makeText(getApplicationContext(), "登录已过期", Toast.LENGTH_SHORT).show();
                    LoginOut.out(ModifyNameActivity.this);
                    startActivity(new Intent(ModifyNameActivity.this, LoginActivity.class));
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }


    };

    /**
     * A first press of the back key returns to PersonalDataActivity the same way the back view
     * does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(ModifyNameActivity.this, PersonalDataActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
