/*
 * Shows the finished-review layout and sets its screen title through BaseActivity's
 * setCommonTitle, after the base onCreate has run.
 */
package com.gallevia.cloudplatform.comment;

import android.os.Bundle;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;

public class FinishCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_comment);
        setCommonTitle("评价完成");
    }
}
