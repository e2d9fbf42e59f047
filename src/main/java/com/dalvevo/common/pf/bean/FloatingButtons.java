package com.dalvevo.common.pf.bean;

import java.util.List;

/** Answer of the floatButton call: the floating ball's buttons (code "1" when accepted). */
public class FloatingButtons {
    private String code;
    private List<ButtonsBean> buttons;

    public String getCode() {
        return code;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public static class ButtonsBean {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
