/*
 * Turns a server login switch into two ordered, comma-joined lists of login types, one for the
 * character style and one for the icon style, and stores them with SpUtil. The two getters rebuild
 * button arrays from those stored lists. They fall back to fixed defaults while both lists are
 * empty, and a platform value of "e00016" overrides everything with its own fixed arrays. On the
 * "thunder" channel, when Facebook is unavailable, "fb" is removed from the character list and
 * from the stored icon list.
 */
package com.dalvevo.tw.login.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevo.common.manage.bean.AccountManagement;
import com.dalvevo.common.manage.bean.Login;
import com.dalvevo.util.PackageUtil;
import com.dalvevo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeViewManager {
    /**
     * SpUtil keys under which handleLoginSwitch saves the comma-joined type lists and the getters
     * read them back.
     */
    private static final String SP_KEY_TYPE_CHARACTER = "db_key_type_character";
    private static final String SP_KEY_TYPE_ICON = "db_key_type_icon";

    public static final String STYLE_TYPE_CHARACTER = "character";
    public static final String STYLE_TYPE_ICON = "icon";

    public static final String TYPE_FACEBOOK = "fb";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_HUAWEI = "hms";
    public static final String TYPE_EFUN = "efun";
    public static final String TYPE_BAHA = "baha";
    public static final String TYPE_MAC = "mac";
    public static final String TYPE_REGISTER = "efun_register";

    /**
     * TreeMap keys on getOrder, so types come out in ascending order and a later bean with the
     * same order replaces an earlier one; for example icon beans (order 2, "mac") and (order 1,
     * "efun_register") give "efun_register,mac".
     */
    public static void handleLoginSwitch(Context context, Login loginSwitch) {
        TreeMap<Integer, String> tmCharacter = new TreeMap<>();
        TreeMap<Integer, String> tmIcon = new TreeMap<>();
        String versionCode = PackageUtil.getVersionCode(context);

        // A null switch or an empty type list leaves both maps empty, which leads to nothing being
        // saved below.
        if (loginSwitch != null && loginSwitch.getLogintype() != null && loginSwitch.getLogintype().size() > 0) {
            for (Login.LogintypeBean bean : loginSwitch.getLogintype()) {
                if (bean == null) continue;
                // Baha is never stored from the server list; getIconButtons adds it only on the
                // default path.
                if (TYPE_BAHA.equals(bean.getLogintype())) continue;

                if (STYLE_TYPE_CHARACTER.equals(bean.getType())) {
                    // A bean is skipped when its version string equals the app's current version
                    // code; beans with any other version are kept.
                    if (!bean.getVersion().equals(versionCode)) {
                        tmCharacter.put(bean.getOrder(), bean.getLogintype());
                    }
                } else if (STYLE_TYPE_ICON.equals(bean.getType())) {
                    if (!bean.getVersion().equals(versionCode)) {
                        tmIcon.put(bean.getOrder(), bean.getLogintype());
                    }
                }
            }
        }

        // 將要sp內的角色物件拼成字串
        StringBuilder builderCharacter = new StringBuilder();
        for (Map.Entry<Integer, String> entry : tmCharacter.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                builderCharacter.append(entry.getValue()).append(",");
            }
        }
        // Removes the trailing comma added after the last type; values are non-empty, so a
        // non-empty builder always ends in one.
        if (!TextUtils.isEmpty(builderCharacter) && builderCharacter.length() > 1) {
            builderCharacter.deleteCharAt(builderCharacter.length() - 1);
        }
        LogUtils.i("HomeViewManager" + " characterBuilder : " + builderCharacter.toString());

        // 將要sp內的icon物件拼成字串
        StringBuilder builderIcon = new StringBuilder();
        for (Map.Entry<Integer, String> entry : tmIcon.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                builderIcon.append(entry.getValue()).append(",");
            }
        }
        if (!TextUtils.isEmpty(builderIcon) && builderIcon.length() > 1) {
            builderIcon.deleteCharAt(builderIcon.length() - 1);
        }
        LogUtils.i("HomeViewManager" + " iconBuilder : " + builderIcon.toString());
        // Both keys are written together when at least one list is non-empty, so an empty result
        // keeps the lists already stored, while a single non-empty list clears the other one.
        if (!TextUtils.isEmpty(builderCharacter.toString()) || !TextUtils.isEmpty(builderIcon.toString())) {
            SpUtil.save(context, SP_KEY_TYPE_CHARACTER, builderCharacter.toString());
            SpUtil.save(context, SP_KEY_TYPE_ICON, builderIcon.toString());
        }
    }

    /**
     * 取得角色缷的按鈕列表
     */
    public static String[] getCharacterButtons(Context context) {
        String[] strType;
        // This platform gets a fixed list that ignores the stored lists and the channel filter
        // below; Facebook is appended only when its resource flag is true.
        boolean isUseHuawei = "e00016".equals(ResUtil.getString(context, "e_config_app_platform"));
        if (isUseHuawei) {
            boolean isUseFacebook = ResourceUtil.getBoolByName(context, "e_config_facebook_available");
            if (isUseFacebook) {
                return new String[]{TYPE_HUAWEI, TYPE_EFUN, TYPE_FACEBOOK};
            } else {
                return new String[]{TYPE_HUAWEI, TYPE_EFUN};
            }
        }
        // 若使用預設資訊
        if (initButtonsByDefault(context)) {
            // Used only while nothing has been stored yet, for example before any login switch has
            // arrived.
            strType = new String[]{TYPE_EFUN, TYPE_FACEBOOK, TYPE_GOOGLE};
        } else {
            // 取得角色按鈕資料
            String typeCharacter = SpUtil.get(context, SP_KEY_TYPE_CHARACTER);
            // Returns null, not an empty array, when only the icon list was stored, because the
            // defaults are then no longer used.
            if (TextUtils.isEmpty(typeCharacter)) {
                LogUtils.w("HomeViewManager : Character Button list is empty");
                return null;
            }
            // 以,分割物件
            strType = typeCharacter.split(",");
        }
        // 將物件 fb 移除
        if ("thunder".equals(ResUtil.getString(context, "e_config_channel")) && !ResourceUtil.getBoolByName(context, "e_config_facebook_available")) {
            List<String> list = new ArrayList<>();
            for (String s : strType) {
                if (!TYPE_FACEBOOK.equals(s)) {
                    list.add(s);
                }
            }
            strType = list.toArray(new String[]{});
        }
        return strType;
    }

    /**
     * 取得icon缷的按鈕列表
     */
    public static String[] getIconButtons(Context context) {
        String[] strType;
        boolean isUseHuawei = "e00016".equals(ResUtil.getString(context, "e_config_app_platform"));
        if (isUseHuawei) {
            // Fixed pair for this platform, returned before any stored or default lists are
            // checked.
            return new String[]{TYPE_GOOGLE, TYPE_REGISTER};
        }

        // 若使用預設資訊
        if (initButtonsByDefault(context)) {
            // The Baha button is added only on the default path and only when both Baha resources
            // are set.
            if (BahaUtil.isBahaVisibility(context)) {
                return new String[]{TYPE_MAC, TYPE_REGISTER, TYPE_BAHA};
            } else {
                return new String[]{TYPE_MAC, TYPE_REGISTER};
            }
        }

        String typeIcon = SpUtil.get(context, SP_KEY_TYPE_ICON);
        // Returns null when only the character list was stored, just as getCharacterButtons does
        // in the reverse case.
        if (TextUtils.isEmpty(typeIcon)) {
            LogUtils.w("HomeViewManager : icon Button list is empty");
            return null;
        }

        // 以,分割物件，並將物件 fb 移除
        strType = typeIcon.split(",");
        if ("thunder".equals(ResUtil.getString(context, "e_config_channel")) && !ResourceUtil.getBoolByName(context, "e_config_facebook_available")) {
            List<String> list = new ArrayList<>();
            for (String s : strType) {
                if (!TYPE_FACEBOOK.equals(s)) {
                    list.add(s);
                }
            }
            strType = list.toArray(new String[]{});
        }
        return strType;
    }

    /**
     * True only when both stored strings are empty, so saving either list moves both getters off
     * their defaults.
     */
    private static boolean initButtonsByDefault(Context context) {
        String typeCharacter = SpUtil.get(context, SP_KEY_TYPE_CHARACTER);
        String typeIcon = SpUtil.get(context, SP_KEY_TYPE_ICON);
        return TextUtils.isEmpty(typeCharacter) && TextUtils.isEmpty(typeIcon);
    }

    /**
     * Builds a new one-item list on each call: a "mac" delete type at order 0.
     */
    public static List<AccountManagement.DeleteAccountBean> getDefaultDeleteType() {
        AccountManagement.DeleteAccountBean bean = new AccountManagement.DeleteAccountBean();
        bean.setOrder(0);
        bean.setDeleteAccountType(TYPE_MAC);
        List<AccountManagement.DeleteAccountBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }
}
