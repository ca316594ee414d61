package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Which entries the chat's attach menu offers (app config "inline_button_cfg"), and the extension
 * entries added after them: each with its name, the url it opens (button_val) and its icon file.
 */
public class InlineButtonCfg {
    public boolean isPhotoShow = true;
    public boolean isCameraShow = true;
    public boolean isFileShow = true;
    public boolean isRedRpmShow = true;
    public boolean isCardShow = true;
    public boolean isLocationShow = true;
    public boolean isVoteShow = true;
    public boolean isSaveShow = true;
    public ArrayList<Extend> extend;

    public static class Extend {
        public String button_name;
        public String button_val;
        public long icon_id;
        public long icon_access_hash;
        public long icon_size;
    }
}
