/*
 * Full-screen image viewer that reads "url" and "from" extras and shows a wait dialog during a
 * fixed 1.5-second background sleep. After that it loads the image with ImageUtility, with "order"
 * choosing showImage and any other value choosing displayFromSDCard. Tapping the image closes the
 * activity.
 */
package com.gallevia.cloudplatform.common.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallevia.cloudplatform.BaseActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.imageloder.ImageUtility;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgLoader;
    private Context mContext;
    private ImageUtility imageUtility;
    private String url;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        mContext = this;
        initview();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initview() {
        mImgLoader = (ImageView) findViewById(R.id.img_load);
        // The "from" extra is required, because showBigImage calls equals on it.
        url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");
        myTask();
    }

    private void initListener() {
        mImgLoader.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_load:
                finish();
                break;

        }
    }

    /**
     * The background work is only a 1500 ms sleep; the image loads afterwards on the main thread
     * in onPostExecute.
     */
    private void myTask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showWaitDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1500);

                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the image is still shown.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissWaitDialog();
                showBigImage();
            }
        }.execute();
    }
    private void showBigImage(){
    	imageUtility=new ImageUtility(0);
    	// Only the exact string "order" selects showImage; every other value passes url to
    	// displayFromSDCard.
    	if(from.equals("order")){
    		imageUtility.showImage(url,mImgLoader);
    	}else{
    		imageUtility.displayFromSDCard(url,mImgLoader);
    	}
    }
}
