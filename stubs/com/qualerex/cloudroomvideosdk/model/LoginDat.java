/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

public class LoginDat {
    public String nickName;
    public String privAcnt;
    public String authAcnt;
    public String authPswd;
}
