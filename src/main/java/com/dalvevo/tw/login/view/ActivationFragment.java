/*
 * Shows an activation-code screen. getLayoutId supplies the layout, and initViews reads its views
 * from mLayout. initViews sets up the "receive code" button from the login config switch and wires
 * the confirm button to send the trimmed code to the presenter. The presenter reports success
 * through activationSucceed, which records the activation and pops this fragment. The presenter is
 * attached in initViews and detached in onDestroy, and a back press cancels login and finishes the
 * host activity.
 */
package com.dalvevo.tw.login.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.dalvevo.common.login.contract.ActivationContract;
import com.dalvevo.common.login.presenter.ActivationPresenter;
import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.bean.Login;
import com.dalvevo.tw.login.TwuiEntrance;
import com.dalvevo.tw.login.helper.ActivationHelper;
import com.dalvevo.tw.login.helper.LogUtils;
import com.dalvevo.tw.login.helper.TrackUtil;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.StringUtil;
import com.mover.twrxjhw.R;

import java.util.HashMap;
import java.util.Map;

public class ActivationFragment extends BaseFragment implements ActivationContract.View {

  public static final String FLAG = "Flag_Activation";
  private static final String TAG = "ActivationFragment";
  private final ActivationPresenter mActivationPresenter = new ActivationPresenter();
  private EditText mActivationCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // Registered with this fragment as lifecycle owner, so it only intercepts back while the
      // fragment is started and is removed when it is destroyed; being enabled, it replaces the
      // default back handling entirely.
      activity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
          LogUtils.d(TAG + "onBackPressed activationFragment.isVisible");
          TwuiEntrance.loginCancel(activity);
          activity.finish();
        }
      });
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.e_twui4_fragment_activation;
  }

  @Override
  protected void initViews() {
    TrackUtil.logEvent(getContext(), "s31002", null);
    Login config = AppInfo.getConfig(getContext(), "login", Login.class);
    if (config != null) {
      final String getActivationSwitch = config.getGetActivationSwitch();
      final String tips = config.getActivationSwitchTips();
      // The switch is matched case-insensitively: "true" opens a web link, "false" toasts the
      // configured tips, and "close" hides the button; any other value leaves the button with no
      // listener set here.
      if ("true".equalsIgnoreCase(getActivationSwitch)) {
        mLayout.findViewById(R.id.activation_receive).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = ResourceUtil.getStringByName(context(), "e_config_activation_url");
            // An empty configured URL falls back to the built-in base address.
            if (TextUtils.isEmpty(url)) {
              url = "https://www.sample-games.example/enter/getPreCode?";
            }
            // Guarantees a trailing "?" so the parameter string can be appended directly, e.g.
            // "…/getPreCode" becomes "…/getPreCode?".
            if (!url.endsWith("?")) {
              url = url + "?";
            }
            // HashMap gives no fixed order, so the parameter order in the URL may vary between
            // runs.
            Map<String, String> param = new HashMap<>();
            param.put("gameCode", ConfigUtil.getGameCode(context()));
            param.put("deviceId", DeviceUtil.getUUID(context()));
            param.put("language", ConfigUtil.getSdkLanguage(context()));
            param.put("thirdPlatform", ResourceUtil.getStringByName(context(), "e_config_app_platform"));
            param.put("channelId", "google");
            param.put("advertiser", ConfigUtil.getAdvertiser(context()));
            url = url + StringUtil.map2String(param);
            LogUtil.d(TAG, "\u83b7\u53d6\u542f\u52a8\u7801\u94fe\u63a5\uff1a" + url);
            intent.setData(Uri.parse(url));
            // startActivity throws if no app can handle the VIEW intent; the failure is caught and
            // reported with a toast instead of crashing.
            try {
              getActivity().startActivity(intent);
            } catch (Exception ignore) {
              toast("\u8df3\u8f49\u7570\u5e38");
            }
          }
        });
      } else if ("false".equalsIgnoreCase(getActivationSwitch)) {
        mLayout.findViewById(R.id.activation_receive).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toast(tips);
          }
        });
      } else if ("close".equalsIgnoreCase(getActivationSwitch)) {
        mLayout.findViewById(R.id.activation_receive).setVisibility(View.GONE);
      }
    } else {
      // Without a login config the button only shows a fixed error toast.
      mLayout.findViewById(R.id.activation_receive).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toast("\u7db2\u7d61\u7570\u5e38");
        }
      });
    }
    // Attached before the confirm listener exists, so the presenter already has its view when a
    // code is first submitted.
    mActivationPresenter.attachView(this);
    mActivationCode = mLayout.findViewById(R.id.activation_code);
    mLayout.findViewById(R.id.activation_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkPermission();
      }
    });
  }

  @Override
  protected void initListener() {

  }

  private void checkPermission() {
    // Trimming makes whitespace-only input count as empty, so it is rejected locally and never
    // reaches the presenter.
    activation(mActivationCode.getText().toString().trim());
  }

  private void activation(String activationCode) {
    if (TextUtils.isEmpty(activationCode)) {
      toast(getString("e_twui4_activation_empty"));
    } else {
      mActivationPresenter.activation(activationCode);
    }
  }

  @Override
  public String getFlag() {
    return FLAG;
  }

  @Override
  public void activationSucceed() {
    ActivationHelper.alreadyActivation(getContext());
    // Marks the device as activated before popping, so the flag is already stored when the
    // previous screen resumes.
    getFragmentManager().popBackStack();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaching stops the presenter from calling back into this fragment after it is destroyed.
    mActivationPresenter.detachView();
  }

}
