/*
 * Carries the inputs for one binding request: the step to run, the user and role it concerns, the
 * phone number, the verification code, and the callback for the result. No field can be assigned
 * from outside the class except through the nested Builder.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunBindResultCallback;

public class EfunBindEntity {
    /**
     * The three binding steps a request can ask for. No field is checked against the chosen step
     * here, so any combination of fields can be built.
     */
    public enum EfunBindingType {
        CHECK_ACCOUNT_BINDING_STATE, GET_VERIFY_CODE, BIND_PHONE
    }

    private EfunBindingType bindType;
    private String userId;
    private String roleId;
    private String serverCode;
    private String phone;
    private String verifyCode;
    private EfunBindResultCallback callback;

    public EfunBindingType getBindType() {
        return bindType;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public EfunBindResultCallback getCallback() {
        return callback;
    }

    public static class Builder {
        /**
         * The builder writes straight into one instance. Each call to build() returns that same
         * object, and setters called after build() still change it.
         */
        private final EfunBindEntity entity = new EfunBindEntity();

        public Builder bindType(EfunBindingType bindType) {
            entity.bindType = bindType;
            return this;
        }

        public Builder userId(String userId) {
            entity.userId = userId;
            return this;
        }

        /**
         * Role id and server code are set together, and calling this again overwrites both.
         */
        public Builder roleInfo(String roleId, String serverCode) {
            entity.roleId = roleId;
            entity.serverCode = serverCode;
            return this;
        }

        public Builder phone(String phone) {
            entity.phone = phone;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            entity.verifyCode = verifyCode;
            return this;
        }

        public Builder bindCallback(EfunBindResultCallback callback) {
            entity.callback = callback;
            return this;
        }

        /**
         * Nothing is validated, so any field that was never set stays null.
         */
        public EfunBindEntity build() {
            return entity;
        }
    }
}
