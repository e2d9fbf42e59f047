package com.dalvevo.common.pf;

import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.pf.bean.FloatingButtons;
import com.dalvevo.common.pf.bean.MemberInfo;

/**
 * Callbacks of PlatformHelper's calls. onSuccess gets the parsed answer whatever its code (the caller checks
 * it); onFail gets the error of a failed request or an answer that is not JSON.
 */
public interface PlatformCallback {

    interface CdkgCallback {
        void onSuccess(CdkgBean cdkgBean);

        void onFail(String errorMessage);
    }

    /** createTime is the one passed to the call, so the caller can drop answers of an older start. */
    interface FloatingButtonCallback {
        void onSuccess(FloatingButtons floatingButtons, long createTime);

        void onFail(String errorMessage);
    }

    interface MemberInfoCallback {
        void onSuccess(MemberInfo memberInfo, long createTime);

        void onFail(String errorMessage);
    }
}
