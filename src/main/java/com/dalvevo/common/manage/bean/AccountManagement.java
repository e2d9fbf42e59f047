/*
 * Groups the account-deletion bean: DeleteAccountBean holds an order number and a type string, set
 * only through its setters.
 */
package com.dalvevo.common.manage.bean;

public class AccountManagement {

    public static class DeleteAccountBean {
        private int order;
        private String deleteAccountType;

        public void setOrder(int order) {
            this.order = order;
        }

        public void setDeleteAccountType(String deleteAccountType) {
            this.deleteAccountType = deleteAccountType;
        }
    }
}
