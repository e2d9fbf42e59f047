package com.dalvevo.common.manage.bean;

import java.util.List;

/**
 * The platform's login configuration (the "login" part of its config): the login buttons and the
 * activation switches.
 */
public class Login {
    private List<LogintypeBean> logintype;
    /** Whether a device must enter an activation code before it can log in. */
    private boolean activation;
    /** "true", "false" or "close": how the activation screen's receive button behaves. */
    private String getActivationSwitch;
    private String activationSwitchTips;

    public List<LogintypeBean> getLogintype() {
        return logintype;
    }

    public boolean isActivation() {
        return activation;
    }

    public String getGetActivationSwitch() {
        return getActivationSwitch;
    }

    public String getActivationSwitchTips() {
        return activationSwitchTips;
    }

    public static class LogintypeBean {
        private String logintype;
        /** "character" or "icon". */
        private String type;
        /** The app version this entry is hidden in. */
        private String version;
        private int order;

        public String getLogintype() {
            return logintype;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public int getOrder() {
            return order;
        }
    }
}
