/*
 * Describes a local push and is assembled through the nested fluent builder, whose setters write
 * straight into one instance and return the builder for chaining. Only key, title, body and wait
 * time have getters; server code, user id and role id are stored but have no getter in this class.
 */
package com.talnora.sdk.entrance.entity;

/** A local push: shown waitTime seconds after it is scheduled; key names it for cancelling. */
public class EfunPushEntity {
    private String key;
    private String title;
    private String body;
    private String serverCode;
    private String userId;
    private String roleId;
    /**
     * Stays 0 when setWaitTime is never called, just as unset string fields stay null.
     */
    private long waitTime;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public static class BuildPushScheduleLocal {
        /**
         * build returns this same instance every time, so setters called after build change the
         * entity already handed out.
         */
        private final EfunPushEntity entity = new EfunPushEntity();

        public BuildPushScheduleLocal setKey(String key) {
            entity.key = key;
            return this;
        }

        public BuildPushScheduleLocal setTitle(String title) {
            entity.title = title;
            return this;
        }

        public BuildPushScheduleLocal setBody(String body) {
            entity.body = body;
            return this;
        }

        public BuildPushScheduleLocal setServerCode(String serverCode) {
            entity.serverCode = serverCode;
            return this;
        }

        public BuildPushScheduleLocal setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public BuildPushScheduleLocal setRoleId(String roleId) {
            entity.roleId = roleId;
            return this;
        }

        public BuildPushScheduleLocal setWaitTime(long waitTime) {
            entity.waitTime = waitTime;
            return this;
        }

        public EfunPushEntity build() {
            return entity;
        }
    }
}
