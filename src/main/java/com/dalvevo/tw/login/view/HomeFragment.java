/*
 * Builds the login home from configuration: the "login" config goes to HomeViewManager first, and
 * the type lists it then gives fill the two button rows. Each click signs in through
 * LoginActivity. The Baha type first runs BahaUtil's login and signs in with the id that comes
 * back. Any other type signs in at once with the device UUID.
 */
package com.dalvevo.tw.login.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.bean.Login;
import com.dalvevo.tw.login.LoginActivity;
import com.dalvevo.tw.login.helper.BahaUtil;
import com.dalvevo.tw.login.helper.HomeViewManager;
import com.dalvevo.util.DeviceUtil;
import com.mover.twrxjhw.R;

/**
 * The login home: a row of large buttons (character) and a row of small ones (icon), one per login
 * type; the button's tag is its type.
 */
public class HomeFragment extends BaseFragment {

    public static final String FLAG = "Flag_Home";

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_home;
    }

    @Override
    protected void initViews() {
        // Hands the "login" config, parsed as Login, to HomeViewManager before either row's type
        // list is asked for.
        HomeViewManager.handleLoginSwitch(context(), AppInfo.getConfig(context(), "login", Login.class));
        addButtons((LinearLayout) mLayout.findViewById(R.id.home_character_buttons),
                HomeViewManager.getCharacterButtons(context()));
        addButtons((LinearLayout) mLayout.findViewById(R.id.home_icon_buttons),
                HomeViewManager.getIconButtons(context()));
    }

    private void addButtons(LinearLayout parent, String[] types) {
        // A null list leaves that row without buttons.
        if (types == null) {
            return;
        }
        for (final String type : types) {
            Button button = new Button(context());
            // The label is the string named e_twui4_login_ plus the type, so type "guest" looks up
            // e_twui4_login_guest; an empty result shows the raw type instead.
            String label = getString("e_twui4_login_" + type);
            button.setText(TextUtils.isEmpty(label) ? type : label);
            button.setTag(type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(type);
                }
            });
            parent.addView(button);
        }
    }

    private void login(String type) {
        // The host activity must be a LoginActivity, because both sign-in paths call its signIn.
        final LoginActivity activity = (LoginActivity) getActivity();
        if (HomeViewManager.TYPE_BAHA.equals(type)) {
            BahaUtil.login(activity, new BahaUtil.Callback() {
                @Override
                public void onSuccess(String bahaId) {
                    activity.signIn(HomeViewManager.TYPE_BAHA, bahaId);
                }

                @Override
                public void onFail(String message) {
                    // A failed Baha login only shows its message, and no sign-in follows.
                    toast(message);
                }
            });
        } else {
            activity.signIn(type, DeviceUtil.getUUID(activity));
        }
    }

    /**
     * Clicks are wired while the buttons are built in initViews, so nothing is left to do here.
     */
    @Override
    protected void initListener() {
    }

    @Override
    public String getFlag() {
        return FLAG;
    }
}
