/*
 * Shows an update prompt built from Intent extras: "url" is the download page, "ver" the new
 * version code, "flag" hides the ignore checkbox, and "mustUpdate" marks a forced update. The
 * right button opens the url and ends the process. The left button can first save "ver" as the
 * ignored version. A forced update then sends the user to the home screen and kills the process,
 * while an optional one only closes the prompt. UpdateApkService reads the saved value to skip
 * later automatic prompts.
 */
package com.gallevia.cloudplatform.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;

public class UpdateActivity extends BaseActivity {
    private int ver;
    private String url;
    private Button mLeft;
    private Button mRight;
    private CheckBox checkBox;
    private boolean flag;
    private boolean mustUpdate;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        mContext = this;
        // Stops taps outside the dialog from dismissing it.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        ver = intent.getIntExtra("ver", 0);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        flag = intent.getBooleanExtra("flag", false);
        mustUpdate = intent.getBooleanExtra("mustUpdate", false);
        // UpdateApkService sets "flag" for forced and user-started checks, so "ignore this
        // version" is offered only on automatic optional prompts.
        if (flag) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be qualified because, inside the anonymous listener, an unqualified wait
                // would look only at the listener's inherited Object.wait methods and not compile.
                UpdateActivity.this.wait(view);
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update(view);
            }
        });
    }


    /**
     * Opens the url with ACTION_VIEW, and any exception, such as no app handling it, is dropped.
     * The activity then finishes and the process exits, even when url is null.
     */
    public void update(View view) {
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {

            }

        }
        finish();
        System.exit(0);

    }

    public void wait(View view) {
        if (checkBox.isChecked()) {
            save();
        }
        if (mustUpdate) {
            exit();
            finish();
        } else {
            this.finish();
        }
    }

    /**
     * When the update is forced, Back goes to the home screen and ends the process. Otherwise Back
     * keeps its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mustUpdate) {
                exit();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the version as a string, so ver 42 is saved as "42".
     */
    public void save() {
        SharedPreferencesUtil.save(mContext, "new_ignore_version", "" + ver);
    }

    /**
     * Brings up the home screen, then terminates the process.
     */
    public void exit() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        System.exit(0);
    }
}
