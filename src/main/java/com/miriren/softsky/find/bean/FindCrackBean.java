package com.miriren.softsky.find.bean;

import com.miriren.softsky.game.bean.ImageBean;
import java.util.List;

/**
 * The cracked-games banner of the find tab: one to three pictures.
 */
public class FindCrackBean {
    private List<ImageBean> pic;

    public List<ImageBean> getPic() {
        return pic;
    }

    public void setPic(List<ImageBean> pic) {
        this.pic = pic;
    }
}
