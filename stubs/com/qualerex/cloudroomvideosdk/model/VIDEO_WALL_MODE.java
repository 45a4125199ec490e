/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

public enum VIDEO_WALL_MODE { VLO_WALL1_M, VLO_WALL2, VLO_1v1_M, VLO_WALL4, VLO_WALL6_M }
