/*
 * Lazily created shared holder for a URI and a screen size. Its helpers scale a size from a
 * 720x1280 base to the stored size, so with Width 1080, getWidth(100) = 100*1080/720 = 150.
 */
package com.ralvotec.videoringtone;

public class AppData {

    public static final int ONREWARDED = 55;

    public static AppData instance;

    public String URI = null;
    public int Height = 1280;
    public int Width = 720;

    public static AppData getInstance(){
        if(instance == null){
            instance = new AppData();
        }
        return instance;
    }

    public int getWidth(int width){
        return (width * Width)/720;
    }

    public int getHeight(int height){
        return (height * Height)/1280;
    }
}
