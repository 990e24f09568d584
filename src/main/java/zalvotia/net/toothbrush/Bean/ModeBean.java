/*
 * Carries the toothbrush's supported gears as two lists, first-level and second-level custom; both
 * are null until set, and the setters store the given lists rather than copies.
 */
package zalvotia.net.toothbrush.Bean;

import java.util.List;

/**
 * 牙刷支持的档位:一级档位,二级(自定义)档位
 */
public class ModeBean {
    private List<Integer> oneMode;
    private List<Integer> twoMode;

    public List<Integer> getOneMode() {
        return oneMode;
    }

    public void setOneMode(List<Integer> oneMode) {
        this.oneMode = oneMode;
    }

    public List<Integer> getTwoMode() {
        return twoMode;
    }

    public void setTwoMode(List<Integer> twoMode) {
        this.twoMode = twoMode;
    }
}
