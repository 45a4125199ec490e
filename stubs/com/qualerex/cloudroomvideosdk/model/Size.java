/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
