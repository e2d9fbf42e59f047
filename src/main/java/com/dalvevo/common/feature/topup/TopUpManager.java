/*
 * Builds a query from the game code and the stored user and role, appends it to the web domain and
 * a page chosen by goToTopUp, and hands the URL to whatever app handles ACTION_VIEW. The manager
 * holds no state, so the single instance can be used from any caller.
 */
package com.dalvevo.common.feature.topup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the platform's top-up or customer service page in the browser, for the user and role of
 * the dialog.
 */
public class TopUpManager {
    private static final TopUpManager INSTANCE = new TopUpManager();

    public static TopUpManager getInstance() {
        return INSTANCE;
    }

    public void openOutSideWeb(Context context, TopUpInfo topUpInfo) {
        TopUpUserInfo user = topUpInfo.getTopUpUserInfo();
        // LinkedHashMap keeps insertion order, so map2String sees the keys in the order they are
        // put here.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("gameCode", ConfigUtil.getGameCode(context));
        query.put("userId", user.getUserId());
        query.put("roleId", user.getRoleId());
        query.put("roleName", user.getRoleName());
        query.put("roleLevel", user.getRoleLevel());
        query.put("serverCode", user.getServerCode());
        query.put("serverName", user.getServerName());
        query.put("loginType", user.getLoginType());
        query.put("thirdId", user.getThirdId());
        query.put("sign", user.getSign());
        query.put("timestamp", user.getTimestamp());

        // goToTopUp true gives the page "topup" and false gives "service"; the name is joined to
        // the domain with no separator added.
        String page = topUpInfo.isGoToTopUp() ? "topup" : "service";
        String url = DomainHelper.getDomain(context, "efunPlatformWebPreferredUrl") + page + "?" + StringUtil.map2String(query);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
