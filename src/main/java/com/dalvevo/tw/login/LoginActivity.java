/*
 * Hosts the login fragments in a single container and posts the platform's login call itself,
 * finishing through TwuiEntrance in every outcome. Back reports loginCancel and closes the screen.
 * A login answer with code "1000" goes to loginSuccess and also closes it. Any other answer leaves
 * the screen open with a toast. Fragments are added only on a fresh start, because after
 * recreation the fragment manager restores them itself.
 */
package com.dalvevo.tw.login;

import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.tw.login.helper.ActivationHelper;
import com.dalvevo.tw.login.view.ActivationFragment;
import com.dalvevo.tw.login.view.HomeFragment;
import com.dalvevo.util.ConfigUtil;
import com.mover.twrxjhw.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen: the home with the login buttons, with the activation screen over it while the
 * device still needs activating. Back cancels the login.
 */
public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_twui4_activity_login);
        // The callback is registered with this activity as its owner, so it is removed when the
        // activity is destroyed. Because it is enabled from the start, it takes the place of the
        // default back, which would only finish the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The cancel is reported before finishing. loginCancel clears the stored callback,
                // so a later loginSuccess reaches no one.
                TwuiEntrance.loginCancel(LoginActivity.this);
                finish();
            }
        });
        // After recreation the fragment manager restores both the fragments and the back stack, so
        // adding them again would create duplicates.
        if (savedInstanceState == null) {
            // commitNow puts the home in place at once, so the activation replace below has the
            // home to replace.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.e_twui4_login_container, new HomeFragment(), HomeFragment.FLAG)
                    .commitNow();
            if (ActivationHelper.needActivation(this)) {
                // The replace is put on the back stack under ActivationFragment.FLAG, so popping
                // that entry brings the home back.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.e_twui4_login_container, new ActivationFragment(), ActivationFragment.FLAG)
                        .addToBackStack(ActivationFragment.FLAG)
                        .commit();
            }
        }
    }

    /** Signs in through the platform with this login type and third-party id. */
    public void signIn(String loginType, String thirdId) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("thirdId", thirdId);
        // gameCode comes from the app's config and is sent with every login.
        params.put("gameCode", ConfigUtil.getGameCode(this));
        RequestHelper.post(this, "login", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject answer = new JSONObject(json);
                    // Only code "1000" counts as a login, and the whole parsed answer object goes
                    // to loginSuccess.
                    if ("1000".equals(answer.optString("code"))) {
                        TwuiEntrance.loginSuccess(answer);
                        finish();
                    } else {
                        // Other codes and text that cannot be parsed both go through onFail, so
                        // the user sees the server's message or the parse error and stays on this
                        // screen.
                        onFail(answer.optString("message"));
                    }
                } catch (JSONException e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                // Failures only show a toast. The stored callback is kept, so the user can try
                // another login.
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
