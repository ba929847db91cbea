/*
 * Changes the account password: the form checks that the old password, the new password and its
 * repeat are filled and that the two new entries match, then a background UpdatePwdThread sends
 * the change through ObjectList.setPassword. The thread and the UI meet through the handler and
 * the shared reason field: code 0 opens a progress dialog, 1 reports a refused change, and 2
 * reports success, stores the new password under "oldpwd" in the "user" preferences and closes the
 * screen.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 
 * @ClassName UpdatePasswordActivity
 * @Description 修改密码
 */
public class UpdatePasswordActivity extends MGBaseActivity implements View.OnClickListener
{
    private ImageView iv_return;
    private EditText et_oldpwd;
    private EditText et_fristpwd;
    private EditText et_secondpwd;
    private Button btn_cansel;
    private Button btn_next;
    private Animation shakeAnim;
    public static UpdatePasswordActivity mContext;
    UpdatePwdThread updatePwdThread;
    private SetTixingThread setTixingThread;
    /**
     * Written by UpdatePwdThread just before it sends code 1 or 2, and shown by the handler as the
     * toast text.
     */
    String reason = "";
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * and handleMessage runs there rather than on UpdatePwdThread.
     */
    private Handler handler = new Handler()
    {
        // Kept in the handler so code 1 or 2 can dismiss the dialog that code 0 opened; the null
        // checks cover a result arriving with no dialog.
        ProgressDialog progressDialog;

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // The dialog can be cancelled by Back but not by touching outside it.
                    progressDialog = ProgressDialog.show(UpdatePasswordActivity.this, "", "正在修改密码...", true, true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    break;
                case 1:
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(UpdatePasswordActivity.this, reason, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                	if (progressDialog != null)
	                {
	                    progressDialog.dismiss();
	                }
                	// Reads et_secondpwd again, which at submit time equalled the first new entry,
                	// and overwrites the stored "oldpwd" before finishing.
                	SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor zeditor = sp.edit();
					zeditor.putString("oldpwd", et_secondpwd.getText().toString());
					zeditor.commit();
					Toast.makeText(UpdatePasswordActivity.this, reason, Toast.LENGTH_SHORT).show();
                    UpdatePasswordActivity.this.finish();
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassword_activity);
        mContext = this;
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        findViewId();
        setEvents();
    }
    
    private void findViewId()
    {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_fristpwd = (EditText) findViewById(R.id.et_fristpwd);
        et_secondpwd = (EditText) findViewById(R.id.et_secondpwd);
        btn_cansel = (Button) findViewById(R.id.btn_cansel);
        btn_next = (Button) findViewById(R.id.btn_next);
    }
    
    private void setEvents()
    {
        iv_return.setOnClickListener(this);
        btn_cansel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_cansel:
                finish();
                break;
            case R.id.btn_next:
                // Checks run in order and stop at the first failure: empty old, empty new, empty
                // repeat, then mismatch; each shakes the offending field and moves focus to it.
                if (et_oldpwd.getText().toString().equals(""))
                {
                    et_oldpwd.startAnimation(shakeAnim);
                    et_oldpwd.setFocusableInTouchMode(true);
                    et_oldpwd.requestFocus();
                    et_oldpwd.requestFocusFromTouch();
                    Toast.makeText(UpdatePasswordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                } else if(et_fristpwd.getText().toString().equals(""))
                {
                    et_fristpwd.startAnimation(shakeAnim);
                    et_fristpwd.setFocusableInTouchMode(true);
                    et_fristpwd.requestFocus();
                    et_fristpwd.requestFocusFromTouch();
                    Toast.makeText(UpdatePasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(et_secondpwd.getText().toString().equals(""))
                {
                    et_secondpwd.startAnimation(shakeAnim);
                    et_secondpwd.setFocusableInTouchMode(true);
                    et_secondpwd.requestFocus();
                    et_secondpwd.requestFocusFromTouch();
                    Toast.makeText(UpdatePasswordActivity.this, "请再一次输入密码", Toast.LENGTH_SHORT).show();
                }else if(!(et_secondpwd.getText().toString().equals(et_fristpwd.getText().toString())))
                {
                    // On a mismatch both new-password fields shake but focus goes to the first, so
                    // "abc" and "abd" are rejected here.
                    et_fristpwd.startAnimation(shakeAnim);
                    et_secondpwd.startAnimation(shakeAnim);
                    et_fristpwd.setFocusableInTouchMode(true);
                    et_fristpwd.requestFocus();
                    et_fristpwd.requestFocusFromTouch();
                    Toast.makeText(UpdatePasswordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else
                {
                    // Reached only when all four checks pass; each valid tap starts a new thread.
                    updatePwdThread = new UpdatePwdThread();
                    updatePwdThread.start();
                }
                break;
            case R.id.tv_xieyitiaok:
            	Intent uintent = new Intent(UpdatePasswordActivity.this,
						UserRemarkActivity.class);
				startActivity(uintent);
				break;	
            default:
                break;
        }
    }
    
    private class UpdatePwdThread extends Thread
    {
        public void run()
        {
            // Code 0 is posted before the call so the progress dialog is up while setPassword runs
            // on this thread.
            handler.sendEmptyMessage(0);
            // The repeat field is sent as the new password; after the checks above it equals the
            // first entry.
            final Bundle bundle = ObjectList.setPassword(LoadingActivity.getObjectID(), et_oldpwd.getText().toString(), et_secondpwd.getText().toString());
            // A "Result" of "0" means the change was refused and the screen stays open; any other
            // value is treated as success.
            if (bundle.getString("Result").equals("0"))
            {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(1);
            } else
            {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(2);
            }
        }
    }
    
    private class SetTixingThread extends Thread
    {
        public void run()
        {
        	// Passes the current object ID and "0" to ObjectList.setNOTixing.
        	ObjectList.setNOTixing(LoadingActivity.getObjectID(), "0");
        }
    }

}
