/*
 * Field names must stay as they are because UserInfo copies them by name; a new profile gets birth
 * set to now, sex 0 and no headPic.
 */
package com.weldazo.lorvoro.application;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * Example host: the player's profile as the game keeps it; UserInfo copies these fields by name.
 */
public class HostProfile {
    String nickName;
    int sex;
    Bitmap headPic;
    Date birth;
    String extend;

    public HostProfile(String nickName) {
        this.nickName = nickName;
        this.extend = "";
        this.birth = new Date();
    }
}
