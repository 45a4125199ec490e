/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

public enum MEDIA_STOP_REASON { MEDIA_CLOSE }
