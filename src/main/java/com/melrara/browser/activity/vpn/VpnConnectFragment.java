/*
 * Shows the VPN connection screen and keeps it in step with VpnConnectService. Connection events
 * call applyState, which redraws the switch, indicator, status text and tips from the service's
 * static connectState. initView either takes over the server chosen in VPNContainerActivity or,
 * when that choice changed while the fragment stayed attached, restarts the service with the new
 * area. The tag that applyState puts on the switch image decides whether a tap starts or stops the
 * service. While connected, a Timer rewrites the tips with the elapsed time once a second, and
 * applyState and onDestroy stop it.
 */
package com.melrara.browser.activity.vpn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import co.allconnected.lib.VpnManager;
import co.allconnected.lib.model.VpnServer;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.utils.DateUtils;
import com.melrara.browser.view.SwitchButton;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.view.VpnIndicatorView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VpnConnectFragment extends BaseFragment {

    @Bind(R.id.fake_status_bar) View fake_status_bar;
    @Bind(R.id.tbv_vpn_container) TitleBarView tbv_vpn_container;
    @Bind(R.id.sw_connect_switch) SwitchButton sw_connect_switch;
    @Bind(R.id.iv_connect_switch) ImageView iv_connect_switch;
    @Bind(R.id.tv_vpn_connect_state) TextView tv_vpn_connect_state;
    @Bind(R.id.tv_vpn_connect_speed) TextView tv_vpn_connect_speed;
    @Bind(R.id.tv_vpn_connect_server) TextView tv_vpn_connect_server;
    @Bind(R.id.viv_indicator) VpnIndicatorView viv_indicator;
    @Bind(R.id.rl_vpn_indicator_bg) View rl_vpn_indicator_bg;
    @Bind(R.id.iv_vpn_indicator) ImageView iv_vpn_indicator;
    @Bind(R.id.tv_vpn_indicator) TextView tv_vpn_indicator;
    @Bind(R.id.tv_vpn_connect_tips)
    TextView tv_vpn_connect_tips;

    private VPNContainerActivity containerActivity;
    private VpnManager vpnManager;
    /**
     * Server last applied to the screen. initView compares it with the container's choice, and
     * states 1 and 2 replace it with the manager's connected server.
     */
    private VpnServer currentServer = null;

    /**
     * At most one timer/task pair runs at a time, because startTimer stops the previous pair
     * first.
     */
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;

    public VpnConnectListener listener;
    /**
     * True between onActivityCreated and onDestroy. initView uses it to choose between taking over
     * the container's server and comparing against it.
     */
    private boolean attached = false;

    /**
     * Last speed message, kept so that a later redraw into state 1 can show it again.
     */
    private String speedText = "";

    public static VpnConnectFragment newInstance() {
        return new VpnConnectFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vpn_connect;
    }

    @Override
    public void initView(View view) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.vpn_connect_bg));
        getActivity();
        vpnManager = new VpnManager();
        // First creation: take over the server chosen in the container activity
        if (!attached) {
            containerActivity = (VPNContainerActivity) getActivity();
            currentServer = containerActivity.vpnListener;
            applyState(VpnConnectService.connectState);
        } else if (currentServer != containerActivity.vpnListener) {
            if (currentServer == null || containerActivity.vpnListener == null
                || !TextUtils.equals(currentServer.toString(), containerActivity.vpnListener.toString())) {
                // Clears the indicator and the elapsed-time timer before restarting, so the old
                // connection's display does not stay up until new events arrive.
                viv_indicator.reset();
                stopTimer();

                currentServer = containerActivity.vpnListener;
                if (currentServer == null) {
                    // With no server chosen, the service is started with only from=2 and no area.
                    Intent intent = new Intent(getActivity(), VpnConnectService.class);
                    intent.putExtra("from", 2);
                    getActivity().startService(intent);
                } else {
                    // The service gets the chosen server as a flag/area map. HashMap is
                    // Serializable, which this putExtra overload needs.
                    Map<String, String> area = new HashMap<>();
                    area.put("flag", currentServer.flag);
                    area.put("area", currentServer.area);

                    Intent intent = new Intent(getActivity(), VpnConnectService.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("area", (Serializable) area);
                    getActivity().startService(intent);
                }
            } else {
                // Same server by text: only redraw from the service state.
                applyState(VpnConnectService.connectState);
            }
        } else {
            // The container's choice is the same object, so the screen only redraws.
            applyState(VpnConnectService.connectState);
        }
        tbv_vpn_container.setTitleBarConfirmListener(new TitleBarView.OnTitleBarConfirmListener() {
            @Override
            public void onConfirmClick() {
                // Both the callback and the stats event are skipped while no listener is set.
                if (listener != null) {
                    listener.onMoreClick();
                    StatsReporter.report("lsbr_vpn_more");
                }
            }
        });
        iv_connect_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String evtKey;
                // The tag is true after states -1 and 2 and false after states 0 and 1. With no
                // tag yet, applyState has never drawn a known state, so a tap starts the service.
                if (v.getTag() instanceof Boolean) {
                    boolean vpnOpened = (boolean) v.getTag();
                    if (vpnOpened) {
                        Intent intent = new Intent(getActivity(), VpnConnectService.class);
                        intent.putExtra("from", 2);
                        getActivity().startService(intent);
                        evtKey = "lsbr_vpn_open";
                    } else {
                        Intent intent = new Intent(getActivity(), VpnConnectService.class);
                        getActivity().stopService(intent);
                        // Stopping also drops the server chosen in the container activity.
                        containerActivity.vpnListener = null;
                        evtKey = "lsbr_vpn_close";
                    }
                } else {
                    Intent intent = new Intent(getActivity(), VpnConnectService.class);
                    intent.putExtra("from", 2);
                    getActivity().startService(intent);
                    evtKey = "lsbr_vpn_open";
                }
                StatsReporter.report(evtKey);
            }
        });
        sw_connect_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends an exposure event with state 1 each time the fragment is created.
        StatsReporter.reportWithParams("lsbr_vpn_expo", new HashMap<String, String>(){{
            getActivity();
            new VpnManager();
            put("state", "1");
        }});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.adaptHeight(getActivity(), getActivity().getApplication());
        attached = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attached = false;
        // Stopping here keeps the timer thread from posting ticks after the fragment is destroyed.
        stopTimer();
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        // All five connection events are handled alike. The state is read from
        // VpnConnectService.connectState, not from the event.
        switch (event.getId()) {
            case EventConstants.EVT_FUNCTION_VPN_AUTH_ERROR:
            case EventConstants.EVT_FUNCTION_VPN_CONNECTING:
            case EventConstants.EVT_FUNCTION_VPN_CONNECTED:
            case EventConstants.EVT_FUNCTION_VPN_CONNECT_ERROR:
            case EventConstants.EVT_FUNCTION_VPN_DISCONNECT:
                applyState(VpnConnectService.connectState);
                break;
            case EventConstants.EVT_FUNCTION_VPN_SPEED:
                tv_vpn_connect_speed.setVisibility(View.VISIBLE);
                // Cached so that applyState(1) can restore it after a redraw.
                speedText = event.getMsg();
                tv_vpn_connect_speed.setText(speedText);
                break;
            default:
                break;
        }
    }

    /**
     * Maps connectState to the screen: -1 shows disconnected, 0 connecting, 1 connected and 2 the
     * connect error, and any other value leaves the views untouched. Only states -1 and 2 reach
     * the stopTimer at the end, 0 leaves the timer as it is, and 1 starts it.
     */
    private void applyState(int state) {
        switch (state) {
            case -1:
                viv_indicator.reset();
                sw_connect_switch.setChecked(false);
                iv_connect_switch.setImageResource(R.drawable.vpn_switch_on);
                iv_connect_switch.setTag(true);
                tv_vpn_connect_state.setText(R.string.vpn_connect_disconnect);
                tv_vpn_connect_state.setCompoundDrawablePadding(ScreenUtils.dpToPx(0.0F));
                tv_vpn_connect_state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_vpn_connect_speed.setVisibility(View.INVISIBLE);
                rl_vpn_indicator_bg.setBackground(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.shape_vpn_default_indicator));
                tv_vpn_indicator.setVisibility(View.VISIBLE);
                iv_vpn_indicator.setVisibility(View.GONE);

                tv_vpn_connect_tips.setText(ResourceUtils.getResources().getString(R.string.vpn_connect_default_tips));

                break;
            case 0:
                viv_indicator.startLineAnimator(true);
                viv_indicator.setAnimValue(100.0F);
                iv_connect_switch.setImageResource(R.drawable.vpn_switch_off);
                iv_connect_switch.setTag(false);
                tv_vpn_connect_state.setText(R.string.vpn_connect_connecting);
                tv_vpn_connect_state.setCompoundDrawablePadding(ScreenUtils.dpToPx(0.0F));
                tv_vpn_connect_state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_vpn_connect_speed.setVisibility(View.INVISIBLE);
                rl_vpn_indicator_bg.setBackground(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.shape_vpn_default_indicator));
                tv_vpn_indicator.setVisibility(View.VISIBLE);
                iv_vpn_indicator.setVisibility(View.GONE);

                tv_vpn_connect_tips.setText(ResourceUtils.getResources().getString(R.string.vpn_connect_connecting_tips));

                // Returns instead of breaking, so this state skips the final stopTimer.
                return;
            case 1:
                viv_indicator.startLineAnimator(true);
                viv_indicator.setValue(100.0F);
                iv_connect_switch.setImageResource(R.drawable.vpn_switch_off);
                iv_connect_switch.setTag(false);
                tv_vpn_connect_state.setText(R.string.vpn_connect_connected);
                tv_vpn_connect_state.setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F));
                tv_vpn_connect_state.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.mipmap.vpn_connected_dot), null, null, null);
                rl_vpn_indicator_bg.setBackground(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.shape_vpn_connected_indicator));
                tv_vpn_indicator.setVisibility(View.GONE);
                iv_vpn_indicator.setVisibility(View.VISIBLE);
                iv_vpn_indicator.setImageResource(R.drawable.vpn_connected_icon);
                // The speed text reappears only if a speed event came earlier; otherwise its
                // visibility is left as it was.
                if (!TextUtils.isEmpty(speedText)) {
                    tv_vpn_connect_speed.setVisibility(View.VISIBLE);
                    tv_vpn_connect_speed.setText(speedText);
                }

                // The label takes the manager's connected server, not the container's choice.
                currentServer = vpnManager.getConnectedServer();

                if (currentServer != null) {
                    tv_vpn_connect_server.setText(VpnServerFragment.getCountryName(currentServer.flag));
                }
                viv_indicator.stopLineAnimator();
                // Starting the timer and then returning skips the stopTimer below, which would
                // otherwise cancel it at once.
                startTimer();

                return;
            case 2:
                viv_indicator.reset();
                sw_connect_switch.setChecked(false);
                iv_connect_switch.setImageResource(R.drawable.vpn_switch_on);
                iv_connect_switch.setTag(true);
                tv_vpn_connect_state.setText(R.string.vpn_connect_connect_error);
                tv_vpn_connect_state.setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F));
                tv_vpn_connect_state.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.mipmap.vpn_connect_error_dot), null, null, null);
                tv_vpn_connect_speed.setVisibility(View.INVISIBLE);
                rl_vpn_indicator_bg.setBackground(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.shape_vpn_error_indicator));
                tv_vpn_indicator.setVisibility(View.GONE);
                iv_vpn_indicator.setVisibility(View.VISIBLE);
                iv_vpn_indicator.setImageResource(R.drawable.vpn_connected_error_icon);

                tv_vpn_connect_tips.setVisibility(View.VISIBLE);
                // Picks one of three tip messages by the service's connectMode. Any other mode
                // keeps whatever tip text was already there.
                switch (VpnConnectService.connectMode) {
                    case 1:
                        tv_vpn_connect_tips.setText(ResourceUtils.getResources().getString(R.string.vpn_connnect_error_1));
                        break;
                    case 3:
                    case 7:
                        tv_vpn_connect_tips.setText(ResourceUtils.getResources().getString(R.string.vpn_connnect_error_2));
                        break;
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        tv_vpn_connect_tips.setText(ResourceUtils.getResources().getString(R.string.vpn_connnect_error_3));
                        break;
                    default:
                        break;
                }

                currentServer = vpnManager.getConnectedServer();
                if (currentServer != null) {
                    tv_vpn_connect_server.setText(VpnServerFragment.getCountryName(currentServer.flag));
                }

                break;
            default:
                return;
        }
        // Reached only from states -1 and 2.
        stopTimer();
    }

    private void startTimer() {

        stopTimer();

        // Elapsed time counts from this stored start, not from when this timer began.
        final long startTime = SpUtils.getLong("start_connect_time");
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so views are only touched inside runOnUiThread.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the activity may finish between posting the
                            // Runnable and running it.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            long currentTime = System.currentTimeMillis();
                            // Example: a stored start 65,000 ms before now gives a connectTime of
                            // 65000, which DateUtils.formatDuration turns into the text placed in
                            // the tips string.
                            long connectTime = currentTime - startTime;
                            String duration = DateUtils.formatDuration(connectTime);
                            tv_vpn_connect_tips.setText(ResourceUtils.getString(R.string.vpn_connect_connect_time, duration));
                        }
                    });
                }
            }
        };
        // The first tick runs at once, then every 1000 ms.
        refreshTimer.schedule(refreshTask, 0L, 1000L);
    }

    /**
     * Repeating Timer.cancel or TimerTask.cancel has no further effect, so this can be called
     * whether or not a timer is running.
     */
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @OnClick({R.id.ll_select_server})
    public void onClick(View view) {
        if (view.getId() == R.id.ll_select_server) {
            if (listener != null) {
                StatsReporter.report("lsbr_vpn_select");
                listener.onSelectServer();
            }
        }
    }

    /**
     * Callbacks forwarded to whoever sets the public listener field. Clicks that need them are
     * ignored while it is null.
     */
    public interface VpnConnectListener {
        void onSelectServer();
        void onMoreClick();
    }
}
