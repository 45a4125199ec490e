/*
 * Displays images in ImageViews through the shared Universal Image Loader instance. The
 * constructor builds one set of display options that uses a single resource for the loading,
 * empty-URI and failure states, with memory and disk caching and EXIF orientation handling.
 * showImage, ShowHttpImage and displayFromSDCard reuse those options. showCircleImage builds new
 * options on each call and adds a circular displayer. As the library requires, ImageLoader must be
 * initialised with a configuration before any display call.
 */
package com.gallevia.cloudplatform.common.imageloder;

import android.widget.ImageView;

import com.gallevia.cloudplatform.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageUtility {
    private final ImageLoader imageLoader;
    private final DisplayImageOptions defaultOptions;

    /**
     *
     * @param error_res  显示图片加载中	设置图片默认图
     */
    public ImageUtility(int error_res) {
        // getInstance returns the process-wide singleton, so every ImageUtility shares one loader
        // and its caches.
        this.imageLoader = ImageLoader.getInstance();
        // Options are built once here and reused unchanged for every display call on this
        // instance.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(error_res)
                .showImageForEmptyUri(error_res)
                .showImageOnFail(error_res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(0)
                .build();
    }

    public void showImage(String imgurl, ImageView imageView) {
        // A null URL still goes to the loader, which cancels any pending load and shows the empty-URI image.
        if (imgurl == null) {
            imageLoader.displayImage(null, imageView, defaultOptions);
            return;
        }
        try {
            imageLoader.displayImage(imgurl, imageView, defaultOptions);
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //显示圆形图片
    public void showCircleImage(String imgurl, ImageView imageView, int error_res) {
        try {
            // A fresh options object is built on every call. Unlike showImage, exceptions other
            // than out-of-memory are dropped without printing.
            imageLoader.displayImage(imgurl, imageView, new DisplayImageOptions.Builder()
                    .showStubImage(error_res) // 设置图片加载期间显示的图片
                    .showImageForEmptyUri(error_res) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(error_res) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new CircleBitmapDisplayer())//圆形显示
                    .build());         // 创建配置过的DisplayImageOption对象
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
        }
    }

    public void showImage(ImageView ivPhoto) {

    }

    public void ShowHttpImage(ImageView ivPhoto, String urlPath, ImageLoadingListener loadListener) {
        // This call has no try/catch, so any exception reaches the caller; the listener receives
        // the loader's progress callbacks.
        imageLoader.displayImage(urlPath, ivPhoto, defaultOptions, loadListener);
    }
    //从本地加载SD卡图片
    public void displayFromSDCard(String filePath , ImageView imageView){
        String imageUri = "file://" + filePath;
        // load image from SDCard
        imageLoader.displayImage(imageUri, imageView, defaultOptions);
    }
}
