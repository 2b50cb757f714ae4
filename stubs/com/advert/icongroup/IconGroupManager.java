/* Stand-in for the com.advert ad SDK: there is no ad server here, so nothing ever loads. */
package com.advert.icongroup;

import java.util.List;

/** Holds the icon slots; with no ad info loaded, inflate leaves them empty. */
public class IconGroupManager {
    public void addIconGroup(IconViewGroup group) {
    }

    public void loadAdInfo(List<Object> adInfoList) {
    }

    public void inflate() {
    }
}
